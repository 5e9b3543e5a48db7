/*
 * Holds the latest events list in a static field. EventsService replaces the whole list after each
 * successful fetch, and screens read it through getEvents.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class Events implements JSONPopulator {

    private static ArrayList<JSONObject> events = new ArrayList<>();

    public static ArrayList<JSONObject> getEvents() {
        return events;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        // Stores the caller's list by reference, so later changes made through either reference
        // show in both.
        events = data;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
