/*
 * Checks what anyone sees before signing in: the news list and a news card's detail, the events
 * list, and that each item that needs a student opens LoginActivity instead. Each test starts
 * MainActivity afresh against the one CollegeServer that RunningApp shares across tests. Rows are
 * read through RunningApp's row and texts helpers after idle() has run the replies on the main
 * thread.
 */
package br.com.brimemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.ImageView;

import br.com.brimemex.Fragments.EmptyFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsAndEventsTest extends RunningApp {

    @Test
    public void startShowsLoadingThenNewsCards() {
        // server.ras keeps growing across tests, because start() returns one server per class
        // loader, so only the entries after this mark belong to this start.
        int asked = server.ras.size();
        startMain();

        // Nobody has signed in, so no request names a student.
        for (String ra : server.ras.subList(asked, server.ras.size())) {
            // Null when a request posted no RA field, as a GET with no body gives; empty when the
            // form carried an empty RA.
            assertTrue(ra == null || ra.isEmpty());
        }

        // The latest dialog is the loading progress, already dismissed once idle() has handled the
        // replies.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Carregando...", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        assertTrue(main.getSupportActionBar().isShowing());
        Menu items = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        assertEquals(5, items.size());

        // A row's texts in layout order, the title and then the text.
        assertEquals(Arrays.asList("Inscrições abertas para o vestibular",
                "As inscrições para o vestibular do meio do ano vão até 30 de abril, pela página da faculdade."), texts(row(0)));
        assertEquals("Biblioteca com novo horário", texts(row(1)).get(0));
    }

    @Test
    public void newsCardShowsDetailAndUpGoesBack() throws InterruptedException {
        startMain();
        // Opening the first card replaces the list with its detail and shows the up arrow.
        row(0).performClick();
        idle();

        List<String> shown = texts(main);
        assertTrue(shown.contains("Inscrições abertas para o vestibular"));
        assertTrue(shown.contains("As inscrições para o vestibular do meio do ano vão até 30 de abril, pela página da faculdade."));
        assertTrue(upShown());
        ImageView image = main.findViewById(R.id.detail_image);
        // The drawable can arrive after the first idle, so the test polls up to 200 times every 50
        // ms, about 10 seconds, running the main looper each round so a finished load is applied.
        for (int wait = 0; wait < 200 && image.getDrawable() == null; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());

        // Pressing up returns to the list: the detail image is gone, the second row shows again
        // and the up arrow is hidden.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        assertNull(main.findViewById(R.id.detail_image));
        assertEquals("Biblioteca com novo horário", texts(row(1)).get(0));
        assertFalse(upShown());
    }

    @Test
    public void eventsShowTheirDaysOrAllDay() {
        startMain();
        // The dashboard item shows the events from the Eventos reply.
        navigate(R.id.navigation_dashboard);

        assertEquals(Arrays.asList("Semana Acadêmica", "Dia: 15/03/2027", "Fim: 19/03/2027"), texts(row(0)));
        assertEquals(Arrays.asList("Feriado de Tiradentes", "Dia: 21/04/2027", "O dia todo"), texts(row(1)));
    }

    @Test
    public void withoutLoginEveryProtectedItemOpensLogin() {
        startMain();
        // Three bottom items and, below, two toolbar items need a signed-in student; each must
        // start LoginActivity.
        for (int item : new int[] {R.id.navigation_notifications, R.id.navigation_events, R.id.navigation_invoices}) {
            navigate(item);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each round
            // checks only the activity its own click started.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The content stays an EmptyFragment rather than the protected screen.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof EmptyFragment);
        }
        for (int item : new int[] {R.id.profile, R.id.notification_button}) {
            shadowOf(main).clickMenuItem(item);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private boolean upShown() {
        // True when the action bar's display options have the home-as-up bit set.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
