/*
 * Hosts the bottom-navigation screens and is the single callback target for the network services
 * and the fragments' selection listeners. Login state lives in the "DATA" preferences. verifyLogin
 * reads it and copies it into the static User fields. It then starts the per-user requests and
 * registers the push id. It runs on create, on resume and before each guarded screen or menu
 * action. When no name is stored, guarded screens show an empty fragment and LoginActivity is
 * launched. One progress-dialog field is shared. onCreate shows it until the timeline callback
 * arrives. Selecting a notification or an invoice puts a new dialog there, which that request's
 * callback dismisses.
 */
package br.com.brimemex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.brimemex.Fragments.EmptyFragment;
import br.com.brimemex.Fragments.EventsFragment;
import br.com.brimemex.Fragments.InvoicesFragment;
import br.com.brimemex.Fragments.NotesDetailFragment;
import br.com.brimemex.Fragments.NotesFragment;
import br.com.brimemex.Fragments.NotificationDetailFragment;
import br.com.brimemex.Fragments.NotificationFragment;
import br.com.brimemex.Fragments.SolicitationsFragment;
import br.com.brimemex.Fragments.TimelineDetailFragment;
import br.com.brimemex.Fragments.TimelineFragment;
import br.com.brimemex.data.User;
import br.com.brimemex.services.EventsCallback;
import br.com.brimemex.services.EventsService;
import br.com.brimemex.services.InvoiceCodeCallback;
import br.com.brimemex.services.InvoiceCodeService;
import br.com.brimemex.services.InvoicesCallback;
import br.com.brimemex.services.InvoicesService;
import br.com.brimemex.services.LoginCallback;
import br.com.brimemex.services.NotesCallback;
import br.com.brimemex.services.NotesService;
import br.com.brimemex.services.NotificationCallback;
import br.com.brimemex.services.NotificationService;
import br.com.brimemex.services.SolicitationsCallback;
import br.com.brimemex.services.SolicitationsService;
import br.com.brimemex.services.TimelineCallback;
import br.com.brimemex.services.TimelineService;

