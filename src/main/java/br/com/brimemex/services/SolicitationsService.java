package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;

import br.com.brimemex.data.Solicitations;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the services a student can request, and sends one request.
 */
public class SolicitationsService {

    private SolicitationsCallback callback;
    private Exception error;

    public SolicitationsService(SolicitationsCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts RA and SENHA; the reply is a JSON array of {Servico, Descricao, Valor}, stored in
     * Solicitations before the callback.
     */
    public void getSolicitations(String RA, String password) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Solicitacoes", new Uri.Builder()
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
                    callback.solicitationFailure(error);
                    return;
                }

                try {
                    ArrayList<JSONObject> solicitations = CollegeRequest.list(data);
                    new Solicitations().populate(solicitations);
                    callback.solicitationSuccess(solicitations);
                } catch (Exception e) {
                    callback.solicitationFailure(e);
                }
            }
        }.execute();
    }

    /**
     * Posts RA, SERVICO and DESCRICAO. A reply with "erro" true is a failure.
     */
    public void postSolicitation(String service, String description, String RA) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    return CollegeRequest.send("Solicitacoes/Enviar", new Uri.Builder()
                            .appendQueryParameter("RA", RA)
                            .appendQueryParameter("SERVICO", service)
                            .appendQueryParameter("DESCRICAO", description));
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                if (data == null && error != null) {
                    callback.solicitationFailure(error);
                    return;
                }

                try {
                    if (new JSONObject(data).optBoolean("erro")) {
                        callback.solicitationFailure(new Exception("erro"));
                        return;
                    }
                    callback.solicitationsSendSuccess(true);
                } catch (Exception e) {
                    callback.solicitationFailure(e);
                }
            }
        }.execute();
    }
}
