/*
 * Stand-in for the Helpshift SDK's proactive config collector (the support service is not
 * rebuilt here): the SDK asks it for the config to use when it handles a proactive link.
 */
package com.helpshift.proactive;

import java.util.Map;

public interface HelpshiftProactiveAPIConfigCollector {
    Map<String, Object> getAPIConfig();
}
