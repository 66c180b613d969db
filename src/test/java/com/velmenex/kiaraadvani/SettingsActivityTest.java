/*
 * Checks the settings screen against the push setting stored as JSON in app_settings_data.json in
 * the ImageWorld folder. Each toggle of the switch rewrites that file and changes the OneSignal
 * subscription. OneSignal.notificationArrived returns true only while subscribed with handlers
 * registered, so its result shows the subscription state.
 */
package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.onesignal.OneSignal;
import com.velmenex.kiaraadvani.global.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestBase {

    private static String stored() {
        return Utils.FileUtils.readCacheFile("app_settings_data.json", "ImageWorld");
    }

    @Test
    public void switchShowsStoredSettingAndTogglesSubscription() {
        // Stored setting and subscription both start off, so the switch must take its state from
        // the file.
        Utils.FileUtils.saveToCacheFile("{\"push_notification\":false}", "app_settings_data.json", "ImageWorld");
        OneSignal.setSubscription(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat pushSwitch = settings.findViewById(R.id.switchPushNotofocation);
        assertFalse(pushSwitch.isChecked());
        assertEquals("Settings", settings.getSupportActionBar().getTitle());

        pushSwitch.toggle();
        assertEquals("{\"push_notification\":true}", stored());
        // A delivered push also shows the app registered its handlers at startup.
        assertTrue(OneSignal.notificationArrived(null));

        pushSwitch.toggle();
        assertEquals("{\"push_notification\":false}", stored());
        assertFalse(OneSignal.notificationArrived(null));

        // The up button closes the screen.
        settings.onSupportNavigateUp();
        assertTrue(settings.isFinishing());
    }
}
