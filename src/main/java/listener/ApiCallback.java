package listener;

/**
 * Receives a backend answer on the main thread: its result code and its message.
 */
public interface ApiCallback {
    void onServerResponse(String result, String message);
}
