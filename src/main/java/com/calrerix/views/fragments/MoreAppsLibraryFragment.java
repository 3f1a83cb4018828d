/*
 * Shows a list of other apps, fetched as a JSON array from a remote catalog, and opens an entry's
 * link when the adapter reports a tap. The catalog entry whose package name matches the running
 * app is skipped. onViewCreated builds the list, the adapter and the views, then either starts the
 * fetch or, when no network is found, shows the error layout with a retry button. The response
 * callback fills the list that was handed to the adapter, notifying it one item at a time. The
 * shimmer placeholder runs from onResume until the fetch ends. Analytics go through a static
 * listener that the host application sets via registerApp; with none set, events are dropped.
 */
package com.calrerix.views.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calrerix.R;
import com.calrerix.adapter.MoreAppsAdapter;
import com.calrerix.constants.ApiConstants;
import com.calrerix.constants.AppConstants;
import com.calrerix.interfaces.MoreAppsDownloadLink;
import com.calrerix.interfaces.VolleyJSONArrayRequestListener;
import com.calrerix.models.MoreAppsModel;
import com.calrerix.utils.CommonUtils;
import com.calrerix.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsLibraryFragment extends Fragment implements MoreAppsDownloadLink {

    public static final String TAG = MoreAppsLibraryFragment.class.getSimpleName();
    /**
     * Shared with MoreAppsAdapter by reference, so items appended here appear in the list once the
     * adapter is notified of them.
     */
    List<MoreAppsModel> moreAppsModelList;
    RecyclerView moreAppRecyclerView;
    MoreAppsAdapter moreAppsAdapter;
    Context mContext;
    Activity mActivity;
    LinearLayout errorResponseLayout;
    Button tryAgainButton;
    private ShimmerFrameLayout moreAppsShimmerLayout;
    /**
     * Static, so one registration covers every instance of this fragment; it stays null until
     * registerApp is called, and sendEvent then does nothing.
     */
    static MoreAppsFragmentInterface moreAppsFragmentInterface = null;
    public interface MoreAppsFragmentInterface {
        void logCustomEvent(String eventLabel, String action, String category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_apps_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list is made on each view creation and handed to the adapter below, so a
        // recreated view starts empty and fetches again.
        moreAppsModelList = new ArrayList<>();

        mContext = getContext();
        mActivity = getActivity();

        moreAppsShimmerLayout = view.findViewById(R.id.shimmer_more_apps_details);
        tryAgainButton = view.findViewById(R.id.try_again_button_layout);
        errorResponseLayout = view.findViewById(R.id.error_response_linear_layout);

        moreAppsAdapter = new MoreAppsAdapter(mContext, moreAppsModelList, this);
        moreAppRecyclerView = view.findViewById(R.id.more_apps_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        moreAppRecyclerView.setLayoutManager(mLayoutManager);
        moreAppRecyclerView.setAdapter(moreAppsAdapter);

        // When online, the shimmer is left running and the request callbacks stop it. When
        // offline, it is stopped here and the error layout with the retry button is shown instead.
        if (CommonUtils.isNetworkAvailable(mContext, TAG)) {
            moreAppRecyclerView.setVisibility(View.VISIBLE);
            errorResponseLayout.setVisibility(View.GONE);
            moreAppsRecyclerDetails();
        } else {
            moreAppRecyclerView.setVisibility(View.GONE);
            moreAppsShimmerLayout.stopShimmer();
            moreAppsShimmerLayout.setVisibility(View.GONE);
            errorResponseLayout.setVisibility(View.VISIBLE);
        }

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap; when offline the tap only shows a
                // toast and the error layout stays in place.
                if (CommonUtils.isNetworkAvailable(mContext, TAG))
                    moreAppsRecyclerDetails();
                else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_check_your_internet_connection),
                            Toast.LENGTH_SHORT).show();
            }
        });
        // Logged on every view creation, including when the view is recreated; the static listener
        // decides where the event goes.
        sendEvent("More Apps Library", "Message", "More apps opened");
    }

    private void moreAppsRecyclerDetails() {
        String url;
        // getLanguage gives only the language code, so every regional variant of the language that
        // equals AppConstants.PT_LANGUAGE gets the Portuguese feed; any other language falls back
        // to the English feed.
        if (Locale.getDefault().getLanguage().equals(AppConstants.PT_LANGUAGE))
            url = "https://dev.apps-catalog.example/api/more-apps/lang-pt.json";
        else
            url = "https://dev.apps-catalog.example/api/more-apps/lang-en.json";
        // The request goes through VolleyUtils, and its result arrives in exactly one of the two
        // listener callbacks below.
        VolleyUtils.makeJSONArrayRequest(null, url,
                Request.Method.GET, ApiConstants.SERVER_DETAILS_REQUEST_NAME, new VolleyJSONArrayRequestListener() {
                    @Override
                    public void onError(String message, String statusCode) {
                        Log.e(TAG, "Error: " + message + " Status code: " + statusCode);
                        // On failure the placeholder is hidden and the error layout is shown; the
                        // recycler's visibility is not changed here.
                        moreAppsShimmerLayout.stopShimmer();
                        moreAppsShimmerLayout.setVisibility(View.GONE);
                        errorResponseLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        moreAppsShimmerLayout.stopShimmer();
                        moreAppsShimmerLayout.setVisibility(View.GONE);
                        errorResponseLayout.setVisibility(View.GONE);
                        moreAppRecyclerView.setVisibility(View.VISIBLE);
                        // Each element is parsed inside its own try, so a malformed entry (a
                        // missing key makes getString throw) is skipped with a toast while later
                        // entries still load. For example, if element 2 of 5 lacks a key, four
                        // items are added and one toast appears.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Compares the entry's package name with the running app's own
                                // package name, so the installed app itself is never listed.
                                if (!jsonObject.getString(ApiConstants.KEY_PACKAGE_NAME).equals(mContext.getPackageName())) {
                                MoreAppsModel moreApps = new MoreAppsModel(
                                        jsonObject.getString(ApiConstants.KEY_ID),
                                        jsonObject.getString(ApiConstants.KEY_IMAGE),
                                        jsonObject.getString(ApiConstants.KEY_NAME),
                                        jsonObject.getString(ApiConstants.KEY_DESCRIPTION),
                                        jsonObject.getString(ApiConstants.KEY_RATING),
                                        jsonObject.getString(ApiConstants.KEY_TOTAL_RATINGS),
                                        jsonObject.getString(ApiConstants.KEY_DOWNLOADS),
                                        jsonObject.getString(ApiConstants.KEY_LINK),
                                        jsonObject.getString(ApiConstants.KEY_BUTTON),
                                        jsonObject.getString(ApiConstants.KEY_PACKAGE_NAME));

                                moreAppsModelList.add(moreApps);
                                // Reports only the one new position, size minus one, right after
                                // the add; for example, the third item added is reported at index
                                // 2.
                                moreAppsAdapter.notifyItemInserted(moreAppsModelList.size() - 1);
                                    }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onMoreAppsDownloadLink(MoreAppsModel downloadAppLinks) {
        // The event is sent before the connectivity check, so a tap is logged even when the device
        // is offline.
        sendEvent("More Apps Library", "App clicked", downloadAppLinks.getMoreAppsApplicationName());
        if (CommonUtils.isNetworkAvailable(mContext, TAG)) {
            try {
                // ACTION_VIEW with the item's link lets the system pick a handler; if none exists,
                // the ActivityNotFoundException is caught and a toast is shown.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(downloadAppLinks.getMoreAppsDownloadAppLink())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_found), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the placeholder animation on every resume; after a load has finished the
        // shimmer layout is already GONE, so nothing becomes visible.
        moreAppsShimmerLayout.startShimmer();
    }

    @Override
    public void onPause() {
        // Stops the animation before the fragment pauses, so it does not keep running while off
        // screen.
        moreAppsShimmerLayout.stopShimmer();
        super.onPause();
    }

    /**
     * Called by the application at start-up; a later call replaces the listener for every
     * instance.
     */
    public static void registerApp(MoreAppsFragmentInterface appInterface) {
        moreAppsFragmentInterface = appInterface;
    }

    private void sendEvent(String eventLabel, String action, String category) {
        if (moreAppsFragmentInterface != null) {
            moreAppsFragmentInterface.logCustomEvent(eventLabel, action, category);
        }
    }
}
