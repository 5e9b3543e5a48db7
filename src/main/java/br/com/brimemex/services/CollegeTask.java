package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;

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
 * The AsyncTask of TimelineService, SolicitationsService and NotificationService. It sends one
 * request to the college's server off the main thread, a GET when form is null, else a POST of the
 * form's percent-encoded fields, and hands the reply body or the failure to the main thread.
 */
abstract class CollegeTask extends AsyncTask<String, Void, String> {

    private static final String urlBase = "https://www.college.example/app/_app/";

    private final String service;
    private final Uri.Builder form;
    private Exception error;

    CollegeTask(String service, Uri.Builder form) {
        this.service = service;
        this.form = form;
    }

    /**
     * Runs on the main thread with the reply body. What it throws goes to failure.
     */
    abstract void success(String data) throws Exception;

    abstract void failure(Exception error);

    @Override
    protected String doInBackground(String... strings) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(urlBase + service).openConnection();

            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(form.build().getEncodedQuery());
                writer.close();
            }

            // getInputStream throws on connection failure or an HTTP error status.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
            return data.toString();
        } catch (Exception e) {
            // Kept in a field because onPostExecute receives only the string.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        try {
            if (data == null) {
                throw error;
            }
            success(data);
        } catch (Exception e) {
            failure(e);
        }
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
