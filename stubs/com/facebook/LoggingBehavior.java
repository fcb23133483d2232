/*
 * Stand-in for the Facebook SDK's LoggingBehavior (the sign-in service is not rebuilt here): the
 * one kind of SDK logging that the project turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
