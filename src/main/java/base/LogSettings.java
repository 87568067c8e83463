package base;

/**
 * The process-wide logging switch that logging.Logger reads.
 */
public class LogSettings {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
