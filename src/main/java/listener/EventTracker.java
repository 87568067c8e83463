package listener;

import model.ServiceResponse;
import session.SessionManager;

/**
 * Told when the session changes, or when another screen asks the home screen to act ("log").
 */
public interface EventTracker {
    void onSessionUpdated(SessionManager session, ServiceResponse serviceResponse, String tabString, String clickString);
}
