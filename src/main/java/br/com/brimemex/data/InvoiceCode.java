/*
 * Keeps the last invoice-detail JSON object in a static field. InvoiceCodeService stores it
 * through populateObject, and getInvoice returns null until that happens.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class InvoiceCode implements JSONPopulator {

    private static JSONObject invoice;

    @Override
    public void populate(ArrayList<JSONObject> data) {

    }

    @Override
    public void populateObject(JSONObject data) {
        invoice = data;
    }

    public static JSONObject getInvoice() {
        return invoice;
    }
}
