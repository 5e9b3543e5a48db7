/*
 * Keeps a static notification list, replaced by populate and returned by getNotification, plus a
 * separate static detail object replaced by populateDetail. Both start empty rather than null.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class Notification implements JSONPopulator {

    private static ArrayList<JSONObject> notification = new ArrayList<>();
    private static JSONObject notificationDetail = new JSONObject();

    public static ArrayList<JSONObject> getNotification() {
        return notification;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        notification = data;
    }

    public void populateDetail(JSONObject data) {
        notificationDetail = data;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
