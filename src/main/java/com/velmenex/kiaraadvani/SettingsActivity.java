/*
 * Shows a settings screen with a push-notification switch whose starting position comes from
 * Utils.SettingsFileManager. Each toggle sets the OneSignal subscription and saves the same value,
 * so the two stay in step. Up navigation in the action bar acts like the back key.
 */
package com.velmenex.kiaraadvani;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.velmenex.kiaraadvani.global.Utils;
import com.onesignal.OneSignal;

public class SettingsActivity extends AppCompatActivity{

    private SwitchCompat m_pushNotifSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        m_pushNotifSwitch = findViewById(R.id.switchPushNotofocation);
        // The listener is attached only after this initial setChecked, so restoring the saved
        // state neither changes the subscription nor saves again.
        if(Utils.SettingsFileManager.getSettingsData().m_bPushNotification)
            m_pushNotifSwitch.setChecked(true);
        else
            m_pushNotifSwitch.setChecked(false);

        m_pushNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked == true){
                    OneSignal.setSubscription(true);
                    Utils.SettingsFileManager.updatePushNotification(true);
                }else {
                    OneSignal.setSubscription(false);
                    Utils.SettingsFileManager.updatePushNotification(false);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume rather than once in onCreate.
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
