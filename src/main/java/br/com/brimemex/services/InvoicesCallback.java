/*
 * Receives the outcome of InvoicesService: the invoice list or the error.
 */
package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

public interface InvoicesCallback {
    void invoicesSuccess(ArrayList<JSONObject> data);

    void invoicesError(Exception error);
}
