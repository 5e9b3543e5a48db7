/*
 * Keeps a static news list that all instances share. populate replaces it, and getNews and
 * getNewsStatic return the same list object.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class News implements JSONPopulator {

    private String imageUrl;
    private String title;
    private String description;
    private static ArrayList<JSONObject> news = new ArrayList<>();


    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * An instance method that reads the static list, so any News instance sees what the last
     * populate call stored.
     */
    public ArrayList<JSONObject> getNews() {
        return news;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        news = data;
    }

    /**
     * Lets callers without a News instance read the same shared list.
     */
    public static ArrayList<JSONObject> getNewsStatic(){
        return news;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
