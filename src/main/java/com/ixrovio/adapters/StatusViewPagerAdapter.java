/*
 * Builds one full-screen page per status item for a ViewPager, loading the file into a zoomable
 * PhotoView and showing a play overlay for files that are not images. Taps on the image, the page
 * root or the overlay are reported to ToggleOptionsInterface together with whether the item is an
 * image. instantiateItem adds each page to the container and destroyItem removes it. The returned
 * view itself serves as the page key that isViewFromObject compares.
 */
package com.ixrovio.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixrovio.interfaces.ToggleOptionsInterface;
import com.ixrovio.models.StatusModel;
import com.ixrovio.utils.CommonUtils;
import com.ixrovio.views.activities.StatusViewPagerActivity;
import com.wa.status.saver.R;

import java.io.File;
import java.util.List;

public class StatusViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<StatusModel> viewPagerModels;
    private final static String TAG = StatusViewPagerActivity.class.getSimpleName();
    private ToggleOptionsInterface toggleOptionsInterface;

    public StatusViewPagerAdapter(Context context, List<StatusModel> viewPagerModels, ToggleOptionsInterface toggleOptionsInterface) {
        this.context = context;
        this.viewPagerModels = viewPagerModels;
        this.toggleOptionsInterface = toggleOptionsInterface;
    }

    @Override
    public int getCount() {
        return viewPagerModels.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_status_viewpaper, container, false);

        PhotoView imageView = view
                .findViewById(R.id.image);
        RelativeLayout playCenterLayout = view
                .findViewById(R.id.play_center);
        RelativeLayout root = view
                .findViewById(R.id.root);

        Glide
                .with(context)
                .load(viewPagerModels.get(position).getStatusPath())
                .into(imageView);
        boolean isImage;
        // The type comes from CommonUtils.getMimeType on a file Uri built from the item's path.
        // Anything whose MIME type lacks the text image is treated as non-image: isImage becomes
        // false and the play overlay is shown.
        if (CommonUtils.getMimeType(Uri.fromFile(new File(viewPagerModels.get(position).getStatusPath())),
                view.getContext()).contains("image")){
            isImage = true;
            playCenterLayout.setVisibility(View.GONE);
        } else {
            isImage = false;
            playCenterLayout.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(v -> {
            toggleOptionsInterface.toggle(isImage);
        });
        root.setOnClickListener(v -> {
            toggleOptionsInterface.toggle(isImage);
        });
        // Always passes false, whatever the item's type; the overlay is only visible for items
        // that are not images.
        playCenterLayout.setOnClickListener((v -> {
            toggleOptionsInterface.toggle(false);
        }));
        imageView.setOnMatrixChangeListener(rect -> {
            // Let the pager swipe only while the image is not zoomed
            imageView.setAllowParentInterceptOnEdge(imageView.getScale() == 1f);
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned, which the pager passes
        // back here as the object.
        container.removeView((ViewGroup) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
