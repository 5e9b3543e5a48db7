/*
 * Receives only the detail outcome: one JSON object or the error.
 */
package br.com.brimemex.services;

import org.json.JSONObject;

public interface NotificationDetailCallback {
    void notificationDetailSuccess(JSONObject data);

    void notificationDetailFailure(Exception error);
}
