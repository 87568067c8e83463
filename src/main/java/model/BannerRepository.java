package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the last banner answer; BannerApi fills it before the home screen reads it.
 */
public class BannerRepository {
    public static final List<Banner> banners = new ArrayList<>();

    public static class Banner {
        private final String imageUrl;

        public Banner(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
