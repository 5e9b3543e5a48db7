/*
 * Holds the signed-in user's profile as static strings shared across the app, each starting as an
 * empty string. LoginService fills login, name, photo and course from the login reply through
 * populate. The password changes only through setPassword.
 */
package br.com.brimemex.data;

import org.json.JSONObject;

public class User{

    private static String login = "";
    private static String password = "";
    private static String name = "";
    private static String photo = "";
    private static String course = "";

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        User.password = password;
    }

    public static void setLogin(String login) {
        User.login = login;
    }

    public static void setName(String name) {
        User.name = name;
    }

    public static void setPhoto(String photo) {
        User.photo = photo;
    }

    public static void setCourse(String course) {
        User.course = course;
    }

    public static String getLogin() {
        return login;
    }

    public static String getName() {
        return name;
    }

    public static String getPhoto() {
        return photo;
    }

    public static String getCourse() {
        return course;
    }

    /**
     * optString returns an empty string for a missing key, so a reply without "Foto" clears the
     * stored photo instead of keeping the old one. The password is left untouched.
     */
    public void populate(JSONObject data) {
        login = data.optString("ALUNO");
        name = data.optString("Nome");
        photo = data.optString("Foto");
        course = data.optString("CURSO");
    }
}
