/* Stand-in for the OneSignal SDK's opened-notification result (see OneSignal.java). */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
