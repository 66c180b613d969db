/*
 * Holds the push-notification setting and converts it to and from a JSON object under the key
 * "push_notification".
 */
package com.velmenex.kiaraadvani.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsData {

    public boolean m_bPushNotification = true;

    private SettingsData() {

    }

    public SettingsData(final boolean bPushNotification) {
        m_bPushNotification = bPushNotification;
    }

    /**
     * Returns JSON text such as {"push_notification":true}, or null if building the object throws.
     */
    @Override
    public String toString() {
        JSONObject jsonObject;
        String strJSONData = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("push_notification", m_bPushNotification);
            strJSONData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strJSONData;
    }

    /**
     * A missing or non-boolean key throws inside getBoolean, is caught, and leaves the current
     * value unchanged.
     */
    public void updateFromJSON(JSONObject json) {
        try {
            m_bPushNotification = json.getBoolean("push_notification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
