// Stand-in for OneSignal's push SDK class OneSignal (not served here): keeps the tags, the external user id
// and the notification-opened handler it was given. TEST HOOK: OneSignal.openNotification() opens a
// notification, calling the registered handler (if any) with a new OSNotificationOpenedResult.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static final Map<String, String> tags = new HashMap<>();
    private static String externalUserId;
    private static OSNotificationOpenedHandler openedHandler;

    public static void sendTag(String key, String value) { tags.put(key, value); }

    public static void setExternalUserId(String id) { externalUserId = id; }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) { openedHandler = handler; }

    public static void openNotification() {
        if (openedHandler != null) openedHandler.notificationOpened(new OSNotificationOpenedResult());
    }
}
