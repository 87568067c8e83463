package bannerslider.banners;

import android.widget.ImageView;

/**
 * Stand-in for the banner slider library's drawable banner.
 */
public class ResourceBannerItem extends BannerItem {
    private final int drawable;

    public ResourceBannerItem(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void display(ImageView view) {
        view.setImageResource(drawable);
    }
}
