package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Success gets the list of services that can be requested, failure gets the exception of either
 * request, and solicitationsSendSuccess tells that a request was accepted.
 */
public interface SolicitationsCallback {
    void solicitationSuccess(ArrayList<JSONObject> data);

    void solicitationFailure(Exception error);

    void solicitationsSendSuccess(Boolean sent);
}
