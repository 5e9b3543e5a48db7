/*
 * Stores the latest invoice list statically. InvoicesService swaps in the parsed list through
 * populate, and getInvoices returns that same list object, which is empty before any fetch.
 */
package br.com.brimemex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class Invoices implements JSONPopulator {

    private static ArrayList<JSONObject> invoices = new ArrayList<>();

    public static ArrayList<JSONObject> getInvoices() {
        return invoices;
    }

    @Override
    public void populate(ArrayList<JSONObject> data) {
        invoices = data;
    }

    @Override
    public void populateObject(JSONObject data) {

    }
}
