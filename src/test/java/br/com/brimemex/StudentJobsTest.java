/*
 * Exercises the screens a signed-in student uses, namely grades, service requests, invoices, the
 * student card and notices, and the failure paths and push registration of the services behind
 * them, against CollegeServer. Before each test signedIn logs in as RA 1801234 and only then
 * starts MainActivity, so the student is saved before MainActivity's first screen. The checks read
 * the shown texts, the dialogs and what the server kept: its requests list, its devices map and
 * its replies.
 */
package br.com.brimemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brimemex.data.Solicitations;
import br.com.brimemex.services.InvoicesCallback;
import br.com.brimemex.services.InvoicesService;
import br.com.brimemex.services.NotesCallback;
import br.com.brimemex.services.NotesService;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The jobs after a login, of the student RA 1801234. */
public class StudentJobsTest extends RunningApp {

    @Before
    public void signedIn() {
        // Login comes first while mainController is still null, because JUnit makes a new instance
        // for each test, so signIn skips the pause and resume and MainActivity is created with the
        // student already saved.
        signIn(RA, PASSWORD);
        startMain();
    }

    @Test
    public void gradesShowAbsencesOrFinalConceptAndOpenSubjectShowsItsGrades() {
        // The notifications item opens the grades list, fetched from the notas service.
        navigate(R.id.navigation_notifications);

        // The first subject shows its absences and the second its presence and final concept; the
        // trailing empty string is a shown TextView with no text.
        assertEquals(Arrays.asList("Matemática Financeira", "FALTAS: 4", ""), texts(row(0)));
        assertEquals(Arrays.asList("Contabilidade Geral", "Perc. Pres.: 95   C. FINAL:A", ""), texts(row(1)));

        // A cell that showed the subject without a final concept, recycled for the one with it.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter notes = list.getAdapter();
        // Binding position 0 and then position 1 to the same holder is how a list recycles a cell;
        // a click must then open subject 1, so subject 0's grade "P1: 7.5" must not appear.
        RecyclerView.ViewHolder cell = notes.createViewHolder(list, 0);
        notes.bindViewHolder(cell, 0);
        notes.bindViewHolder(cell, 1);
        cell.itemView.performClick();
        idle();
        assertFalse(texts(main).contains("P1: 7.5"));

        row(1).performClick();
        idle();
        assertTrue(texts(main).contains("Contabilidade Geral"));

        row(0).performClick();
        idle();
        // Grades absent from the reply are shown as a label with nothing after it.
        assertEquals(Arrays.asList("P1: 7.5", "P2: 6.0", "P3: ", "P4: ", "SUB: ", "SUB 2: ", "EXAME: "),
                texts(main.findViewById(R.id.content_view)));
    }

    @Test
    public void serviceRequestShowsPriceAndIsSent() throws Exception {
        // The events item opens the service request form, whose spinner is filled from
        // Solicitacoes.
        navigate(R.id.navigation_events);
        Spinner spinner = main.findViewById(R.id.solicitation_spinner);
        TextView price = main.findViewById(R.id.solicitation_price);

        assertEquals(3, spinner.getCount());
        assertEquals("Declaração de matrícula", spinner.getItemAtPosition(0));
        // With the first service selected the price line is empty; choosing the second one fills
        // it.
        assertEquals("", price.getText().toString());
        spinner.setSelection(1);
        idle();
        assertEquals("O valor de R$15,00 será cobrado em sua próxima mensalidade", price.getText().toString());

        main.findViewById(R.id.solicitation_enter).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sucesso"));
        // The server adds a request only when it accepts one, so the last entry is this send.
        JSONObject kept = server.requests.get(server.requests.size() - 1);
        assertEquals(RA, kept.getString("RA"));
        assertEquals("2", kept.getString("SERVICO"));
        assertEquals("Histórico escolar", kept.getString("DESCRICAO"));
    }

    @Test
    public void refusedServiceRequestShowsAlert() {
        navigate(R.id.navigation_events);
        int kept = server.requests.size();
        // With the saved student cleared, the send must show the alert and the server must keep no
        // new request.
        main.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().clear().commit();

        main.findViewById(R.id.solicitation_enter).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(texts(alert.getWindow().getDecorView()).contains("Não foi possível enviar sua solicitação. Tente novamente."));
        assertEquals(kept, server.requests.size());
    }

    @Test
    public void sendWithNoServiceListedSendsNothing() {
        // A new start whose saved password the server no longer takes gets no service list.
        new Solicitations().populate(new ArrayList<>());
        // A password CollegeServer doesn't match makes Solicitacoes reply {"erro": true}, so the
        // spinner gets no services.
        main.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("PASSWORD", "trocada").commit();
        navigate(R.id.navigation_events);
        assertEquals(0, ((Spinner) main.findViewById(R.id.solicitation_spinner)).getCount());
        int kept = server.requests.size();

        // Sending with no service listed must not add a request on the server.
        main.findViewById(R.id.solicitation_enter).performClick();
        idle();
        assertEquals(kept, server.requests.size());
    }

