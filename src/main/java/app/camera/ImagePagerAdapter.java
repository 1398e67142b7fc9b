/*
 * Supplies ViewPager pages, one per URI, each an inflated layout whose TouchImageView shows the
 * image fit-centred. When zoom is enabled, every touch on a page tells the ZoomListener whether
 * that page's zoom is above 1. getCount and instantiateItem read the list live, and
 * getItemPosition makes each notifyDataSetChanged rebuild every page.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.TouchImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public List<Uri> uris;
    public boolean zoomEnabled;
    public ZoomListener listener;

    public ImagePagerAdapter(Context context, List<Uri> uris, ZoomListener listener, boolean zoomEnabled) {
        this.context = context;
        this.uris = uris;
        this.listener = listener;
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.event_image_pager, container, false);
        TouchImageView imageView = view.findViewById(R.id.iv_event_pager);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageURI(uris.get(position));
        // The page is inserted at index 0 and returned as its own key, so isViewFromObject matches it by
        // identity.
        container.addView(view, 0);
        if (zoomEnabled) {
            // With zoom enabled, every touch reports whether the zoom is above 1. Returning false
            // does not consume the touch.
            imageView.setOnTouchListener((view1, motionEvent) -> {
                if (imageView.getCurrentZoom() > 1) {
                    listener.onZoomChanged(true);
                } else {
                    listener.onZoomChanged(false);
                }
                return false;
            });
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager destroy and re-create all pages
        // on each notifyDataSetChanged, so changes to the list appear.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key from instantiateItem is the page view itself, so that view is removed; the cast
        // requires the layout root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    /** Receiver of the zoom state of the pages. */
    public interface ZoomListener {
        void onZoomChanged(boolean zoomed);
    }
}
