/*
 * Contract that data holders implement to receive parsed JSON, either as a list or as a single
 * object.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public interface JSONPopulator {

    void populate(ArrayList<JSONObject> data);
    void populateObject(JSONObject data);

}
