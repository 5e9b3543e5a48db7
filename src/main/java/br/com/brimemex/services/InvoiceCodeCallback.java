/*
 * Receives either the parsed invoice JSON object or the error from InvoiceCodeService.
 */
package br.com.brimemex.services;

import org.json.JSONObject;

public interface InvoiceCodeCallback {
    void invoiceSuccess(JSONObject data);

    void invoiceError(Exception error);
}
