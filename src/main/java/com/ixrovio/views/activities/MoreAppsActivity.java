/*
 * Shows the more-apps list from the library fragment under a toolbar whose up arrow closes the
 * screen, and logs an analytics event each time the activity is created. The fragment is added
 * only on a fresh start.
 */
package com.ixrovio.views.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calrerix.views.fragments.MoreAppsLibraryFragment;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

/**
 * Hosts the library's more-apps list under a toolbar with up navigation.
 */
public class MoreAppsActivity extends AppCompatActivity {

    /**
     * Label of the logged opening event: the simple class name, "MoreAppsActivity".
     */
    String TAG = MoreAppsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just made the
        // toolbar the action bar.
        getSupportActionBar().setTitle(getString(R.string.more_apps));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.more_apps_container, new MoreAppsLibraryFragment())
                    .commit();
        }

        // Runs on every creation, including re-creation, so a rotation logs a second event.
        CommonUtils.logCustomEvent(TAG, "Message", "More Apps Activity Opened");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen beneath, and returning true keeps the item from
            // being passed further.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
