package br.com.brimemex.services;

import android.os.AsyncTask;

import br.com.brimemex.data.News;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the news with a GET request and stores them in News before calling back.
 */
public class TimelineService {

    private TimelineCallback callback;
    private Exception error;

    public TimelineService(TimelineCallback callback) {
        this.callback = callback;
    }

    public void getNews() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Noticias", null);
                } catch (Exception e) {
                    // Kept in a field because onPostExecute receives only the string.
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                if (data == null && error != null) {
                    callback.timelineFailure(error);
                    return;
                }

                try {
                    ArrayList<JSONObject> news = CollegeRequest.list(data);
                    // Stored before the callback, so the callback can already read
                    // News.getNewsStatic().
                    new News().populate(news);
                    callback.timelineSuccess(news);
                } catch (Exception e) {
                    callback.timelineFailure(e);
                }
            }
        }.execute();
    }
}