import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        TimelineCallback,
        EventsCallback,
        NotesCallback,
        SolicitationsCallback,
        TimelineFragment.OnTimelineCardSelected,
        NotificationCallback,
        NotesFragment.OnNotesSelected,
        LoginCallback,
        NotificationFragment.OnNotificationSelected,
        InvoicesCallback,
        InvoicesFragment.OnInvoicesSelected,
        InvoiceCodeCallback
{

    private SharedPreferences settings;
    private static final String data = "DATA";
    /**
     * Shared by the startup load and the notification and invoice detail requests; each callback
     * dismisses whichever dialog the field holds when it arrives.
     */
    private ProgressDialog dialog;
    private Boolean hasLogged = false;

    /**
     * Each tab replaces whatever fragment is in content_view; none of these tab transactions are
     * added to the back stack.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // The timeline is the top level, so the up arrow that detail screens enable is
                    // hidden again here.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_view, TimelineFragment.newInstance(), "home").commit();
                    return true;

                case R.id.navigation_dashboard:


                    getSupportFragmentManager().beginTransaction().replace(R.id.content_view, EventsFragment.newInstance(), "events").commit();

                    return true;

                case R.id.navigation_notifications:

                    // Each tap on a guarded tab runs verifyLogin, which also starts the notes,
                    // notification, solicitation and invoice requests again and re-registers the
                    // push id.
                    if (verifyLogin()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, NotesFragment.newInstance(), "notes").commit();
                    } else {
                        // LoginActivity opens on top while the content is replaced with
                        // EmptyFragment, so the previous tab's screen is not left in place.
                        showLogin();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, EmptyFragment.newInstance(), "empty").commit();
                    }
                    return true;

                case R.id.navigation_events:

                    if (verifyLogin()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, SolicitationsFragment.newInstance(), "solicitation").commit();
                    } else {
                        showLogin();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, EmptyFragment.newInstance(), "empty").commit();

                    }

                    return true;

                case R.id.navigation_invoices:

                    if (verifyLogin()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, InvoicesFragment.newInstance(), "invoices").commit();
                    } else {
                        showLogin();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, EmptyFragment.newInstance(), "empty").commit();

                    }

                    return true;
            }
            // Returning false for an unknown id tells BottomNavigationView not to mark that item
            // as selected.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize notifications
        OneSignal.startInit(this).init();

        // Stays on screen until timelineSuccess or timelineFailure dismisses it; the events and
        // other startup requests do not touch it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Carregando...");
        dialog.show();

        // Init Bottom bar
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // Requests start without waiting; results come back through this activity's callback
        // methods.
        new TimelineService(this).getNews();
        new EventsService(this).getEvents();


        // Without a stored login these are empty strings and are still passed to the two services
        // below; verifyLogin starts the same two requests again when a name is stored.
        String login = getSharedPreferences(data, MODE_PRIVATE).getString("RA", "");
        String password = getSharedPreferences(data, MODE_PRIVATE).getString("PASSWORD", "");

        new SolicitationsService(this).getSolicitations(login, password);
        new InvoicesService(this).getInvoicesList(login);

        verifyLogin();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after LoginActivity or StudentCardActivity finishes, which is how a new login or a
        // logout reaches the subtitle and User; it also runs right after onCreate, so verifyLogin
        // runs twice at startup.
        verifyLogin();
    }

    @Override
    public void timelineSuccess(ArrayList<JSONObject> objects) {
        // Uses add rather than replace, and the fetched list is not passed to the fragment it
        // creates.
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, TimelineFragment.newInstance(), "home").commit();
        dialog.dismiss();
    }

    @Override
    public void timelineFailure(Exception e) {
        dialog.dismiss();
    }

    /**
     * Logged in means a non-empty NAME; the other keys may still be empty and are copied into User
     * as they are. Returns true after starting the per-user requests and the push-id registration.
     */
    private Boolean verifyLogin() {

        settings = getSharedPreferences(data, MODE_PRIVATE);

        String name = settings.getString("NAME", "");
        String login = settings.getString("RA", "");
        String password = settings.getString("PASSWORD", "");
        String photo = settings.getString("PHOTO", "");
        String course = settings.getString("COURSE", "");


        // Returning here skips the push registration, so it happens only for a stored user.
        if (name.isEmpty()) {
            hasLogged = false;
            getSupportActionBar().setSubtitle("");
            return false;
        } else {

            User.setName(name);
            User.setLogin(login);
            User.setPhoto(photo);
            User.setCourse(course);
            User.setPassword(password);

            getSupportActionBar().setSubtitle("Olá, " + name);

            new NotesService(this).getNotes(login, password);
            new NotificationService(this).getNotifications(login, password);

            new SolicitationsService(this).getSolicitations(login, password);

            new InvoicesService(this).getInvoicesList(login);

        }

        // The handler runs when OneSignal has the device id and sends it with the stored login to
        // NotificationService; the captured login is the value read on this call.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                new NotificationService(MainActivity.this).registerNotification(userId, login, "true");
                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);

            }
        });

        hasLogged = true;
        return true;
    }

    private void showLogin() {

        // LoginActivity finishes on success, and onResume then calls verifyLogin to pick up the
        // saved name.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.custom_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow undoes the most recent transaction that was added to the back stack,
            // such as a detail screen.
            getSupportFragmentManager().popBackStack();
        }

        if (id == R.id.profile) {
            if (verifyLogin()) {
                startActivity(new Intent(MainActivity.this, StudentCardActivity.class));
            } else {
                showLogin();
            }
        }

        if (id == R.id.notification_button) {
            if (verifyLogin()) {
                // Added to the back stack so the up arrow or back key returns to the previous
                // content.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_view, NotificationFragment.newInstance(), "notification").addToBackStack("home").commit();
            } else {
                showLogin();
            }
        }
        // Every branch falls through to the default handling, so the result does not signal that
        // an item was consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnTimelineCardSelected(String imageUrl, String title, String description) {
        // Enabled here and disabled again only when the home tab is chosen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TimelineDetailFragment mFragment = TimelineDetailFragment.newInstance(imageUrl, title, description);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mFragment, "timelineDetails").addToBackStack("home").commit();

    }

    /**
     * List results are not used here.
     */
    @Override
    public void notificationSuccess(ArrayList<JSONObject> object) {

    }


    @Override
    public void notificationFailure(Exception e) {

    }

    /**
     * Closes the dialog opened in OnNotificationSelected; optString yields an empty string when
     * "mensagem" is absent.
     */
    @Override
    public void notificationDetailSuccess(JSONObject objects) {
        dialog.dismiss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NotificationDetailFragment mNotificationDetailFragment = NotificationDetailFragment.newInstance(objects.optString("mensagem"));

        // The entry name "notification" is only a label; popBackStack() without arguments ignores
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mNotificationDetailFragment, "notificationDetails").addToBackStack("notification").commit();

    }

    @Override
    public void notificationDetailFailure(Exception e) {
        dialog.dismiss();
    }

    @Override
    public void notesSuccess(ArrayList<JSONObject> objects) {

    }

    @Override
    public void notesFailure(Exception e) {

    }

    /**
     * The seven grade strings are forwarded unchanged to the detail fragment, which is pushed on
     * the back stack so the up arrow returns to the list.
     */
    @Override
    public void OnNotesSelected(String p1, String p2, String p3, String p4, String subs1, String subs2, String exam) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NotesDetailFragment mNotesDetailFragment = NotesDetailFragment.newInstance(p1, p2, p3, p4, subs1, subs2, exam);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mNotesDetailFragment, "notesDetails").addToBackStack("notes").commit();

    }

    public void eventsSuccess(ArrayList<JSONObject> objects) {

    }

    @Override
    public void eventsFailure(Exception e) {

    }

    @Override
    public void solicitationSuccess(ArrayList<JSONObject> objects) {

    }


    @Override
    public void solicitationFailure(Exception e) {

    }

    @Override
    public void solicitationsSendSuccess(Boolean objects) {

    }

    /*
      ::::::::::::::::::::: Rever callbacks ::::::::::::::::::::::
     */

    @Override
    public void loginSuccess(JSONObject response) {
    }

    @Override
    public void loginFailure(Exception e) {

    }


    /**
     * :::::::::::::::::::::: Notification interface ::::::::::::::::::
     */


    @Override
    public void OnNotificationSelected(String id) {
        // A new dialog replaces the field before the request, so notificationDetailSuccess or
        // notificationDetailFailure dismisses this one.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Carregando...");
        dialog.show();

        new NotificationService(this).getDetails(id);
    }

    @Override
    public void OnInvoicesSelected(String id) {
        // The request starts before the dialog is assigned; invoiceSuccess or invoiceError
        // dismisses whatever dialog the field holds when it arrives.
        new InvoiceCodeService(this).getInvoiceDetails(id);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Carregando...");
        dialog.show();
    }

    @Override
    public void invoicesSuccess(ArrayList<JSONObject> objects) {

    }

    @Override
    public void invoicesError(Exception e) {

    }

    @Override
    public void invoiceSuccess(JSONObject objects) {
        dialog.dismiss();
        // InvoiceActivity reads its data from InvoiceCode.getInvoice(); nothing is put in the
        // intent and this argument is not used.
        startActivity(new Intent(this, InvoiceActivity.class));

    }

    @Override
    public void invoiceError(Exception e) {
        dialog.dismiss();
    }
}
