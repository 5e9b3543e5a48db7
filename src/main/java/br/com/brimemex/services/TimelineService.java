package br.com.brimemex.services;

import br.com.brimemex.data.News;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the news with a GET request and stores them in News before calling back.
 */
public class TimelineService {

    private TimelineCallback callback;

    public TimelineService(TimelineCallback callback) {
        this.callback = callback;
    }

    /**
     * The reply is a JSON array of {Titulo, Texto, Imagem}.
     */
    public void getNews() {
        new CollegeTask("Noticias", null) {
            @Override
            void success(String data) throws Exception {
                ArrayList<JSONObject> news = list(data);
                // Stored before the callback, so the callback can already read
                // News.getNewsStatic().
                new News().populate(news);
                callback.timelineSuccess(news);
            }

            @Override
            void failure(Exception error) {
                callback.timelineFailure(error);
            }
        }.execute();
    }
}
