package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Success gets the news list, failure gets the exception. Both run on the main thread from
 * onPostExecute.
 */
public interface TimelineCallback {
    void timelineSuccess(ArrayList<JSONObject> data);

    void timelineFailure(Exception error);
}
