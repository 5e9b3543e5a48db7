package br.com.brimemex.services;

import android.net.Uri;
import android.util.Log;

import br.com.brimemex.data.Notification;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the student's notices and one notice's full text, and registers the device for push
 * notifications.
 */
public class NotificationService {

    private NotificationCallback callback;

    public NotificationService(NotificationCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts RA and SENHA; the reply is a JSON array of {Aviso, Mensagem, DtInicio}, stored in
     * Notification before the callback.
     */
    public void getNotifications(String RA, String password) {
        new CollegeTask("Avisos", new Uri.Builder()
                .appendQueryParameter("RA", RA)
                .appendQueryParameter("SENHA", password)) {
            @Override
            void success(String data) throws Exception {
                ArrayList<JSONObject> notifications = list(data);
                new Notification().populate(notifications);
                callback.notificationSuccess(notifications);
            }

            @Override
            void failure(Exception error) {
                callback.notificationFailure(error);
            }
        }.execute();
    }

    /**
     * Posts the notice's id as "aviso"; the reply is an object whose "mensagem" is the full text.
     */
    public void getDetails(String id) {
        new CollegeTask("Avisos/Detalhe", new Uri.Builder()
                .appendQueryParameter("aviso", id)) {
            @Override
            void success(String data) throws Exception {
                JSONObject detail = new JSONObject(data);
                new Notification().populateDetail(detail);
                callback.notificationDetailSuccess(detail);
            }

            @Override
            void failure(Exception error) {
                callback.notificationDetailFailure(error);
            }
        }.execute();
    }

    /**
     * Posts the push service's userId with the student's RA. NotificationCallback has no member
     * for this reply, so a failure is only logged.
     */
    public void registerNotification(String userId, String RA, String active) {
        new CollegeTask("Notificacao/Registrar", new Uri.Builder()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("RA", RA)
                .appendQueryParameter("ativo", active)) {
            @Override
            void success(String data) throws Exception {
                if (new JSONObject(data).optBoolean("erro")) {
                    throw new Exception("erro");
                }
            }

            @Override
            void failure(Exception error) {
                Log.i("erro", "erro ao registrar notificacao", error);
            }
        }.execute();
    }
}
