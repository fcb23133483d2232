/*
 * Stand-in for the Helpshift SDK's reasons why the support server refused a user's
 * authentication (the support service is not rebuilt here).
 */
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
    MISSING_TOKEN,
    REJECTED_TOKEN
}
