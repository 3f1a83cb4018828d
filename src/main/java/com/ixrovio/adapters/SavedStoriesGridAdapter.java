/*
 * Supplies thumbnail cells for a grid-style AdapterView from a list of status items. Each cell
 * shows the file loaded by Glide, plus a video badge for items that are not images. Views are
 * recycled through a ViewHolder stored in each cell's tag.
 */
package com.ixrovio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixrovio.models.StatusModel;
import com.wa.status.saver.R;

import java.util.List;

public class SavedStoriesGridAdapter  extends BaseAdapter {

    private String TAG = getClass().getSimpleName();

    private List<StatusModel> savedStoriesModelList;
    private Context mContext;
    private ImageView checkedImageIcon;

    public class ViewHolder {
        ImageView savedImage;
        RelativeLayout isVideo;
    }

    public SavedStoriesGridAdapter(List<StatusModel> localImage, Context context) {
        savedStoriesModelList = localImage;
        mContext = context;
    }

    public int getCount() {
        return savedStoriesModelList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new cell is inflated and has its children looked up; a recycled cell reuses the
        // holder from its tag, so binding does not repeat findViewById.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_saved_status, null);
            viewHolder = new ViewHolder();
            viewHolder.savedImage = convertView.findViewById(R.id.thumbnail);
            viewHolder.isVideo = convertView.findViewById(R.id.video_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Glide
                .with(mContext)
                .load(savedStoriesModelList.get(position).getStatusPath())
                .into(viewHolder.savedImage);
        // The badge is shown for any MIME type that does not contain the text image. It is set in
        // both branches because a recycled cell may still carry the previous item's badge state.
        if (savedStoriesModelList.get(position).getStatusMimeType().contains("image")){
            viewHolder.isVideo.setVisibility(View.GONE);
        } else {
            viewHolder.isVideo.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
