package com.belmetra.kvizpotjera.helpers;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Keeps the app's locale, set once at process start by App from the stored language, and
 * applies it to each activity and to the application's resources.
 */
public class LocaleUtils {

    /**
     * Null until setLocale runs; then updateConfig leaves the system locale in place.
     */
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        sLocale = locale;
        if (sLocale != null)
            Locale.setDefault(sLocale);
    }

    /**
     * Must run before the activity is attached (its constructor or an instance initializer),
     * since an override configuration can only be applied before the resources are first used.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (sLocale != null) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    /**
     * Applies the locale to the application's resources, on a copy of the given configuration,
     * so that strings read through the application context follow it too.
     */
    public static void updateConfig(Application app, Configuration configuration) {
        if (sLocale != null) {
            Configuration config = new Configuration(configuration);
            config.setLocale(sLocale);
            Locale.setDefault(sLocale);
            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
