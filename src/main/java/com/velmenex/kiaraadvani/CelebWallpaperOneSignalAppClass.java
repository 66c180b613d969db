/*
 * Application subclass that stores the application context in a static field and sets up OneSignal
 * push notifications once, when the process starts. Tapping a notification that carries additional
 * data reads its "wpcode" value and opens WallpaperNotificationHandlerActivity with it under the
 * "wpCode" extra. The handlers reach the context only through getContext(), so they depend on
 * onCreate having run first.
 */
package com.velmenex.kiaraadvani;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class CelebWallpaperOneSignalAppClass extends Application {

    /**
     * Stays null until onCreate runs, so getContext() returns null before the Application is
     * created.
     */
    private static Context mContext;

    public static Context getContext(){
        return mContext;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Assigned before OneSignal is initialised, so the handlers registered below can already
        // use getContext().
        mContext = getApplicationContext();
        // Notifications that arrive while the app is in the foreground are still shown as
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ImageNotifOpenedHandler())
                .setNotificationReceivedHandler(new ImageNotifReceivedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private class ImageNotifOpenedHandler implements OneSignal.NotificationOpenedHandler {

        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {

                // optString gives an empty string when the key is absent, so the activity can
                // receive an empty code.
                String wpCode = data.optString("wpcode");
                Intent intent = new Intent(getContext(), WallpaperNotificationHandlerActivity.class);
                intent.putExtra("wpCode",wpCode);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity; REORDER_TO_FRONT brings a running instance
                // forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

    private class ImageNotifReceivedHandler implements OneSignal.NotificationReceivedHandler {

        // This fires when a notification is received while the app is running.
        @Override
        public void notificationReceived(OSNotification notification) {
        }
    }
}
