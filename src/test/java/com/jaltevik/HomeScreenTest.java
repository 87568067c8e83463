package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.jaltevik.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bannerslider.views.BannerSlider;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void launcherShowsHomeFilledFromServer() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerSlider slider = activity.findViewById(R.id.banner_slider1);
        TestBackend.waitFor(() -> slider.getChildCount() == 3);
        GridView grid = activity.findViewById(R.id.gridviewtab);
        assertEquals(2, grid.getAdapter().getCount());
        activity.findViewById(R.id.refresh_fab).performClick();
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 2);
        assertEquals("Airtel", ((TextView) activity.findViewById(R.id.recharge_provider)).getText().toString());
    }
}
