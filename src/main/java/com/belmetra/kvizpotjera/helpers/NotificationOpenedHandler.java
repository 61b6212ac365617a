package com.belmetra.kvizpotjera.helpers;

import android.app.Application;
import android.content.Intent;

import com.belmetra.kvizpotjera.MainActivity;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

/**
 * Registered with OneSignal by App at process start: an opened notification brings up the main
 * menu.
 */
public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    /**
     * True while a MainActivity is under the current screen. ProfileActivity, SettingsActivity
     * and ChooseLanguageSettingsActivity start one on back only when it is false, then set it.
     * Those screens are only opened from MainActivity, which stays below them, so it starts true.
     */
    public static boolean mainPokrenut = true;

    private final Application application;

    public NotificationOpenedHandler(Application application) {
        this.application = application;
    }

    /**
     * Opens MainActivity from the application context, so it needs a new task; an existing
     * MainActivity is brought to the front rather than started twice.
     */
    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Intent intent = new Intent(application, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainPokrenut = true;
        application.startActivity(intent);
    }
}
