package com.belmetra.kvizpotjera;

import android.app.Application;
import android.content.res.Configuration;

import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.NotificationOpenedHandler;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.onesignal.OneSignal;

import java.util.Locale;

/**
 * The Application class the manifest names. The stored language is read once per process, so
 * a language change takes effect when MainActivity.triggerRebirth restarts the process.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // "EN" gives English; anything else is Serbian, as DatabaseAccess picks the question table.
        if (StaticMethods.getLanguage(this).equals("EN"))
            LocaleUtils.setLocale(new Locale("en"));
        else
            LocaleUtils.setLocale(new Locale("sr"));
        LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());

        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));
    }

    /**
     * A system configuration change (for example the device language) would bring the system
     * locale back, so the app's locale is applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.updateConfig(this, newConfig);
    }
}
