package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for the banner slider library's URL banner: Universal Image Loader fetches the image.
 */
public class UrlBannerItem extends BannerItem {
    private final String url;

    public UrlBannerItem(String url) {
        this.url = url;
    }

    @Override
    public void display(ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
