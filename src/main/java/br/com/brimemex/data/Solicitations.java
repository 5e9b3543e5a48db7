/*
 * Holds a static list of solicitation JSON objects. populate replaces the list by reference and
 * getSolicitations returns it; it is empty at first.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class Solicitations implements JSONPopulator {

    private static ArrayList<JSONObject> solicitations = new ArrayList<>();

    public static ArrayList<JSONObject> getSolicitations() {
        return solicitations;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        solicitations = data;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
