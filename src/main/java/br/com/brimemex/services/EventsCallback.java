/*
 * Receives the outcome of EventsService: either the parsed list or the error.
 */
package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

public interface EventsCallback {
    void eventsSuccess(ArrayList<JSONObject> data);

    void eventsFailure(Exception error);
}
