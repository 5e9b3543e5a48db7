/*
 * Holds the notes list that NotesService parses, in a static field. populate replaces it and
 * getNotes returns it; it is empty before the first successful fetch.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class Notes implements JSONPopulator {

    private static ArrayList<JSONObject> notes = new ArrayList<>();

    public static ArrayList<JSONObject> getNotes() {
        return notes;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        notes = data;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
