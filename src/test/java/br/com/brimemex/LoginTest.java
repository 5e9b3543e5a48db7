/*
 * Drives LoginActivity through signIn against CollegeServer and checks what a right password, a
 * wrong one, an empty field and the cancel button each do. The outcome is read from the saved
 * "DATA" preferences, the action bar subtitle and the latest dialog. Each test starts MainActivity
 * first, so signIn also pauses and resumes it before the subtitle is read.
 */
package br.com.brimemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends RunningApp {

    /**
     * The app's saved student, read through MainActivity's context; it must stay empty whenever a
     * login fails.
     */
    private SharedPreferences saved() {
        return main.getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordSavesStudentClosesAndGreets() {
        startMain();
        // RA and PASSWORD match a student in CollegeServer, so its Login service replies with that
        // student's Nome, Foto and CURSO.
        LoginActivity login = signIn(RA, PASSWORD);

        assertTrue(login.isFinishing());
        assertEquals("Ana Souza", saved().getString("NAME", ""));
        assertEquals(RA, saved().getString("RA", ""));
        assertEquals(PASSWORD, saved().getString("PASSWORD", ""));
        assertEquals("Administração", saved().getString("COURSE", ""));
        // The photo is checked only for being present, not for its value.
        assertFalse(saved().getString("PHOTO", "").isEmpty());
        assertEquals("Olá, Ana Souza", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void wrongPasswordShowsAlertAndSavesNothing() {
        startMain();
        // A password CollegeServer doesn't match makes Login reply {"erro": true}.
        LoginActivity login = signIn(RA, "errada");

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(texts(alert.getWindow().getDecorView()).contains("Ops! \ud83d\ude25"));
        assertFalse(login.isFinishing());
        assertTrue(saved().getAll().isEmpty());
        // With no student saved, the greeting is empty.
        assertEquals("", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void emptyFieldSendsNothing() {
        startMain();
        // A valid RA with an empty password must not reach the server.
        LoginActivity login = signIn(RA, "");

        // A sent request would be refused and show the alert: the last dialog is the closed progress.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertTrue(saved().getAll().isEmpty());
    }

    @Test
    public void cancelCloses() {
        startMain();
        // The fields don't matter here; only the cancel button is pressed.
        LoginActivity login = signIn("", "");
        login.findViewById(R.id.login_cancel).performClick();

        assertTrue(login.isFinishing());
    }
}
