// Stand-in for OneSignal's OSNotificationOpenedResult (not served here): an opened notification, no content.
package com.onesignal;

public class OSNotificationOpenedResult {
}
