package logging;

import android.util.Log;

import base.LogSettings;

/**
 * Writes the screens' messages and caught exceptions to the device log while logging is on.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        if (LogSettings.isEnabled()) Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (LogSettings.isEnabled()) Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
