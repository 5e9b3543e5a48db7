/*
 * Collects a login and password, sends them through LoginService, and on success stores them with
 * the User profile fields in the "DATA" preferences that MainActivity and StudentCardActivity
 * read. The activity is its own LoginCallback. The Enter handler opens a progress dialog that
 * loginSuccess or loginFailure closes. loginSuccess saves before finishing, so MainActivity's
 * onResume finds the stored name when control returns.
 */
package br.com.brimemex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.brimemex.data.User;
import br.com.brimemex.services.LoginCallback;
import br.com.brimemex.services.LoginService;

import org.json.JSONObject;

public class LoginActivity extends Activity implements LoginCallback {

    private Button lCancel;
    private Button lEnter;
    private ProgressDialog dialog;
    private EditText lLogin;
    private EditText lPassword;

    private SharedPreferences settings;
    /**
     * Preferences file name; MainActivity and StudentCardActivity use the same name to read and
     * clear the login.
     */
    private static final String data = "DATA";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.login);

        lLogin = findViewById(R.id.login_text);
        lPassword = findViewById(R.id.login_password);
        lEnter = findViewById(R.id.login_enter);
        lCancel = findViewById(R.id.login_cancel);

        lCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click and stored in the field, so the callbacks
                // dismiss the one from the latest attempt.
                dialog = new ProgressDialog(LoginActivity.this);
                dialog.setMessage("Autenticando...");
                dialog.show();

                String login = lLogin.getText().toString();
                String password = lPassword.getText().toString();


                // With either field empty, the dialog is closed at once and no request or message
                // is produced.
                if (!login.isEmpty() && !password.isEmpty()) {
                    new LoginService(LoginActivity.this)
                            .doLogin(login, password);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The text fields are read again here, not the values sent to doLogin, and the name, photo and
     * course are whatever the static User fields hold at this moment. MainActivity treats a
     * non-empty NAME as logged in.
     */
    public void saveUserInfo() {
        settings = getSharedPreferences(data, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        editor.putString("RA", lLogin.getText().toString());
        editor.putString("NAME", User.getName());
        editor.putString("PASSWORD", lPassword.getText().toString());
        editor.putString("PHOTO", User.getPhoto());
        editor.putString("COURSE", User.getCourse());





        // commit writes synchronously, so the values are stored before finish returns control to
        // MainActivity.
        editor.commit();
    }

    @Override
    public void loginSuccess(JSONObject response) {

        // Saving must come before finish so the next verifyLogin in MainActivity sees the new
        // NAME.
        saveUserInfo();
        dialog.dismiss();
        finish();
    }

    @Override
    public void loginFailure(Exception e) {
        dialog.dismiss();

        // The same wrong-credentials message is shown for any exception the service reports; the
        // OK button does nothing beyond closing the alert.
        new AlertDialog.Builder(this)
                .setTitle("Ops! \ud83d\ude25")
                .setMessage("Seu login ou a sua senha est\u00e3o errados. Tente novamente.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

}
