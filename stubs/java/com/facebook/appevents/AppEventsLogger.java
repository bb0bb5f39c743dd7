// Stand-in for Facebook's AppEventsLogger: records each app event with its values (loggedEvents()) and logs it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<>());
    private final String appId;

    public static class LoggedEvent {
        public final String name;
        /** Null when the event has no value to sum. */
        public final Double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context) {
        // The app id stays null here, where Facebook takes it from the app's manifest.
        return new AppEventsLogger(null);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    /** Every event logged so far, oldest first. */
    public static List<LoggedEvent> loggedEvents() {
        return events;
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    /** A purchase is the fb_mobile_purchase event: the amount to sum and the currency as a parameter. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }

    private void record(String name, Double valueToSum, Bundle parameters) {
        Bundle copy = parameters == null ? null : new Bundle(parameters);
        events.add(new LoggedEvent(name, valueToSum, copy));
        Log.i("AppEventsLogger", name + " app=" + appId + " value=" + valueToSum + " " + copy);
    }
}
