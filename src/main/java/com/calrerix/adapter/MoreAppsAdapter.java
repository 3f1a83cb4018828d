/*
 * Fills a RecyclerView with one row per MoreAppsModel in a list. onCreateViewHolder inflates a row
 * layout, and MyViewHolder looks up its views once. onBindViewHolder then copies the model's image
 * path, texts and counts into those views. Tapping either the card or the button of a row hands
 * that row's model to the MoreAppsDownloadLink given to the constructor, so the caller decides
 * what a tap does.
 */
package com.calrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrerix.R;
import com.calrerix.interfaces.MoreAppsDownloadLink;
import com.calrerix.models.MoreAppsModel;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {

    /**
     * Kept by reference, and getItemCount reads its size on each call, so changes to this list
     * show only after the adapter is notified.
     */
    private List<MoreAppsModel> moreAppsModelList;
    private Context mContext;
    private MoreAppsDownloadLink moreAppsDownloadLink;

    public MoreAppsAdapter(Context context, List<MoreAppsModel> moreAppsModelList, MoreAppsDownloadLink moreAppsDownloadLink) {
        this.mContext = context;
        this.moreAppsModelList = moreAppsModelList;
        this.moreAppsDownloadLink = moreAppsDownloadLink;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_adapter_layout, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Glide loads the image path into the image view asynchronously, so the picture may appear
        // after the texts.
        Glide.with(mContext).load(moreAppsModelList.get(position).getMoreAppsImagePath()).into(holder.moreAppsAppImage);
        holder.moreAppsAppName.setText(moreAppsModelList.get(position).getMoreAppsApplicationName());
        holder.moreAppsAppDescription.setText(moreAppsModelList.get(position).getMoreAppsAppDescription());
        holder.moreAppsAppRating.setText(moreAppsModelList.get(position).getMoreAppsAppRating());

        // Joins the review count, a space and a localized suffix, so a count of 120 shows as 120
        // followed by that suffix.
        holder.moreAppsAppReview.setText(moreAppsModelList.get(position).getMoreAppReviews() + " " + mContext.getResources().getString(R.string.app_reviews));
        holder.moreAppsAppDownloadsNumber.setText(moreAppsModelList.get(position).getMoreAppsAppDownloadsNumber());
        holder.moreAppsAppDownloadButtonText.setText(moreAppsModelList.get(position).getMoreAppsDownloadButtonText());

        // Listeners are set again on each bind. The position is read with getAdapterPosition at
        // tap time rather than at bind time, so the tap reports the model the row shows now, even
        // after items have moved.
        holder.moreAppDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAppsDownloadLink.onMoreAppsDownloadLink(moreAppsModelList.get(holder.getAdapterPosition()));
            }
        });

        // Uses the same callback as the card, so both taps report the same model.
        holder.moreAppsAppDownloadButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAppsDownloadLink.onMoreAppsDownloadLink(moreAppsModelList.get(holder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return moreAppsModelList.size();
    }

    /**
     * Holds the looked-up views so that each bind reuses them instead of searching the row again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout moreAppsCurrentAppLayout;
        androidx.cardview.widget.CardView moreAppDetailsLayout;
        ImageView moreAppsAppImage;
        TextView moreAppsAppName, moreAppsAppDescription, moreAppsAppRating, moreAppsAppReview, moreAppsAppDownloadsNumber;
        Button moreAppsAppDownloadButtonText;

        MyViewHolder(View itemView) {
            super(itemView);

            moreAppsCurrentAppLayout = itemView.findViewById(R.id.more_apps_details_layout);
            moreAppDetailsLayout = itemView.findViewById(R.id.more_apps_details_card_layout);
            moreAppsAppImage = itemView.findViewById(R.id.more_apps_image_view);
            moreAppsAppName = itemView.findViewById(R.id.more_apps_app_name);
            moreAppsAppDescription = itemView.findViewById(R.id.more_apps_app_description);
            moreAppsAppRating = itemView.findViewById(R.id.more_apps_app_rating);
            moreAppsAppReview = itemView.findViewById(R.id.more_apps_app_reviews);
            moreAppsAppDownloadsNumber = itemView.findViewById(R.id.more_apps_app_downloads_number);
            moreAppsAppDownloadButtonText = itemView.findViewById(R.id.more_app_app_download_button);
        }
    }
}
