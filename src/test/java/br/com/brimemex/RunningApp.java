package br.com.brimemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import college.CollegeServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app against the college server stand-in, driven as a student uses it. Each AsyncTask's
 * request runs where it is started, and idle() hands its reply to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    static final String RA = "1801234";
    static final String PASSWORD = "ana2018";

    CollegeServer server;
    ActivityController<MainActivity> mainController;
    MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = CollegeServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
    }

    /** Signs in through LoginActivity, as MainActivity starts it, and comes back to MainActivity. */
    LoginActivity signIn(String ra, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_text)).setText(ra);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_enter).performClick();
        idle();
        if (mainController != null) {
            mainController.pause().resume();
            idle();
        }
        return login;
    }

    void navigate(int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    /** The row at position of the list that the screen shows now. */
    View row(int position) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text shown under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
