package bannerslider.banners;

import android.widget.ImageView;

/**
 * Stand-in for the banner slider library's banner type: one banner that shows itself in an
 * ImageView.
 */
public abstract class BannerItem {
    public abstract void display(ImageView view);
}
