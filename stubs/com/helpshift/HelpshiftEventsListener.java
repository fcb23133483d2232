/*
 * Stand-in for the Helpshift SDK's events listener (the support service is not rebuilt here):
 * receives the SDK's events and user authentication failures.
 */
package com.helpshift;

import java.util.Map;

public interface HelpshiftEventsListener {
    void onEventOccurred(String eventName, Map<String, Object> data);

    void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason);
}