    @Test
    public void invoiceOpensWithItsBarcodeLineToCopy() {
        // The invoices item lists the student's invoices from Boleto/RetornaBoletos/.
        navigate(R.id.navigation_invoices);

        // A row's texts: due date, type, message and value.
        assertEquals(Arrays.asList("10/01/2027", "Mensalidade", "Pagável em qualquer banco até o vencimento", "R$ 850,00"),
                texts(row(0)));
        row(1).performClick();
        idle();

        // Robolectric only records the started intent, so the test builds InvoiceActivity from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), opened.getComponent().getClassName());
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, opened).setup().get();
        // The line CollegeServer's Boleto/Index returns for the second invoice.
        String line = "23790.50400 41991.001007 02000.500204 3 10540000085000";
        assertEquals(Arrays.asList("Nome: Ana Souza", "Data de Vencimento: 10/02/2027", line), texts(invoice).subList(0, 3));

        // The copy button must put exactly that line on the clipboard.
        invoice.findViewById(R.id.invoice_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invoice.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nextStudentWithoutInvoicesSeesNone() {
        // A second student signs in during the same run; the invoice list must follow the new RA
        // and be empty.
        signIn("18005678", "bruno2018");
        navigate(R.id.navigation_invoices);

        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void failedInvoicesFetchReachesTheMainThreadOnce() throws Exception {
        // No server certificate is trusted, as on a network that intercepts the connection.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Initialised with an empty TrustManager array, the context trusts no certificate, so the
        // HTTPS request fails in its handshake.
        SSLContext untrusted = SSLContext.getInstance("TLS");
        untrusted.init(null, new TrustManager[0], null);
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A real background thread here, unlike the Runnable::run executor RunningApp sets, so the
        // test can tell on which thread invoicesError runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        List<Boolean> onMainThread = new ArrayList<>();
        // Set before the request and restored in finally, because the default factory is shared by
        // every later test in the JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusted.getSocketFactory());
        try {
            new InvoicesService(new InvoicesCallback() {
                public void invoicesSuccess(ArrayList<JSONObject> data) {
                }

                public void invoicesError(Exception error) {
                    onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                }
            }).getInvoicesList(RA);
            // Waiting up to 30 seconds lets doInBackground end, so the following idle() runs the
            // result that was posted to the main looper.
            background.shutdown();
            background.awaitTermination(30, TimeUnit.SECONDS);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        idle();
        // Exactly one failure call, and it ran on the main thread.
        assertEquals(Arrays.asList(true), onMainThread);
    }

    @Test
    public void refusedGradesFetchIsAFailure() {
        List<Exception> failures = new ArrayList<>();
        // With a password CollegeServer doesn't match, the notas reply is {"erro": true} rather
        // than a grades array, and that must end in exactly one notesFailure.
        new NotesService(new NotesCallback() {
            public void notesSuccess(ArrayList<JSONObject> data) {
            }

            public void notesFailure(Exception error) {
                failures.add(error);
            }
        }).getNotes(RA, "trocada");
        idle();
        assertEquals(1, failures.size());
    }

    @Test
    public void studentCardShowsStudentAndBarcodeAndLogsOut() {
        // The profile item opens StudentCardActivity for the saved student.
        shadowOf(main).clickMenuItem(R.id.profile);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentCardActivity.class.getName(), opened.getComponent().getClassName());
        StudentCardActivity card = Robolectric.buildActivity(StudentCardActivity.class, opened).setup().get();

        assertEquals(Arrays.asList("Ana Souza", "Administração", RA), texts(card).subList(0, 3));
        assertNotNull(((ImageView) card.findViewById(R.id.card_image)).getDrawable());
        BitmapDrawable barcode = (BitmapDrawable) ((ImageView) card.findViewById(R.id.barcode_image)).getDrawable();
        // The barcode bitmap is drawn 400 pixels wide.
        assertEquals(400, barcode.getBitmap().getWidth());

        // Logout must close the card and clear the saved student; resuming MainActivity then shows
        // no greeting.
        card.findViewById(R.id.card_logout).performClick();
        assertTrue(card.isFinishing());
        assertTrue(card.getSharedPreferences("DATA", Context.MODE_PRIVATE).getAll().isEmpty());
        mainController.pause().resume();
        assertEquals("", main.getSupportActionBar().getSubtitle());

        // Opened again, as when Android restores it, the card has no student to show.
        StudentCardActivity empty = Robolectric.buildActivity(StudentCardActivity.class).setup().get();
        assertEquals("", ((TextView) empty.findViewById(R.id.card_ra)).getText().toString());
    }

    @Test
    public void noticeOpensWithItsFullText() {
        // The notification button opens the notices list from Avisos.
        shadowOf(main).clickMenuItem(R.id.notification_button);
        idle();

        assertEquals(Arrays.asList("Rematrícula aberta", "Dia: 05/01/2027"), texts(row(0)));
        // The second notice's id goes to Avisos/Detalhe, whose "mensagem" is the full text shown.
        row(1).performClick();
        idle();
        assertEquals(Arrays.asList("A prova substitutiva de Matemática Financeira será no dia 20/01, às 19h, na sala 12."),
                texts(main.findViewById(R.id.content_view)));
    }

    @Test
    public void startRegistersThisInstallForTheStudent() {
        List<String> ids = new ArrayList<>();
        // The OneSignal class used here keeps one install id in SharedPreferences, so this call
        // gives the same id the app posted when MainActivity started.
        OneSignal.idsAvailable((userId, registrationId) -> ids.add(userId));

        // CollegeServer keeps the last userId for each RA, so this checks that the app registered
        // this install for RA 1801234.
        assertEquals(ids.get(0), server.devices.get(RA));
    }
}
