/*
 * Runs the account screens against the shared server. Each test logs a member in through
 * AppDriver.session, opens Home's drawer and follows a section and an entry to the screen they
 * start. It then waits for the texts that screen shows, the files it writes under its files folder
 * and the intents it starts. The helper sent builds UserDataUpdateTask's query directly, checking
 * how each address type is sent without a screen.
 */
package com.belnonia.siaci.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.AssisteurActivity;
import com.belnonia.siaci.activities.AssuranceCardActivity;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.activities.UserInfoActivity;
import com.belnonia.siaci.composant.PdfViewer;
import com.belnonia.siaci.feature.guarantees.GuaranteesDocumentsActivity;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.network.UserDataUpdateTask;
import com.belnonia.siaci.util.PdfViewerBridge;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.PdfRendererStandIn;
import standin.StandInServer;

/** Account screens opened from Home's drawer: personal info, insurance card, guarantees, assisteur, privacy policy, contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Logs in as the member, opens Home, its drawer, the section and the entry; the screen it starts. */
    private static Activity open(String login, String section, String entry) throws Exception {
        // The password here is the same one sent sets on its data, which is why the expected
        // queries end with pass=secret.
        AppDriver.session(login, "secret");
        Activity home = AppDriver.launch(HomeActivity.class);
        home.findViewById(R.id.toggleSlideMenu).performClick();
        View drawer = home.findViewById(R.id.activity_main_nav_view);
        // Only the act of drawing matters here, not the pixels, so a 1×1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // the drawer slides in as it is drawn
        assertTrue(AppDriver.waitUntil(() -> { home.getWindow().getDecorView().draw(canvas); return drawer.isShown(); }, 5));
        // The section is clicked first to show its entries, then the entry itself.
        AppDriver.click(home, section);
        AppDriver.click(home, entry);
        // Null if the entry started no screen within the wait.
        return AppDriver.next(home, 5);
    }

    /** The screen once it shows these texts (or a message); fails if it did not in time. */
    private static <T extends Activity> T showing(T screen, String... texts) {
        // containsAll ignores order and extra texts; it only requires every wanted text to be
        // present as a whole element.
        List<String> wanted = Arrays.asList(texts);
        // On timeout, the failure message is the screen's description.
        assertTrue(AppDriver.screen(screen), AppDriver.waitUntil(() -> AppDriver.texts(screen).containsAll(wanted), 15));
        return screen;
    }

    /**
     * Sets the text directly, without keystrokes or focus changes.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /**
     * Checks only the view's own visibility flag; a view whose parent is hidden still counts as
     * shown.
     */
    private static boolean shown(Activity screen, int view) {
        return screen.findViewById(view).getVisibility() == View.VISIBLE;
    }

    private static byte[] served(String file) throws Exception {
        // Paths are relative to the working directory. Files written by the app are compared byte
        // for byte with the files the server holds.
        return Files.readAllBytes(Paths.get("stubs/server/data", file));
    }

    /** The file viewer the app started last, from its application context. */
    private static Intent viewer() {
        // getNextStartedActivity removes the intent from Robolectric's queue, unlike
        // peekNextStartedActivity.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void personalInfoChangeIsValidatedSentAndShownOnReopen() throws Exception {
        StandInServer.shared();
        Activity info = showing(open("demo", "Mon compte", "Informations personnelles"), "Valider");
        assertEquals(Arrays.asList("Jean MARTIN", "FR", "US", "France", "12 rue des Lilas", "75011", "Paris",
                "+33 1 23 45 67 89", "jean.martin@example.com", "Valider"), AppDriver.texts(info));
        // Nationality is read-only for this member, while the expatriation country and the address
        // stay editable.
        assertFalse(info.findViewById(R.id.nationalite).isEnabled());
        assertTrue(info.findViewById(R.id.pays_expatriation).isEnabled() && info.findViewById(R.id.address_1).isEnabled());
        // The USA-form fields stay hidden while the address is not of that type.
        assertFalse(shown(info, R.id.numero_et_rue) || shown(info, R.id.city_zip_code) || shown(info, R.id.zip_state));

        // Clicking the country's current value opens the picker, whose title and four choices
        // become the screen's only texts.
        AppDriver.click(info, "US");
        assertEquals(Arrays.asList("Pays d'expatriation", "France", "Royaume-Uni", "États-Unis", "Japon"), AppDriver.texts(info));
        AppDriver.click(info, "Japon");
        // An address without a domain after the "@" is rejected, and the error dialog replaces the
        // screen's texts.
        type(info, R.id.email_input, "jean.martin@example");
        AppDriver.click(info, "Valider");
        assertEquals(Arrays.asList("Adresse e-mail invalide. Veuillez réessayer.", "Ok"), AppDriver.texts(info));
        AppDriver.click(info, "Ok");
        type(info, R.id.email_input, "jean@martin.fr");
        // The surrounding spaces must be gone on reopen, since showing matches whole texts against
        // "3 place Carnot".
        type(info, R.id.address_1, " 3 place Carnot ");
        AppDriver.click(info, "Valider");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(info).contains("MODIFICATIONS ENREGISTRÉES"), 10));
        AppDriver.click(info, "Ok");
        // Ok on the confirmation closes the screen.
        assertTrue(info.isFinishing());
        // reopened in the same session, the read-only nationality stays locked
        assertFalse(showing(AppDriver.launch(UserInfoActivity.class), "Japon").findViewById(R.id.nationalite).isEnabled());

        // a new login fetches the member's data from the server again
        AppDriver.session("demo", "secret");
        showing(AppDriver.launch(UserInfoActivity.class), "Japon", "3 place Carnot", "jean@martin.fr");
    }

    @Test
    public void addressFormFollowsTheTypeWithReadOnlyFieldsLockedAndEachTypeIsSentInItsForm() throws Exception {
        StandInServer.shared();
        // AUTRE, read-only address and phone
        Activity info = showing(open("expat", "Mon compte", "Informations personnelles"), "1-1 Chiyoda", "100-0001 Tokyo", "Japon");
        assertTrue(shown(info, R.id.address_4) && shown(info, R.id.city_zip_code));
        assertFalse(shown(info, R.id.zip_code) || shown(info, R.id.city) || shown(info, R.id.numero_et_rue) || shown(info, R.id.zip_state));
        assertFalse(info.findViewById(R.id.address_1).isEnabled() || info.findViewById(R.id.city_zip_code).isEnabled()
                || info.findViewById(R.id.country).isEnabled() || info.findViewById(R.id.telephone_input).isEnabled());
        assertTrue(info.findViewById(R.id.email_input).isEnabled());

        // choosing the United States as the address country gives the USA form, empty
        AppDriver.session("demo", "secret");
        info = showing(AppDriver.launch(UserInfoActivity.class), "France");
        AppDriver.click(info, "France");
        AppDriver.click(info, "États-Unis");
        assertTrue(shown(info, R.id.informations) && shown(info, R.id.numero_et_rue) && shown(info, R.id.city) && shown(info, R.id.zip_state));
        assertFalse(shown(info, R.id.address_1) || shown(info, R.id.zip_code) || shown(info, R.id.city_zip_code));
        // Switching the country to the United States clears the fields rather than carrying the
        // old city over.
        assertEquals("", ((TextView) info.findViewById(R.id.city)).getText().toString());

        // The prefix and suffix are shared by all three address types; only the address part
        // between them differs.
        String common = "module=rest&controller=model&ressource=Data-Adherent&nationalite=FR&paysexpat=US&";
        String tail = "&email=a%40b.fr&telephone=%2B33%201&pass=secret&action=post";
        // In the FR form, " 1 rue A " is sent trimmed as 1%20rue%20A, adresse4 goes out as
        // localite and code_postal as cp. The phone "+33 1 " arrives as %2B33%201, trimmed as
        // well.
        assertEquals(common + "adresse1=1%20rue%20A&adresse2=&localite=BP%202&ville=Paris&cp=75011&pays=France" + tail,
                sent("FR", "\"adresse1\":\" 1 rue A \",\"adresse2\":\"\",\"adresse4\":\"BP 2\",\"ville\":\"Paris\",\"code_postal\":\"75011\",\"pays\":\"France\""));
        // In the USA form, informations, adresse, ville and etat become adresse1, adresse2,
        // adresse3 and localite, and pays is the fixed "USA".
        assertEquals(common + "adresse1=c%2Fo%20Smith&adresse2=350%20Fifth%20Avenue&adresse3=New%20York&localite=NY%2010118&pays=USA" + tail,
                sent("USA", "\"informations\":\"c/o Smith\",\"adresse\":\"350 Fifth Avenue\",\"ville\":\"New York\",\"etat\":\"NY 10118\""));
        // The AUTRE form sends only adresse1, ville and pays.
        assertEquals(common + "adresse1=1-1%20Chiyoda&ville=100-0001%20Tokyo&pays=Japon" + tail,
                sent("AUTRE", "\"adresse1\":\"1-1 Chiyoda\",\"ville\":\"100-0001 Tokyo\",\"pays\":\"Japon\""));
    }

    /** The query UserDataUpdateTask builds for user data with an address of the type and detail given. */
    private static String sent(String type, String detail) throws Exception {
        // The JSON is written with single quotes, and replace turns them into double quotes before
        // the detail is appended. The parentheses keep the already double-quoted detail out of the
        // replace. The closing "}}}" ends the detail, the address and the root object.
        UserData data = new ObjectMapper().readValue(("{'nationalite':{'value':'FR'},'paysExpatriation':{'value':'US'},'email':{'value':'a@b.fr'},"
                + "'telephone':{'value':'+33 1 '},'adresse':{'type':'" + type + "','detail':{").replace('\'', '"') + detail + "}}}", UserData.class);
        // Without a password, the query's pass parameter would differ from the expected tail.
        data.setPassword("secret");
        // The anonymous subclass exposes buildUrl; the test needs only the query it builds, never
        // a request.
        return new UserDataUpdateTask(null, StandInServer.BASE + "rest/", RuntimeEnvironment.getApplication(), null) {
            String query() throws Exception {
                // encodedQuery keeps the percent-encoding, so spaces appear as %20 and "@" as %40,
                // as in the expected strings.
                return buildUrl(data).build().encodedQuery();
            }
        }.query();
    }

    @Test
    public void insuranceCardIsDownloadedAndShownInTheViewerPage() throws Exception {
        StandInServer.shared();
        Activity list = showing(open("demo", "Mon compte", "Ma carte d'assuré"), "Assuré - Jean MARTIN", "Conjoint - Claire MARTIN", "Enfant - Paul MARTIN");
        AppDriver.click(list, "Enfant - Paul MARTIN");
        // Nothing was started, so the peek is still null when the struck-off beneficiary is
        // clicked.
        assertNull("struck off: no card", Shadows.shadowOf(list).peekNextStartedActivity());

        AppDriver.click(list, "Assuré - Jean MARTIN");
        Activity card = AppDriver.next(list, 5);
        WebView web = card.findViewById(R.id.webView1);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // the download finished: the viewer page is written and loaded
        assertTrue(AppDriver.waitUntil(() -> shadow.getLastLoadedUrl() != null, 10));
        File pdf = new File(card.getFilesDir(), "siaciAppDataPdf/carte_jean.pdf");
        assertArrayEquals(served("card.pdf"), Files.readAllBytes(pdf.toPath()));
        assertTrue(new String(Files.readAllBytes(new File(card.getFilesDir(), "index.html").toPath()), "UTF-8").contains("file://" + pdf.getAbsolutePath() + "#page=1"));
        // The loaded URL is the written page, with a zoom of 50 in its fragment.
        assertEquals("file://" + card.getFilesDir() + "/index.html#zoom=50", shadow.getLastLoadedUrl());
        // the page finished loading: its loader is gone
        AppDriver.settle(0.5);
        assertNull(AppDriver.dialog());
        // its script does not run here: it reports two pages
        ((PdfViewerBridge) shadow.getJavascriptInterface("PdfViewerAndroid")).onPageCountChanged(2);
        AppDriver.settle(0.5);
        // With two pages reported and page 1 showing, the arrows and the next button are visible
        // but the previous button is not.
        assertTrue(shown(card, R.id.navigation_arrows) && shown(card, R.id.next_btn) && !shown(card, R.id.prev_btn));
    }

    @Test
    public void guaranteesOfSeveralPoliciesListTheContractsThenItsDocumentsWhichOpen() throws Exception {
        StandInServer.shared();
        Activity contracts = showing(open("demo", "Mon compte", "Mes garanties"), "Expat Santé", "Prévoyance");
        AppDriver.click(contracts, "Prévoyance");
        Activity documents = showing(AppDriver.next(contracts, 5), "Notice prévoyance", "Avenant 2026");
        // This contract's documents do not include the guarantees table.
        assertFalse(AppDriver.texts(documents).contains("Tableau des garanties"));

        AppDriver.click(documents, "Notice prévoyance");
        // peek leaves the intent queued, so viewer() below still returns it.
        assertTrue(AppDriver.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10));
        Intent view = viewer();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // The saved name derives from the title: "Notice prévoyance" becomes Notice_prvoyance,
        // with the space turned into "_" and "é" dropped.
        assertArrayEquals(served("document.pdf"), Files.readAllBytes(new File(documents.getFilesDir(), "siaciAppDataPdf/Notice_prvoyance.pdf").toPath()));
        // no viewer takes it: it is saved in the public downloads
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppDriver.click(documents, "Notice prévoyance");
        assertTrue(AppDriver.waitUntil(() -> "Document téléchargé".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notice_prvoyance.pdf").exists());

        // listed, but the server lacks its file: the document is not found, the screen stays
        AppDriver.click(documents, "Avenant 2026");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(documents).contains("Le téléchargement a échoué."), 10));
        AppDriver.click(documents, "Ok");
        // A failed download leaves the documents screen open, unlike the server errors at the end,
        // which close theirs.
        assertFalse(documents.isFinishing());
    }

    @Test
    public void assisteurOfOnePolicyOpensItsFirstDocumentAndCloses() throws Exception {
        StandInServer.shared();
        Activity assisteur = open("expat", "Mes contacts", "Mon assisteur");
        // With a single policy, the screen opens its first document and then finishes on its own.
        assertTrue(AppDriver.waitUntil(assisteur::isFinishing, 10));
        Intent view = viewer();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // This saved name keeps its space, unlike the guarantees document above.
        assertArrayEquals(served("document.pdf"), Files.readAllBytes(new File(assisteur.getFilesDir(), "siaciAppDataPdf/Assistance Asie.pdf").toPath()));
    }

    @Test
    public void severalPoliciesGoThroughTheContractsOnePolicyStraightToTheDocuments() throws Exception {
        StandInServer.shared();
        // guarantees of one policy: the contracts screen hands over to all the documents
        Activity contracts = open("expat", "Mon compte", "Mes garanties");
        assertTrue(AppDriver.waitUntil(contracts::isFinishing, 10));
        // Taken from the contracts activity's own shadow, which records the screen it handed over
        // to.
        Intent all = Shadows.shadowOf(contracts).getNextStartedActivity();
        // Having no extra.id means the documents screen lists every document rather than one
        // contract's.
        assertFalse(all.hasExtra("extra.id"));
        showing(AppDriver.launch(GuaranteesDocumentsActivity.class, all), "Tableau des garanties Asie");

        // assisteur of several policies: the contracts, then the chosen one's first document; the screen stays
        AppDriver.session("demo", "secret");
        Activity assisteur = showing(AppDriver.launch(AssisteurActivity.class), "Expat Santé", "Prévoyance");
        AppDriver.click(assisteur, "Prévoyance");
        assertTrue(AppDriver.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10));
        assertTrue(new File(assisteur.getFilesDir(), "siaciAppDataPdf/Assistance rapatriement.pdf").exists());
        // With several policies, the screen stays open after starting the chosen contract's first
        // document.
        assertFalse(assisteur.isFinishing());
    }

    @Test
    @Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.PageStandIn.class})
    public void privacyPolicyIsDownloadedAndRenderedPageByPage() throws Exception {
        StandInServer.shared();
        Activity policy = open("demo", "Mon compte", "Politique de confidentialité");
        File pdf = new File(policy.getFilesDir(), "privacy_policy.pdf");
        // Both conditions are needed: the file exists once written, and the loader hides once
        // rendering ends.
        assertTrue(AppDriver.waitUntil(() -> pdf.exists() && !shown(policy, R.id.loader), 10));
        assertArrayEquals(served("privacy.pdf"), Files.readAllBytes(pdf.toPath()));
        assertTrue(shown(policy, R.id.pdfview));
        // a view for each page, fitted to the screen's width less the side paddings
        ViewGroup pages = ((PdfViewer) policy.findViewById(R.id.pdfview)).getContainer();
        // The expected page count is read from the served file with PDFBox, independently of the
        // app.
        try (PDDocument served = Loader.loadPDF(served("privacy.pdf"))) {
            assertEquals(served.getNumberOfPages(), pages.getChildCount());
        }
        // PdfViewer.Companion.getPadding() is applied once on each side, so each page is the
        // display width minus twice the padding.
        assertEquals(policy.getResources().getDisplayMetrics().widthPixels - 2 * PdfViewer.Companion.getPadding(),
                pages.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void contactUsShowsTheManagementCentrePage() throws Exception {
        StandInServer.shared();
        Activity contact = open("demo", "Mes contacts", "Nous contacter");
        // The dialog goes away once the page has been fetched.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.dialog() == null, 10));
        ShadowWebView.LoadData page = Shadows.shadowOf((WebView) contact.findViewById(R.id.wv_contact_us)).getLastLoadData();
        // The page is handed to the web view through loadData as base64, with a UTF-8 HTML MIME
        // type.
        assertEquals("text/html; charset=UTF-8 base64", page.mimeType + " " + page.encoding);
        // Decoding the base64 data must give back the served file exactly.
        assertArrayEquals(served("contact.html"), Base64.decode(page.data, Base64.DEFAULT));
    }

    @Test
    public void aServerErrorClosesTheScreenWithItsMessage() throws Exception {
        StandInServer server = StandInServer.shared();
        // Only the next request to this path fails, with a 500 status; later requests are answered
        // normally.
        server.failNext("basedoc/multipolice", 500);
        Activity guarantees = showing(open("demo", "Mon compte", "Mes garanties"), "Une erreur serveur est survenue.");
        AppDriver.click(guarantees, "Ok");
        // Unlike the failed document download, a server error closes the screen once its message
        // is dismissed.
        assertTrue(guarantees.isFinishing());

        // Armed again, because the first failure was used up by the guarantees screen.
        server.failNext("Data-Beneficiaires", 500);
        Activity cards = showing(AppDriver.launch(AssuranceCardActivity.class), "Une erreur serveur est survenue.");
        AppDriver.click(cards, "Ok");
        assertTrue(cards.isFinishing());
    }
}
