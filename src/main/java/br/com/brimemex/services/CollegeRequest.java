package br.com.brimemex.services;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request and reply steps that TimelineService, SolicitationsService and NotificationService
 * share. Called from doInBackground, so it blocks.
 */
class CollegeRequest {

    private static final String urlBase = "https://www.college.example/app/_app/";

    /**
     * A GET when form is null, else a POST of the form's percent-encoded fields. Returns the reply
     * body; throws on connection failure or an HTTP error status.
     */
    static String send(String service, Uri.Builder form) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(urlBase + service).openConnection();

        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            writer.write(form.build().getEncodedQuery());
            writer.close();
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder data = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            data.append(line);
        }
        return data.toString();
    }

    /**
     * The reply must be a JSON array of objects; any other shape throws.
     */
    static ArrayList<JSONObject> list(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        ArrayList<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            objects.add(jsonArray.getJSONObject(i));
        }
        return objects;
    }
}
