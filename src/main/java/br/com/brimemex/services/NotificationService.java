package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.brimemex.data.Notification;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the student's notices and one notice's full text, and registers the device for push
 * notifications.
 */
public class NotificationService {

    private NotificationCallback callback;
    private Exception error;

    public NotificationService(NotificationCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts RA and SENHA; the reply is a JSON array of {Aviso, Mensagem, DtInicio}, stored in
     * Notification before the callback.
     */
    public void getNotifications(String RA, String password) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Avisos", new Uri.Builder()
                            .appendQueryParameter("RA", RA)
                            .appendQueryParameter("SENHA", password));
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                if (data == null && error != null) {
                    callback.notificationFailure(error);
                    return;
                }

                try {
                    ArrayList<JSONObject> notifications = CollegeRequest.list(data);
                    new Notification().populate(notifications);
                    callback.notificationSuccess(notifications);
                } catch (Exception e) {
                    callback.notificationFailure(e);
                }
            }
        }.execute();
    }

    /**
     * Posts the notice's id as "aviso"; the reply is an object whose "mensagem" is the full text.
     */
    public void getDetails(String id) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Avisos/Detalhe", new Uri.Builder()
                            .appendQueryParameter("aviso", id));
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                if (data == null && error != null) {
                    callback.notificationDetailFailure(error);
                    return;
                }

                try {
                    JSONObject detail = new JSONObject(data);
                    new Notification().populateDetail(detail);
                    callback.notificationDetailSuccess(detail);
                } catch (Exception e) {
                    callback.notificationDetailFailure(e);
                }
            }
        }.execute();
    }

    /**
     * Posts the push service's userId with the student's RA. NotificationCallback has no member
     * for this reply, so a failure is only logged.
     */
    public void registerNotification(String userId, String RA, String active) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Notificacao/Registrar", new Uri.Builder()
                            .appendQueryParameter("userId", userId)
                            .appendQueryParameter("RA", RA)
                            .appendQueryParameter("ativo", active));
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                try {
                    if (data != null && !new JSONObject(data).optBoolean("erro")) {
                        return;
                    }
                } catch (JSONException e) {
                    error = e;
                }
                Log.i("erro", "erro ao registrar notificacao", error);
            }
        }.execute();
    }
}
