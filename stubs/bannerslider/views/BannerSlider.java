/*
 * Each setBanners call replaces all child views with one equal-width ImageView per banner; taps
 * report that banner's index to whichever listener is set when tapped.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import bannerslider.banners.BannerItem;
import bannerslider.listeners.BannerClickListener;

/**
 * Stand-in for the banner slider library's view: it shows every banner side by side and reports
 * a tap with the banner's position.
 */
public class BannerSlider extends LinearLayout {
    private BannerClickListener listener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBanners(List<BannerItem> banners) {
        removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            image.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(position);
            });
            addView(image, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            banners.get(i).display(image);
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }
}
