package bannerslider.listeners;

/**
 * Stand-in for the banner slider library's tap listener: told the tapped banner's position.
 */
public interface BannerClickListener {
    void onBannerClicked(int position);
}
