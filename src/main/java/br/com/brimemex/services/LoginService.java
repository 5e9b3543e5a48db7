/*
 * Sends the RA and password as form fields RA and SENHA in a POST to the Login endpoint on a
 * background AsyncTask, then parses the reply on the main thread. A reply whose "erro" flag is
 * true becomes loginFailure. Otherwise the object fills the static User profile and goes to
 * loginSuccess. Here a non-OK status is turned into a failure in the background step. The error
 * field passes the background exception to onPostExecute.
 */
package br.com.brimemex.services;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.brimemex.data.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {

    private static final String data = "DATA";
    private LoginCallback callback;
    private SharedPreferences settings;
    /**
     * Holds the exception from doInBackground so onPostExecute can report it when the result is
     * null.
     */
    private Exception error;

    public LoginService(LoginCallback callback) {
        this.callback = callback;
    }

    public void doLogin(String RA, String password) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                String service = "Login";
                String urlBase = "https://www.college.example/app/_app/";
                String urlParm = String.format("%s", service);
                String urlString = urlBase + urlParm;

                try {
                    URL url = new URL(urlString);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    // For RA 123 and password "a b", the encoded query is RA=123&SENHA=a%20b.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("RA", RA)
                            .appendQueryParameter("SENHA", password);
                    String query = builder.build().getEncodedQuery();

                    // Opening the output stream sends the request, so the method and doOutput must
                    // already be set. The body is closed before the reply is read.
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    InputStream inputStream = connection.getInputStream();

                    if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                        Log.i("erro", "erro no post");
                        // The throw lands in the catch below, so a non-OK status sets error,
                        // returns null, and ends in loginFailure with this exception.
                        throw new Exception("erro no post");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder data = new StringBuilder();

                    // Lines are concatenated without line endings before JSON parsing.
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

            // Joins each key=value pair with "&", encoding both with URLEncoder, which turns
            // spaces into "+". Pair order follows the HashMap's iteration order.
            private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
                StringBuilder result = new StringBuilder();
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (first)
                        first = false;
                    else
                        result.append("&");

                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }

                return result.toString();
            }

            @Override
            protected void onPostExecute(String data) {

                // A null result comes only from the catch block, which also sets error.
                if (data == null && error != null) {
                    callback.loginFailure(error);
                    return;
                }

                JSONObject jsonObject;
                try {
                    // An empty or non-object body throws JSONException and ends in loginFailure.
                    jsonObject = new JSONObject(data);

                    // optBoolean returns false when "erro" is absent, so a reply without the flag
                    // counts as success.
                    Boolean hasError = jsonObject.optBoolean("erro");

                    if (hasError) {
                        // Created as an inner instance bound to this LoginService, with the
                        // message "error".
                        ServiceException loginException = new ServiceException("error");
                        callback.loginFailure(loginException);
                        return;
                    }

                    // Filled before loginSuccess so the callback can read User's getters. The
                    // password is not set here.
                    new User().populate(jsonObject);

                    callback.loginSuccess(jsonObject);

                } catch (JSONException e) {
                    callback.loginFailure(e);
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    /**
     * Inner, non-static exception; each instance needs an enclosing LoginService.
     */
    public class ServiceException extends Exception {

        public ServiceException(String message) {
            super(message);
        }

    }

}
