/*
 * Posts the given RA as a form parameter to the RetornaBoletos endpoint on a background AsyncTask
 * and parses the reply on the main thread. The reply must be a JSON object whose "boletos" array
 * holds the invoices. Those objects are stored in Invoices and passed to invoicesSuccess. Network
 * errors and malformed replies go to invoicesError, and the error field carries the background
 * exception across threads.
 */
package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.brimemex.data.Invoices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesService {

    private InvoicesCallback callbackInvoices;
    /**
     * Set when the background request throws. onPostExecute checks it only when the result is
     * null.
     */
    private Exception error;

    public InvoicesService(InvoicesCallback callbackInvoices) {
        this.callbackInvoices = callbackInvoices;
    }

    public void getInvoicesList(String RA) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                String service = "RetornaBoletos";
                String urlBase = "https://www.college.example/app/_app/Boleto/";
                // The "%s/" pattern adds a trailing slash, so the request path is
                // Boleto/RetornaBoletos/ under the base.
                String urlParm = String.format("%s/", service);
                String urlString = urlBase + urlParm;

                try {
                    URL url = new URL(urlString);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    // Builds the form body, percent-encoded; an RA of 123 becomes RA=123.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("RA", RA);
                    String query = builder.build().getEncodedQuery();

                    // The request method and doOutput must be set before this call opens the
                    // connection. The writer is closed before the response is read.
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    InputStream inputStream = connection.getInputStream();

                    // Only logs; reading continues whatever the status.
                    if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                        Log.i("erro", "erro no post");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder data = new StringBuilder();

                    // readLine drops line endings, so the reply reaches the parser as one
                    // continuous string.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        data.append(line);
                    }

                    return data.toString();

                } catch (Exception e) {
                    error = e;
                    return null;
                }

            }

            @Override
            protected void onPostExecute(String data) {

                // A null result happens only after the catch block has stored the exception.
                if (data == null && error != null) {
                    callbackInvoices.invoicesError(error);
                    return;
                }

                try {
                    // A body that is not a JSON object, including an empty one, throws here and
                    // ends in invoicesError.
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONArray throws if "boletos" is missing or not an array. That is an
                    // error. An empty array replaces the stored invoices too.
                    JSONArray jsonArray = jsonObject.getJSONArray("boletos");
                    ArrayList<JSONObject> invoices = new ArrayList<>();
                    // A non-object element stops the loop early. For {"boletos":[{..},"x"]} the
                    // list keeps one object and success is still reported.
                    try {
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            invoices.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before the callback, so Invoices.getInvoices returns this same list
                    // inside invoicesSuccess.
                    new Invoices().populate(invoices);
                    callbackInvoices.invoicesSuccess(invoices);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackInvoices.invoicesError(e);
                }
            }
        }.execute();

    }
}
