/*
 * Stand-in for the OneSignal push SDK (com.onesignal), whose push service can't be had here.
 * It keeps the registered handlers and the subscription; notificationArrived is the host's part:
 * a push with the given additional data is received and then opened, while subscribed.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static Builder sBuilder;
    private static boolean sSubscribed = true;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        sSubscribed = enable;
    }

    /**
     * Delivers one push to the handlers registered by init(); returns false when nothing
     * is registered or the device is unsubscribed, as no push then reaches the app.
     */
    public static boolean notificationArrived(JSONObject additionalData) {
        if (sBuilder == null || !sSubscribed) {
            return false;
        }
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = additionalData;
        if (sBuilder.mReceivedHandler != null) {
            sBuilder.mReceivedHandler.notificationReceived(notification);
        }
        if (sBuilder.mOpenedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            sBuilder.mOpenedHandler.notificationOpened(result);
        }
        return true;
    }

    public static class Builder {
        private NotificationOpenedHandler mOpenedHandler;
        private NotificationReceivedHandler mReceivedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mReceivedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            sBuilder = this;
        }
    }
}
