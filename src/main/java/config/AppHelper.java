package config;

import android.content.Context;

/**
 * Helper bound to the home screen's context.
 */
public class AppHelper {
    public final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }
}
