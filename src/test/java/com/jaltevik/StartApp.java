/*
 * Runs the launcher end to end against the backend named by -Dbackend.url for a visual check, not
 * for assertions. start signs in, refreshes, waits for the data and the last banner image, prints
 * every visible text and saves a picture of the screen.
 */
package com.jaltevik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevik.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import bannerslider.views.BannerSlider;

/**
 * Starts the app in its host here: the launcher against the backend at -Dbackend.url, with the
 * seeded account R1001 signed in. It prints the texts of the home screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.refresh_fab).performClick();
        BannerSlider slider = activity.findViewById(R.id.banner_slider1);
        // The last slide's drawable is checked as well, because a slide can be present before its
        // image has loaded.
        TestBackend.waitFor(() -> activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility() == View.GONE
                && slider.getChildCount() > 0 && ((ImageView) slider.getChildAt(slider.getChildCount() - 1)).getDrawable() != null);
        // print walks the view tree depth first and prints each visible, non-empty TextView.
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; NATIVE graphics mode makes the
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("banners shown: " + slider.getChildCount() + "; picture: target/home.png");
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
