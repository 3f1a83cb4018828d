/*
 * Backs a RecyclerView of status items with one of two row layouts, chosen by the source string
 * passed in. A live-status row has a circular thumbnail, a time label and an image/video label; a
 * saved-status row has only a thumbnail. getItemViewType ignores the position, so every row in one
 * adapter has the same type. onCreateViewHolder maps the type to a holder class and
 * onBindViewHolder dispatches on that class. Taps on live rows report the holder's current
 * position to StatusClickInterface; saved rows get no click handler here.
 */
package com.ixrovio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovio.interfaces.StatusClickInterface;
import com.ixrovio.models.StatusModel;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.util.List;

public class WAStatusRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = WAStatusRecyclerAdapter.class.getSimpleName();
    private Activity activity;
    private Context mContext;
    private List<StatusModel> statusModelList;
    private StatusClickInterface statusClickInterface;
    private String source;
    /**
     * View type codes returned by getItemViewType; within this adapter they only need to differ
     * from each other.
     */
    private final int VIEW_TYPE_SOURCE_LIVE_STATUS = 2;
    private final int VIEW_TYPE_SOURCE_SAVED_STATUS = 3;
    private Resources resources;

    public WAStatusRecyclerAdapter(Activity activity, Context context, List<StatusModel> statusModels, String source,
                                   StatusClickInterface statusClickInterface) {
        this.activity = activity;
        mContext = context;
        statusModelList = statusModels;
        this.statusClickInterface = statusClickInterface;
        this.source = source;
        resources = mContext.getResources();
    }

    @Override
    public int getItemViewType(int position) {

        // Any source other than exactly adapter.today-stories, including one that differs only in
        // case, gets the saved layout.
        if (source.equals("adapter.today-stories")) {
            return VIEW_TYPE_SOURCE_LIVE_STATUS;
        }
        else
            return VIEW_TYPE_SOURCE_SAVED_STATUS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // default falls through to the live case, so an unexpected view type gets the live layout.
            default:
            case VIEW_TYPE_SOURCE_LIVE_STATUS: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_status, parent, false);
                viewHolder = new LiveStatusViewHolder(v);
                break;
            }
            case VIEW_TYPE_SOURCE_SAVED_STATUS: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_saved_status, parent, false);
                viewHolder = new SavedStatusViewHolder(v);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than the view type, so it matches
        // onCreateViewHolder even when an unexpected type was mapped to the live holder.
        if (holder instanceof LiveStatusViewHolder) {
            liveStatusItem(holder, position);
        } else {
            savedStatusItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return statusModelList.size();
    }

    public class LiveStatusViewHolder extends RecyclerView.ViewHolder {
        LinearLayout liveStatusLayout;
        ImageView statusImage;
        TextView statusMimeType, statusTime;
        AppCompatImageView statusMimeTypeIcon;
        private LiveStatusViewHolder(View view) {
            super(view);
            liveStatusLayout = view.findViewById(R.id.live_status_layout);
            statusImage = view.findViewById(R.id.status_image);
            statusMimeType = view.findViewById(R.id.live_status_mine_textview);
            statusTime = view.findViewById(R.id.live_status_time);
            statusMimeTypeIcon = view.findViewById(R.id.live_status_mime_imageview);
        }
    }

    private void liveStatusItem(RecyclerView.ViewHolder holder, final int position) {
        LiveStatusViewHolder liveStatusViewHolder = (LiveStatusViewHolder) holder;
        Glide
                .with(mContext)
                .load(statusModelList.get(position).getStatusPath())
                .apply(RequestOptions.circleCropTransform())
                .into(liveStatusViewHolder.statusImage);

        // The item's timestamp is passed with two patterns, a time-only one and a full date-time
        // one; CommonUtils.getDayFormat decides which one applies.
        String statusTime = CommonUtils.getDayFormat(mContext, statusModelList.get(position).getStatusTimestamp(), "hh:mm a",
                "dd MMM yyyy hh:mm a");
        liveStatusViewHolder.statusTime.setText(statusTime);

        // Any MIME type containing image gets the picture label and icon; everything else,
        // including an unrecognized type string, gets the video label and icon.
        if (statusModelList.get(position).getStatusMimeType().contains("image")) {
            liveStatusViewHolder.statusMimeType.setText(resources.getString(R.string.recent_story_image));
            liveStatusViewHolder.statusMimeTypeIcon.setImageResource(R.drawable.ic_picture);
        } else {
            liveStatusViewHolder.statusMimeType.setText(resources.getString(R.string.recent_story_video));
            liveStatusViewHolder.statusMimeTypeIcon.setImageResource(R.drawable.ic_video);
        }

        liveStatusViewHolder.liveStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads getAdapterPosition when the click happens rather than using the bound
                // position, so the index stays right after items shift. It is NO_POSITION (-1) if
                // the holder was removed before the click is handled.
                statusClickInterface.statusSelected(holder.getAdapterPosition());
            }
        });
    }

    public class SavedStatusViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        private SavedStatusViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }

    private void savedStatusItem(final RecyclerView.ViewHolder holder, final int position) {
        SavedStatusViewHolder savedStatusViewHolder = (SavedStatusViewHolder) holder;
        // Saved rows load the file as it is, without the circle crop used for live rows, and bind
        // no click listener.
        Glide
                .with(mContext)
                .load(statusModelList.get(position).getStatusPath())
                .into(savedStatusViewHolder.image);
    }
}
