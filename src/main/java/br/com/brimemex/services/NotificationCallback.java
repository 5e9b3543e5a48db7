/*
 * Receives results for both the notification list and a single notification's detail, each with
 * its own success and failure method.
 */
package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

public interface NotificationCallback {
    void notificationSuccess(ArrayList<JSONObject> data);

    void notificationFailure(Exception error);

    void notificationDetailSuccess(JSONObject data);

    void notificationDetailFailure(Exception error);
}
