/*
 * Posts an invoice identifier as a form-encoded "boleto" parameter to the invoice Index endpoint
 * on a background AsyncTask, collects the reply text, and parses it on the main thread as one JSON
 * object. On success the object is stored in InvoiceCode and passed to invoiceSuccess. Connection
 * errors and replies that cannot be parsed go to invoiceError. The error field hands the
 * background exception to onPostExecute.
 */
package br.com.brimemex.services;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.brimemex.data.InvoiceCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCodeService {

    private InvoiceCodeCallback callback;
    /**
     * Written by doInBackground when the request fails, and read in onPostExecute together with a
     * null result.
     */
    private Exception error;

    public InvoiceCodeService(InvoiceCodeCallback callback) {
        this.callback = callback;
    }

    public void getInvoiceDetails(String invoiceID) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String baseUrl = "https://college.example/app/_app/Boleto/";
                String service = "Index";
                String parm = String.format("%s", service);
                String urlString = baseUrl + parm;

                try {
                    URL url = new URL(urlString);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    // getEncodedQuery percent-encodes the value, so an id such as "12 3" is sent
                    // as boleto=12%203.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("boleto", invoiceID);
                    String query = builder.build().getEncodedQuery();

                    // A 3000 ms connect timeout. It must be set before getOutputStream, which
                    // opens the connection.
                    connection.setConnectTimeout(3000);

                    // The body is written and closed before getInputStream, which completes the
                    // request and waits for the reply.
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    InputStream inputStream = connection.getInputStream();

                    // Only logs; the body is read and parsed whatever the status.
                    if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                        Log.i("erro", "erro no post");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder data = new StringBuilder();

                    // Lines are joined without their line endings into one string for the JSON
                    // parser.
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
                // A null result comes only from the catch block, which also sets error.
                if (data == null && error != null) {
                    callback.invoiceError(error);
                    return;
                }
                JSONObject object;
                try {
                    // A reply that is not a JSON object is an error.
                    object = new JSONObject(data);
                    // Stored before the callback runs, so InvoiceCode.getInvoice already returns
                    // this object inside invoiceSuccess.
                    new InvoiceCode().populateObject(object);
                    callback.invoiceSuccess(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.invoiceError(e);
                }
            }
        }.execute();

    }
}
