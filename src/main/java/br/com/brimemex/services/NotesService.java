/*
 * Posts the RA and password as RA and SENHA to the notas endpoint on a background AsyncTask, reads
 * the reply, and parses it on the main thread as a JSON array of objects. A non-empty array is
 * stored in Notes and passed to notesSuccess. Network errors, replies that are not arrays, and an
 * empty array go to notesFailure. The error field carries the exception from the background step
 * to onPostExecute.
 */
package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.brimemex.data.Notes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesService {

    private NotesCallback callback;
    /**
     * Written only in the background catch block and read in onPostExecute when the result is
     * null.
     */
    private Exception error;

    public NotesService(NotesCallback callback) {
        this.callback = callback;
    }

    public void getNotes(String RA, String password) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                String service = "notas";
                String urlBase = "https://www.college.example/app/_app/";
                String urlParm = String.format("%s", service);
                // The format leaves the service name unchanged, so the path is urlBase followed by
                // notas.
                String urlString = urlBase + urlParm;

                try {
                    URL url = new URL(urlString);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    // For RA 123 and password "x", the query is RA=123&SENHA=x, with values
                    // percent-encoded.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("RA", RA)
                            .appendQueryParameter("SENHA", password);
                    String query = builder.build().getEncodedQuery();

                    // The method and doOutput are set before this call opens the connection. The
                    // body is fully written and closed before getInputStream reads the reply.
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    InputStream inputStream = connection.getInputStream();

                    // Only logs; the body is still read and parsed afterwards.
                    if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                        Log.i("erro", "erro no post");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder data = new StringBuilder();

                    // readLine removes line endings, so the lines are joined into one string
                    // before parsing.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        data.append(line);
                    }

                    return data.toString();

                } catch (Exception e) {
                    error = e;
                    return null;
                }

            }

            // Builds key=value pairs joined by "&", encoding each part with URLEncoder. For a map
            // holding RA=1 the result is "RA=1".
            private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
                StringBuilder result = new StringBuilder();
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (first)
                        first = false;
                    else
                        result.append("&");

                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }

                return result.toString();
            }

            @Override
            protected void onPostExecute(String data) {

                // A null result comes only from the catch block. An empty body arrives as "" and
                // is rejected by the parser instead.
                if (data == null && error != null) {
                    callback.notesFailure(error);
                    return;
                }

                try {
                    // A reply that is not a JSON array, such as a refusal, is a failure.
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array is reported as a ServiceException failure, and Notes keeps
                    // its previous list.
                    if (jsonArray.length() == 0) {
                        callback.notesFailure(new ServiceException("cidade nao existe"));
                        return;
                    }
                    ArrayList<JSONObject> notes = new ArrayList<>();
                    // A non-object element stops the loop. For [{a}, 7] the list holds one object
                    // and notesSuccess is still called.
                    try {
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            notes.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before the callback, so Notes.getNotes returns this same list inside
                    // notesSuccess.
                    new Notes().populate(notes);
                    callback.notesSuccess(notes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.notesFailure(e);
                }
            }
        }.execute();

    }

    /**
     * Inner, non-static exception, so each instance is bound to an enclosing NotesService. Here it
     * is used for an empty reply.
     */
    public class ServiceException extends Exception {

        public ServiceException(String message) {
            super(message);
        }

    }

}
