/*
 * Receives the login reply object or the error from LoginService.
 */
package br.com.brimemex.services;

import org.json.JSONObject;

public interface LoginCallback {
    void loginSuccess(JSONObject data);

    void loginFailure(Exception error);
}
