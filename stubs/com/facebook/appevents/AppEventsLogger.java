/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the sign-in service is not rebuilt here): it
 * sends nothing and keeps, in order, every event it is given in EVENTS, where the tests read them.
 * An app activation and a purchase are kept as events of their own names, a purchase with its
 * amount as the value to sum and its currency among the parameters. The user id is kept for
 * getUserID.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    /** Every event logged in this process, oldest first. */
    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    private static volatile String userId;

    /** One logged event: its name, its value to sum (null when none) and its parameters. */
    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }
    }

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        EVENTS.add(new Event(EVENT_NAME_ACTIVATED_APP, null, null));
    }

    public static void setUserID(String userID) {
        userId = userID;
    }

    public static String getUserID() {
        return userId;
    }

    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        EVENTS.add(new Event(eventName, valueToSum, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Event event = new Event(EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), parameters);
        event.parameters.putString(EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        EVENTS.add(event);
    }
}
