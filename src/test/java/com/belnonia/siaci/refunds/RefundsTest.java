/*
 * Logs in as a member against the shared server, opens Home and follows a menu entry to the refund
 * statements or to the request history, then checks paging, details, downloads and the alert
 * subscription. Most tests go through open, which clicks the menu text and settles until the first
 * page has loaded; two tests start the request detail directly through its IntentFactory. Paging
 * is driven by clicking "Voir plus" or the page buttons and then settling or polling, so that
 * background loads can finish. The last test fetches a page over HTTP itself and hands its JSON to
 * a RefundsListTask subclass to check the parser.
 */
package com.belnonia.siaci.refunds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.ViewIdentifiers;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.activities.refund.RefundRequestHistoryDetailActivity;
import com.belnonia.siaci.model.webservices.RefundsList;
import com.belnonia.siaci.network.RefundsListTask;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/** Refund statements and the refund request history, from Home after login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RefundsTest {

    /** The texts shown, amounts with a decimal point whatever locale the app's price format took. */
    private static List<String> texts(Activity activity) {
        // Turns a decimal comma into a point only between a digit and exactly two digits followed
        // by " EUR": "70,00 EUR" becomes "70.00 EUR", and any other comma is left as it is.
        return AppDriver.texts(activity).stream().map(t -> t.replaceAll("(\\d),(\\d\\d EUR)", "$1.$2")).toList();
    }

    /**
     * Starts or reuses the server and a session, clicks the Home entry by its text, and returns
     * the screen it started after letting that screen's first load finish.
     */
    private static Activity open(String menu) throws Exception {
        StandInServer.shared();
        AppDriver.session("demo", "secret");
        Activity home = AppDriver.launch(HomeActivity.class);
        AppDriver.click(home, menu);
        Activity screen = AppDriver.next(home, 5);
        AppDriver.settle(2);
        return screen;
    }

    @Test
    public void statementsPageToTheLastOpenToACareLineAndSubscribeToAlerts() throws Exception {
        // The hyphen belongs to the label as Home shows it, so the click must match it exactly.
        Activity list = open("Mes rembour-sements");
        // Pages until "Voir plus" is gone, capped at four more pages so that a list which never
        // ends cannot loop forever; eight statements are then listed.
        for (int page = 1; page < 5 && AppDriver.find(list, "Voir plus") != null; page++) {
            AppDriver.click(list, "Voir plus");
            AppDriver.settle(1);
        }
        assertNull(AppDriver.find(list, "Voir plus"));
        assertEquals(8, ((ListView) list.findViewById(R.id.listRefund)).getCount());

        AppDriver.click(list, "20/11/2026");
        Activity detail = AppDriver.next(list, 5);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("70.00 EUR payés le 20/11/2026"));
        // Jean's two lines (first and third) stand together, before Claire's
        assertEquals(List.of("Soins de Jean MARTIN", "Consultation généraliste", "Radiologie", "Soins de Claire MARTIN", "Pharmacie"),
                texts.stream().filter(t -> t.startsWith("Soins de") || t.matches("[A-Z][a-zé ]+")).toList());

        AppDriver.click(detail, "Radiologie");
        Activity health = AppDriver.next(detail, 5);
        assertTrue(texts(health).containsAll(List.of("Soin du 07/10/2026", "Bénéficiaire : JEAN MARTIN", "20.00 EUR", "18.00 EUR", "15.00 EUR")));

        // The statement list stays alive below the detail screens, so its subscription link can
        // still be clicked.
        AppDriver.click(list, "Me prévenir des nouveaux remboursements");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(list, "Me prévenir des nouveaux remboursements") == null, 5));
        // A fresh login reads the member's push setting as the server now holds it after the
        // subscription.
        assertEquals(3, AppDriver.session("demo", "secret").getPush());
    }

    @Test
    public void statementsShownByShowMoreStayListedWhenTheDeviceTurns() throws Exception {
        Activity list = open("Mes rembour-sements");
        AppDriver.click(list, "Voir plus");
        AppDriver.settle(1);
        Activity turned = AppDriver.rotate(list);
        // One "Voir plus" shows six rows, and the recreated screen must keep them instead of
        // reloading only the first page.
        assertEquals(6, ((ListView) turned.findViewById(R.id.listRefund)).getCount());
        AppDriver.click(turned, "Voir plus");
        AppDriver.settle(1);
        assertNull(AppDriver.find(turned, "Voir plus"));
        // The next "Voir plus" continues after the rows kept through rotation, reaching eight rows
        // with no more to load.
        assertEquals(8, ((ListView) turned.findViewById(R.id.listRefund)).getCount());
    }

    @Test
    public void statementPaidToAThirdPartyShowsTheThirdPartyNumber() throws Exception {
        Activity list = open("Mes rembour-sements");
        // This loop has no cap, since the statement paid to a third party is only reached after
        // every page has loaded.
        while (AppDriver.find(list, "Voir plus") != null) {
            AppDriver.click(list, "Voir plus");
            AppDriver.settle(1);
        }
        AppDriver.click(list, "12/08/2026");
        List<String> texts = texts(AppDriver.next(list, 5));
        assertTrue(texts.toString(), texts.contains("Versé à TP-450812"));
    }

    @Test
    public void historyRequestShowsItsStateGetsItsPdfAndASupportingDocument() throws Exception {
        Activity list = open("Historique de mes demandes");
        AppDriver.click(list, "DR-8006");
        Activity detail = AppDriver.next(list, 5);
        AppDriver.settle(2);
        assertTrue(AppDriver.texts(detail).containsAll(List.of("15/09/2026", "DR-8006", "En attente depuis le 17/09/2026")));

        detail.findViewById(ViewIdentifiers.pdfButton).performClick();
        // The viewer is looked for among the activities started on the application, polled until
        // the PDF download finishes.
        assertTrue(AppDriver.waitUntil(() -> Shadows.shadowOf(detail.getApplication()).peekNextStartedActivity() != null, 5));
        Intent shown = Shadows.shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", shown.getType());
        // Takes the first file of the PDF folder; startsWith allows for a suffix after the
        // request's file name.
        File pdf = new File(detail.getFilesDir(), "siaciAppDataPdf").listFiles()[0];
        assertTrue(pdf.getName().startsWith("demande_8006.pdf"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/request.pdf")), Files.readAllBytes(pdf.toPath()));

        // the download manager gets the document, which opens when the download completes
        AppDriver.click(detail, "facture_6.pdf");
        // Clicking a document only queues one DownloadManager request; AppDriver.download
        // completes it and returns the saved file.
        assertEquals(1, Shadows.shadowOf((DownloadManager) detail.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
        File saved = AppDriver.download();
        assertEquals("facture_6.pdf", saved.getName());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/document.pdf")), Files.readAllBytes(saved.toPath()));
        AppDriver.settle(0.5);
        // Once the download has completed, the document opens as a file URI in an ACTION_VIEW
        // intent.
        shown = Shadows.shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(Uri.fromFile(saved), shown.getData());
    }

    @Test
    public void historyPagesToTheLastWithEachStateLabel() throws Exception {
        Activity list = open("Historique de mes demandes");
        List<String> page1 = AppDriver.texts(list);
        // The first page shows one label for each state and the page counter, and the before
        // button stays disabled on it.
        assertTrue(page1.toString(), page1.containsAll(List.of("Brouillon", "En attente", "Documents reçus", "Annulée", "En cours", "1/2")));
        assertFalse(list.findViewById(ViewIdentifiers.beforeButton).isEnabled());

        list.findViewById(ViewIdentifiers.afterButton).performClick();
        // the label changes at once, the rows once the list's diff comes back from its thread
        AppDriver.waitUntil(() -> AppDriver.find(list, "DR-8002") != null, 5);
        List<String> page2 = AppDriver.texts(list);
        assertTrue(page2.toString(), page2.containsAll(List.of("DR-8002", "Pièces supplémentaires", "DR-8001", "Terminée", "2/2")));
        assertFalse(page2.contains("DR-8003"));
        // On the last page the after button is disabled and the before button is enabled, and no
        // row of the first page remains.
        assertFalse(list.findViewById(ViewIdentifiers.afterButton).isEnabled());
        assertTrue(list.findViewById(ViewIdentifiers.beforeButton).isEnabled());
    }

    @Test
    public void draftRequestHidesThePdfAndDocuments() throws Exception {
        StandInServer.shared();
        AppDriver.session("demo", "secret");
        // The detail is started directly for request 8007, with no list in front of it.
        Activity detail = AppDriver.launch(RefundRequestHistoryDetailActivity.class,
                RefundRequestHistoryDetailActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "8007"));
        AppDriver.settle(2);
        List<String> texts = AppDriver.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("DR-8007", "Brouillon enregistré le 18/08/2026")));
        // A draft shows neither the PDF button nor its document rows.
        assertFalse(texts.contains("Télécharger le PDF"));
        assertFalse(texts.contains("facture_7.pdf"));
    }

    @Test
    public void serverErrorOnARequestShowsTheMessageAndClosesTheScreen() throws Exception {
        StandInServer.shared();
        AppDriver.session("demo", "secret");
        Activity detail = AppDriver.launch(RefundRequestHistoryDetailActivity.class,
                RefundRequestHistoryDetailActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "9999"));
        // Request 9999 is answered with a server error, whose message shows in a dialog; its "OK"
        // then finishes the screen.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("Une erreur serveur est survenue."), 5));
        AppDriver.click(detail, "OK");
        assertTrue(detail.isFinishing());
    }

    /** A statements page whose body carries "decomptes" at the root instead of under "response" is read from the root. */
    @Test
    public void statementsPageAtTheRootIsReadFromTheRoot() throws Exception {
        StandInServer.shared();
        AppDriver.session("demo", "secret");
        // The page 3 URL is requested with the session's key in the X-ApiKey header, as the app's
        // own requests send it.
        Request page = new Request.Builder().url(SiaciApplication.getDecomptesUrl().getUrl() + "&page=3")
                .header("X-ApiKey", SiaciApplication.getLoggedUser().getKey()).build();
        String root;
        try (Response response = new OkHttpClient().newCall(page).execute()) {
            // Only the "response" subtree is kept, so the body handed to the parser carries
            // "decomptes" at its root.
            root = new ObjectMapper().readTree(response.body().string()).get("response").toString();
        }
        // This local subclass exposes the protected parseResponse; the null and empty constructor
        // arguments are enough because only parsing runs.
        class Task extends RefundsListTask {
            Task() {
                super(null, "", RuntimeEnvironment.getApplication(), null);
            }

            RefundsList read(String body) throws Exception {
                return parseResponse(body);
            }
        }
        RefundsList list = new Task().read(root);
        assertEquals(3, list.getCurrentPage());
        assertEquals(3, list.getTotalPages());
        assertEquals("14/09/2026", new java.text.SimpleDateFormat("dd/MM/yyyy").format(list.getRefundDetails().get(0).getParsedDate()));
        // A body without "decomptes" parses to null rather than to an empty list.
        assertNull(new Task().read("{\"PAGE\":1}"));
    }
}
