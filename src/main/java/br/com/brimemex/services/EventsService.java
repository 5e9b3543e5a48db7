/*
 * Fetches the events feed with an HTTPS GET on a background AsyncTask, reads the whole reply as
 * text, and parses it on the main thread into a list of JSON objects. A successful parse stores
 * the list in Events and then passes the same list to eventsSuccess. Network errors, replies that
 * are not arrays, and empty arrays go to eventsFailure. The error field carries the exception from
 * the background step to onPostExecute.
 */
package br.com.brimemex.services;

import android.os.AsyncTask;

import br.com.brimemex.data.Events;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsService {

    private EventsCallback callback;
    /**
     * Set only by doInBackground when the request fails. onPostExecute reads it when the result is
     * null.
     */
    private Exception error;

    public EventsService(EventsCallback callback) {
        this.callback = callback;

    }

    public void getEvents() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String service = "Eventos";
                String urlBase = "https://www.college.example/app/_app/";
                // With "%s" the format returns the service name unchanged, so the request goes to
                // urlBase followed by Eventos.
                String urlParm = String.format("%s", service);
                String urlString = urlBase + urlParm;

                try {
                    URL url = new URL(urlString);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder data = new StringBuilder();


                    // readLine strips line endings, so a reply spread over several lines is joined
                    // into one string, and JSON parsing is unaffected.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        data.append(line);
                    }
                    return data.toString();
                } catch (Exception e) {
                    // Returning null instead of throwing lets onPostExecute send the failure to
                    // the callback on the main thread.
                    error = e;
                    return null;
                }

            }

            @Override
            protected void onPostExecute(String data) {

                // An empty body is "" rather than null, so it skips this branch and fails later
                // when the parser rejects it.
                if (data == null && error != null) {
                    callback.eventsFailure(error);
                    return;
                }

                try {
                    // The reply must be a JSON array. Any other shape throws and is a failure.
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array counts as a failure, so Events keeps its previous list and
                    // the callback gets a ServiceException.
                    if (jsonArray.length() == 0) {
                        callback.eventsFailure(new ServiceException("cidade nao existe"));
                        return;
                    }
                    ArrayList<JSONObject> events = new ArrayList<>();
                    // If element i is not an object, getJSONObject throws and the loop stops,
                    // keeping only the earlier elements. For [{a}, 5, {b}] the list holds one
                    // object and success is still reported.
                    try {
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            events.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before the callback runs, so inside eventsSuccess Events.getEvents
                    // already returns this same list.
                    new Events().populate(events);
                    callback.eventsSuccess(events);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.eventsFailure(e);
                }
            }
        }.execute();

    }


    /**
     * Inner, non-static exception, so each instance is tied to an enclosing EventsService. Here it
     * marks an empty reply.
     */
    public class ServiceException extends Exception {

        public ServiceException(String message) {
            super(message);
        }

    }

}
