package br.com.brimemex.services;

import android.net.Uri;

import br.com.brimemex.data.Solicitations;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the services a student can request, and sends one request.
 */
public class SolicitationsService {

    private SolicitationsCallback callback;

    public SolicitationsService(SolicitationsCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts RA and SENHA; the reply is a JSON array of {Servico, Descricao, Valor}, stored in
     * Solicitations before the callback.
     */
    public void getSolicitations(String RA, String password) {
        new CollegeTask("Solicitacoes", new Uri.Builder()
                .appendQueryParameter("RA", RA)
                .appendQueryParameter("SENHA", password)) {
            @Override
            void success(String data) throws Exception {
                ArrayList<JSONObject> solicitations = list(data);
                new Solicitations().populate(solicitations);
                callback.solicitationSuccess(solicitations);
            }

            @Override
            void failure(Exception error) {
                callback.solicitationFailure(error);
            }
        }.execute();
    }

    /**
     * Posts RA, SERVICO and DESCRICAO. A reply with "erro" true is a failure.
     */
    public void postSolicitation(String service, String description, String RA) {
        new CollegeTask("Solicitacoes/Enviar", new Uri.Builder()
                .appendQueryParameter("RA", RA)
                .appendQueryParameter("SERVICO", service)
                .appendQueryParameter("DESCRICAO", description)) {
            @Override
            void success(String data) throws Exception {
                if (new JSONObject(data).optBoolean("erro")) {
                    throw new Exception("erro");
                }
                callback.solicitationsSendSuccess(true);
            }

            @Override
            void failure(Exception error) {
                callback.solicitationFailure(error);
            }
        }.execute();
    }
}
