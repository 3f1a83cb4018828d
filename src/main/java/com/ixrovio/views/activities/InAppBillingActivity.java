/*
 * Sells or restores a single one-time pro upgrade through the anjlab BillingProcessor. The
 * "incoming_source" extra sets the toolbar title, the button label and whether the restore menu
 * item shows, and the restore popup relaunches this same screen in restore mode. A button click
 * creates and initializes the processor, and onBillingInitialized then either starts a purchase
 * or, if the product already has transaction details, treats it as restored. Both success paths go
 * through showSuccessPopup, which stores the pro flag in the database and restarts HomeActivity in
 * a cleared task. The button stays unclickable from the start of a billing attempt until one of
 * the billing callbacks runs.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.snackbar.Snackbar;
import com.ixrovio.custom.FancyAlertDialog;
import com.ixrovio.database.DatabaseHandler;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

public class InAppBillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * The same product id is used both to look up an existing purchase and to start a new one, so
     * both calls refer to one item.
     */
    static final String ITEM_SKU = "200_pricing";

    BillingProcessor bp;
    Button buyNow;
    Toolbar mToolbar;
    Activity mActivity;
    Context mContext;
    Resources res, resources;
    /**
     * Two values change behaviour, "incoming_source_buy_pro_version" and
     * "incoming_source_restore_purchase"; any other value gets the restore title, keeps the
     * layout's button label and leaves the restore menu item visible.
     */
    String incomingSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pro_version);

        buyNow = findViewById(R.id.buynow);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mActivity = InAppBillingActivity.this;
        mContext = getApplicationContext();
        res = mContext.getResources();

        incomingSource = getIntent().getStringExtra("incoming_source");

        // An exception here only leaves the toolbar title and up button unset; the rest of
        // onCreate still runs.
        try {
            if (incomingSource.equals("incoming_source_buy_pro_version")) {
                getSupportActionBar().setTitle(res.getString(R.string.buy_pro_version));
            } else {
                getSupportActionBar().setTitle(res.getString(R.string.restore_purchase));
            }

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {

        }

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked first, so an offline click shows a snackbar and never
                // creates a billing processor.
                if (CommonUtils.isNetworkAvailable(mContext)) {
                    startPurchase();
                } else {
                    Snackbar.make(buyNow, res.getString(R.string.network_not_available), Snackbar.LENGTH_SHORT).show();
                    CommonUtils.logCustomEvent("InApp Billing Activity", "Error", "Network Unavailable. Please connect to internet and try again");
                }
            }
        });

        if (incomingSource.equals("incoming_source_restore_purchase")) {
            buyNow.setText(res.getString(R.string.restore_purchase));
        }
    }

    private void startPurchase() {
        // Disabled so that further clicks cannot start another processor while one is
        // initializing; each billing callback turns it back on.
        buyNow.setClickable(false);
        // The activity is passed both as the context and as the IBillingHandler, so initialization
        // and purchase callbacks all come back to this class.
        bp = BillingProcessor.newBillingProcessor(this, "YOUR_BASE64_LICENSE_KEY", this);
        bp.initialize();
    }

    @Override
    public void onBillingInitialized() {

        if (bp.isInitialized()) {

            if (bp.isOneTimePurchaseSupported()) {

                // Non-null details mean the product is already owned, so the purchase flow is
                // skipped and the restored version of the popup is shown.
                TransactionDetails details = bp.getPurchaseTransactionDetails(ITEM_SKU);

                if (details == null) {
                    //Perform purchase
                    bp.purchase(this, ITEM_SKU);
                } else {
                    showSuccessPopup(true);
                    CommonUtils.logCustomEvent("InApp Billing Activity", "Message", "Pro Version Restored");
                }

            } else {
                Toast.makeText(mActivity, "Google Play store not installed. In-app purchase not supported", Toast.LENGTH_LONG).show();
                CommonUtils.logCustomEvent("InApp Billing Activity", "Error", "Google Play store not installed");
            }
        } else {
            CommonUtils.logCustomEvent("InApp Billing Activity", "Error", "Not initialized");
            showSnackBar();
        }

        // Runs after every branch, including right after a purchase flow has been started.
        buyNow.setClickable(true);

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // show the success popup
        showSuccessPopup(false);
        CommonUtils.logCustomEvent("InApp Billing Activity", "Message", "Pro Version Purchased");
        buyNow.setClickable(true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        //On Billing error, originated by a specific error code
        showSnackBar();
        CommonUtils.logCustomEvent("InApp Billing Activity", "Error", "Purchase Failure");
        buyNow.setClickable(true);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        buyNow.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // handleActivityResult returns true when the result belonged to billing; only other
            // results reach super, and any exception shows the generic snackbar instead.
            if (!bp.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            showSnackBar();
            CommonUtils.logCustomEvent("InApp Billing Activity", "Error", "On Activity Result");
        }
    }

    /**
     * restored chooses the extra subtitle and the label in the logged event; either way the pro
     * flag is written first.
     */
    private void showSuccessPopup(boolean restored) {

        DatabaseHandler db = new DatabaseHandler(mContext);
        // Stored before the dialog is built, so the upgrade is saved even if the user never
        // presses Close.
        db.updateIsProVersion(true);

        FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(mActivity)
                .setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_love))
                .setTextTitle(res.getString(R.string.popup_thank_you))
                .setBody(res.getString(R.string.popup_thank_you_description))
                .setPositiveButtonText(res.getString(R.string.close))
                .setPositiveColor(R.color.colorPrimaryDark)
                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing back stack, including any
                        // older HomeActivity, so the new one reads the pro flag again in onCreate
                        // and skips ads.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        Toast.makeText(mActivity, res.getString(R.string.payment_completed), Toast.LENGTH_SHORT).show();
                    }
                })
                .setBodyGravity(FancyAlertDialog.TextGravity.CENTER)
                .setTitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setSubtitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setCancelable(false)
                .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER);

        if (restored) {
            builder.setTextSubTitle(res.getString(R.string.payment_already_completed));
            CommonUtils.logCustomEvent("Pro Version", "sku-11082507", "Restored");
        } else {
            CommonUtils.logCustomEvent("Pro Version", "sku-11082507", "Purchased");
        }

        builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // bp stays null when the button was never clicked, so there is nothing to release.
        if (bp != null) {
            bp.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inapp_purchase_activity, menu);

        // In restore mode the restore item is hidden, since this screen is already set up for
        // restoring.
        if (incomingSource.equals("incoming_source_restore_purchase")) {
            MenuItem restoreItem = menu.findItem(R.id.action_restore);
            restoreItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_restore) {
            showRestorePopup();
            CommonUtils.logCustomEvent(TAG, "Clicked", "Restore Purchase");
        }

        // Returns true for every item, including ones matched by neither branch.
        return true;
    }

    private void showRestorePopup() {

        new FancyAlertDialog.Builder(mActivity)
                .setimageResource(R.drawable.ic_restore_purchase_popup)
                .setTextSubTitle(res.getString(R.string.summary_restore_purchase))
                .setBody("")
                .setPositiveButtonText(res.getString(R.string.title_restore_purchase))
                .setPositiveColor(R.color.colorPrimaryDark)
                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        // Restarts this activity in restore mode and finishes the current one; the
                        // restore itself still runs through the button, where an existing
                        // transaction leads to the restored popup.
                        Intent intent = new Intent(mContext, InAppBillingActivity.class).putExtra("incoming_source", "incoming_source_restore_purchase");
                        startActivity(intent);
                        finish();
                    }
                })
                .setBodyColor(com.calrerix.R.color.colorMaterialBlack)
                .setBodyGravity(FancyAlertDialog.TextGravity.CENTER)
                .setTitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setSubtitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setCancelable(true)
                .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                .build();
    }

    private void showSnackBar() {
        // Anchored to buyNow so that every generic failure shows in the same place.
        Snackbar.make(buyNow, res.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show();
    }

}
