/*
 * Walks NewRefundActivity as a member through its steps: beneficiary, care, accident, attachments,
 * payment, recap and confirmation. Then it reads what StandInServer received. openTheWizard starts
 * each test once the wizard's configuration has replaced the application's RefundClaim. The
 * private helpers wrap AppDriver so that every click or tap waits for the screen to settle. pick
 * holds the server's lock, so an upload's answer cannot arrive while the picker covers the wizard.
 * Assertions compare the visible texts in screen order, and the last stored request's form fields
 * as "name=value" strings.
 */
package com.belnonia.siaci.newrefund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.modules.newrefundrequest.ui.activity.NewRefundActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The new refund request wizard, behind the login, against the stand-in server; files come from a picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewRefundTest {

    // each test's own day: the class may be loaded before midnight and a test run after
    private final LocalDate today = LocalDate.now();
    /**
     * The shared server, read for stored requests and also used as the lock that holds upload
     * answers back.
     */
    private StandInServer server;
    /**
     * A temporary folder whose files the picker returns. facture.pdf is written there for every
     * test.
     */
    private File dir;
    /**
     * The activity under test, which every helper reads from and clicks in.
     */
    private Activity wizard;

    @Before
    public void openTheWizard() throws Exception {
        server = StandInServer.shared();
        AppDriver.session("demo", "secret");
        // Each test gets a new folder, so files written by one test (notes.txt, big.pdf, scan.png)
        // never appear in another.
        dir = Files.createTempDirectory("picked").toFile();
        // Only a few bytes: a .pdf name with a PDF header, far under the size limit that big.pdf
        // exceeds.
        Files.write(new File(dir, "facture.pdf").toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // The old reference is kept because the wait compares identity: any new RefundClaim object
        // means the configuration came, even one equal in content.
        RefundClaim before = SiaciApplication.getRefundsData();
        wizard = AppDriver.launch(NewRefundActivity.class);
        // the wizard's configuration came: it starts a new claim on its first step
        assertTrue(AppDriver.waitUntil(() -> SiaciApplication.getRefundsData() != before, 20));
        AppDriver.settle(0.3);
    }

    @Test
    public void memberSendsARequestWithAnAccidentAndTwoFilesGetsItsPdfAndFindsItInTheHistory() throws Exception {
        // The beneficiary is chosen by its visible label, which pairs role and name. Assuré is the
        // choice that leads to the rattachement fields sent below.
        click("Assuré - Jean MARTIN");
        // "Autre" brings up the free-text insurance field, sent as rattachementChoix=AUTRE and
        // rattachementLibre.
        choose(R.id.insurance_selector, "Autre");
        type(R.id.another_insurance, "Mutuelle X");
        click("Suivant");
        // 1200 triggers the high-amount warning, which the next click accepts with Valider.
        care(today.minusMonths(1), "Soins courants", "Consultation généraliste", "1200", "Oui");
        click("Valider");
        // A traffic accident is the nature that asks for date, place and circumstances.
        click("Accident de la circulation");
        date(R.id.accident_date, today.minusMonths(1));
        type(R.id.place, "Lyon");
        type(R.id.circonstances, "Chute");
        click("Suivant");

        upload("facture.pdf");
        upload("facture.pdf");
        ((ListView) wizard.findViewById(R.id.attachments_list)).getChildAt(0).findViewById(R.id.delete_btn).performClick();
        click("Oui");
        upload("facture.pdf");
        assertEquals(2, rows().size());
        click("Suivant");
        // The recap shows the amount with its currency and the count of attached files.
        assertTrue(texts().containsAll(List.of("Jean MARTIN", "Consultation généraliste", "1200 EUR", "2 pièces jointes")));
        click("Je certifie l'exactitude des informations ci-dessus.");
        click("Envoyer");
        // The number is cut out of the second text. For example, "Votre demande n° 12 a bien été
        // envoyée." gives "12".
        String number = texts().get(1).replaceAll(".*n° (\\S+) .*", "$1");
        assertTrue(texts().containsAll(List.of("Votre demande n° " + number + " a bien été envoyée.",
                "Montant élevé : un justificatif détaillé pourra être demandé.")));
        // The payment step was never touched, so paiementMode=VB and EUR are its defaults.
        // natureAccident=1 comes from the traffic accident.
        assertTrue(sent().containsAll(List.of("rattachementSecu=1", "rattachementChoix=AUTRE", "rattachementLibre=Mutuelle X",
                "codeActe=101", "libelleActe=Consultation généraliste", "montantSoin=1200", "accident=1", "natureAccident=1",
                "dateAccident=" + today.minusMonths(1), "lieuAccident=Lyon", "circonstanceAccident=Chute",
                "paiementMode=VB", "paiementDevise=EUR")));
        // Two files were sent, not three: the deleted one is left out.
        assertEquals(2, last().getAsJsonArray("justificatifs").size());

        // the PDF, downloaded on demand, opens in the member's PDF viewer
        ComponentName viewer = new ComponentName("viewer", "viewer.Pdf");
        // Registers an activity that handles ACTION_VIEW for application/pdf, so the wizard's
        // intent finds a viewer.
        Shadows.shadowOf(wizard.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(wizard.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        while (Shadows.shadowOf(wizard).getNextStartedActivity() != null) ;
        tap(R.id.recap_pdf);
        // The PDF is downloaded before the viewer starts, so the test waits for the start.
        assertTrue(AppDriver.waitUntil(() -> Shadows.shadowOf(wizard).peekNextStartedActivity() != null, 5));
        assertEquals("application/pdf", Shadows.shadowOf(wizard).getNextStartedActivity().getType());
        // The file saved under siaciAppDataPdf is byte for byte the PDF the server holds.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/request.pdf")),
                Files.readAllBytes(new File(wizard.getFilesDir(), "siaciAppDataPdf").listFiles()[0].toPath()));

        click("Terminer");
        assertTrue(wizard.isFinishing());
        Activity home = AppDriver.launch(HomeActivity.class);
        AppDriver.click(home, "Historique de mes demandes");
        Activity history = AppDriver.next(home, 5);
        // The new request's number appears in the history once the history has loaded.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(history).contains(number), 5));
    }

    @Test
    public void careDateIsOfTheLastTwoYearsItsFamiliesDependOnItAndNoFamilyOrAct950AsksADescription() {
        click("Conjoint - Claire MARTIN");
        tap(R.id.refound_date);
        // The picker allows exactly the last two years, from that day two years ago up to today.
        DatePicker picker = ((DatePickerDialog) AppDriver.dialog()).getDatePicker();
        assertEquals(today, day(picker.getMaxDate()));
        assertEquals(today.minusYears(2), day(picker.getMinDate()));
        click("ANNULER");
        // updateDate goes past the picker's minimum, so the wizard's own check answers with "Date
        // incorrecte".
        date(R.id.refound_date, today.minusYears(2).minusDays(1));
        assertEquals(List.of("Date incorrecte", "Ok"), texts());
        click("Ok");

        // Exactly two years ago is accepted. For a date this old the family field is hidden and a
        // description is asked instead.
        date(R.id.refound_date, today.minusYears(2));
        assertTrue(wizard.findViewById(R.id.refound_description).isShown());
        assertFalse(wizard.findViewById(R.id.refound_family).isShown());
        type(R.id.refound_amount, "80");
        click("Non");
        click("Suivant");
        // The missing description blocks the step, and the message names the field.
        assertEquals(List.of("Veuillez renseigner : Description du soin", "Ok"), texts());
        click("Ok");

        date(R.id.refound_date, today.minusMonths(10));
        tap(R.id.refound_family);
        // Ten months back offers two families, while one month back also offers Optique, so the
        // families depend on the care date.
        assertEquals(List.of("Soins courants", "Pharmacie"), texts());
        click("Soins courants");
        date(R.id.refound_date, today.minusMonths(1));
        tap(R.id.refound_family);
        assertEquals(List.of("Soins courants", "Pharmacie", "Optique"), texts());
        click("Soins courants");
        assertFalse(wizard.findViewById(R.id.refound_description).isShown());
        // "Autre soin" asks for a description like the case without a family, and a regular act
        // hides it again.
        choose(R.id.refound_acte, "Autre soin");
        assertTrue(wizard.findViewById(R.id.refound_description).isShown());
        choose(R.id.refound_acte, "Consultation généraliste");
        assertFalse(wizard.findViewById(R.id.refound_description).isShown());
    }

    @Test
    public void amountCheckBlocksWarnsWithAConfirmationOrPasses() {
        click("Conjoint - Claire MARTIN");
        // 6000 is over the ceiling and blocks the step outright, with only Ok.
        care(today.minusMonths(1), "Pharmacie", "Médicaments", "6000", "Non");
        assertEquals(List.of("Le montant dépasse le plafond autorisé.", "Ok"), texts());
        click("Ok");
        type(R.id.refound_amount, "1200");
        click("Suivant");
        // 1200 warns and asks for confirmation. Fermer stays on the care step, whose title names
        // the beneficiary.
        assertEquals(List.of("Montant élevé : un justificatif détaillé pourra être demandé.", "Fermer", "Valider"), texts());
        click("Fermer");
        assertEquals("Soins de Claire MARTIN", step());
        type(R.id.refound_amount, "80");
        click("Suivant");
        // 80 passes without any dialog.
        assertEquals("Justificatifs", step());
    }

    @Test
    public void accidentNatureWithInfosAsksItsDatePlaceAndCircumstances() {
        click("Conjoint - Claire MARTIN");
        // Leaving the accident question unanswered blocks the step.
        care(today.minusMonths(1), "Pharmacie", "Médicaments", "80", null);
        assertEquals(List.of("Indiquez si les soins font suite à un accident.", "Ok"), texts());
        click("Ok");
        click("Oui");
        click("Suivant");
        // The first Suivant leaves the care step after Oui. This one leaves the accident step with
        // no nature chosen.
        click("Suivant");
        assertEquals(List.of("Veuillez renseigner : Nature de l'accident", "Ok"), texts());
        click("Ok");
        click("Accident domestique");
        // A domestic accident does not show the place field.
        assertFalse(wizard.findViewById(R.id.place).isShown());
        click("Accident de la circulation");
        click("Suivant");
        // For a traffic accident, every missing field is listed in one message, separated by
        // commas.
        assertEquals(List.of("Veuillez renseigner : Date de l'accident, Lieu, Circonstances", "Ok"), texts());
        click("Ok");
        date(R.id.accident_date, today.minusDays(3));
        type(R.id.place, "Lyon");
        type(R.id.circonstances, "Chute");
        click("Suivant");
        assertEquals("Justificatifs", step());
    }

    @Test
    public void uploadsTakeAllowedTypesResizeImagesShowFailuresAndTheStepNeedsASentFile() throws Exception {
        click("Conjoint - Claire MARTIN");
        care(today.minusMonths(1), "Pharmacie", "Médicaments", "80", "Non");
        // With no file attached at all, the step cannot be left.
        click("Suivant");
        assertEquals(List.of("Aucun justificatif envoyé", "Ok"), texts());
        click("Ok");

        Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes());
        // pick, not upload, because a file of a refused type adds no row to wait for.
        pick("notes.txt");
        AppDriver.settle(0.5);
        assertEquals(List.of("Ce type de fichier n'est pas accepté.", "Ok"), texts());
        click("Ok");
        // 2100 KB is over the 2048 KB bound checked at the end. Random bytes make it a real
        // payload of that size.
        byte[] big = new byte[2100 * 1024];
        new Random(1).nextBytes(big);
        Files.write(new File(dir, "big.pdf").toPath(), big);
        upload("big.pdf");
        // The size refusal still adds a row, unlike the type refusal: upload's wait for a new row
        // succeeded.
        assertTrue(texts().get(0).startsWith("Fichier refusé : "));
        click("Ok");
        // The next call to datajustificatifsoin fails with status 500.
        server.failNext("datajustificatifsoin", 500);
        upload("facture.pdf");
        // The two error rows are big.pdf and the facture.pdf whose call failed.
        assertEquals(2, rows().stream().filter(r -> r.startsWith("Erreur - ")).count());
        click("Suivant");
        // Error rows do not count as sent files.
        assertEquals(List.of("Aucun justificatif envoyé", "Ok"), texts());
        click("Ok");

        // a 2.4 MB picture is sent as a JPEG within the 2 MB limit; the step waits for it
        BufferedImage picture = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(2);
        // Random noise keeps the PNG from compressing, so it stays large.
        for (int x = 0; x < 900; x++) for (int y = 0; y < 900; y++) picture.setRGB(x, y, noise.nextInt());
        ImageIO.write(picture, "png", new File(dir, "scan.png"));
        // With the lock held, the scan's row is still "Chargement..." when Suivant is clicked. A
        // pending upload gets its own message.
        synchronized (server) {
            pick("scan.png");
            click("Suivant");
            assertEquals(List.of("Veuillez ajouter au moins un justificatif.", "Ok"), texts());
            click("Ok");
        }
        // Once the lock is released, the answer arrives and the row leaves its loading state.
        assertTrue(AppDriver.waitUntil(() -> !rows().contains("Chargement..."), 20));
        click("Suivant");
        click("Je certifie l'exactitude des informations ci-dessus.");
        click("Envoyer");
        JsonObject scan = last().getAsJsonArray("justificatifs").get(0).getAsJsonObject();
        byte[] sentScan = Base64.getDecoder().decode(scan.get("bytes").getAsString());
        // The name keeps ".png" while the bytes are resized to at most 2048 KB.
        assertTrue(scan.get("name").getAsString().endsWith(".png") && sentScan.length <= 2048 * 1024);
        // The first two bytes, 0xFF and 0xD8, are those every JPEG file starts with.
        assertEquals((byte) 0xFF, sentScan[0]);
        assertEquals((byte) 0xD8, sentScan[1]);
    }

    @Test
    public void requestWithoutOptionalPartsSendsNoneOfTheirFieldsAndNeedsAFileSentInItsSession() throws Exception {
        click("Conjoint - Claire MARTIN");
        // Twenty months back hides the family, so no act is chosen and the act is sent as code
        // 950, with the description as its label.
        date(R.id.refound_date, today.minusMonths(20));
        type(R.id.refound_description, "Kiné");
        care(null, null, null, "80", "Non");
        upload("facture.pdf");
        click("Suivant");
        // "Chèque" is sent as paiementMode=LC.
        click("Chèque");
        choose(R.id.paiementDeviseField, "USD");
        // a new session of the member: the file sent in the former one is not the new one's
        AppDriver.session("demo", "secret");
        click("Je certifie l'exactitude des informations ci-dessus.");
        click("Envoyer");
        assertEquals(List.of("Aucun justificatif", "Ok"), texts());
        click("Ok");

        // Retour leads back to the attachments, where a file is sent again in the new session.
        click("Retour");
        upload("facture.pdf");
        click("Suivant");
        click("Je certifie l'exactitude des informations ci-dessus.");
        click("Envoyer");
        assertEquals("Confirmation", step());
        List<String> sent = sent();
        assertTrue(sent.toString(), sent.containsAll(List.of("index-beneficiaire=1", "dateSoin=" + today.minusMonths(20), "codeActe=950",
                "libelleActe=Kiné", "codePays=1", "montantSoin=80", "deviseSoin=EUR", "accident=0",
                "paiementMode=LC", "paiementDevise=USD")));
        // With a non-Assuré beneficiary and the answer Non, no rattachement or accident field is
        // sent at all.
        assertTrue(sent.toString(), sent.stream().noneMatch(f -> f.startsWith("rattachement") || f.contains("Accident")));
    }

    // ------------------------------------------------------------------ driving the wizard

    /** The care step: date, family and act, amount and accident answer (those given), then Next. */
    private void care(LocalDate date, String family, String act, String amount, String accident) {
        // Null skips a part. The family and the act are chosen together, because the act list
        // depends on the family.
        if (date != null) date(R.id.refound_date, date);
        if (family != null) {
            choose(R.id.refound_family, family);
            choose(R.id.refound_acte, act);
        }
        type(R.id.refound_amount, amount);
        if (accident != null) click(accident);
        click("Suivant");
    }

    /**
     * Picks a file of the folder through "Ajouter un justificatif", the storage access allowed when the wizard asks
     * for it; the system's picker covers the wizard meanwhile. As on a device, the upload's answer comes once the
     * wizard is back: the server (whose lock its calls take) holds it until then.
     */
    private void pick(String name) throws IOException {
        // The server's calls take this same lock, so the upload answer waits until
        // AppDriver.answer has delivered the file and the lock is released.
        synchronized (server) {
            click("Ajouter un justificatif");
            // Storage access is asked for only while it is not granted, so later picks skip the
            // permission dialog.
            if (wizard.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppDriver.allow(wizard);
            }
            click("Choisir un fichier");
            // Choosing a file starts no activity of the app. The path comes back through
            // AppDriver.answer.
            assertNull(AppDriver.next(wizard, 1));
            AppDriver.answer(new File(dir, name).getPath());
        }
    }

    /** Picks a file and waits until its upload has an answer. */
    private void upload(String name) throws IOException {
        // The row count before is kept, so the wait is for exactly one new row. On a timeout, the
        // message shows the rows and the screen.
        int before = rows().size();
        pick(name);
        assertTrue(rows() + " " + AppDriver.screen(wizard), AppDriver.waitUntil(() -> rows().size() == before + 1 && !rows().contains("Chargement..."), 20));
    }

    /** The rows of the attached files: "Chargement..." while sent, then the file's name, or "Erreur - name". */
    private List<String> rows() {
        ListView list = wizard.findViewById(R.id.attachments_list);
        List<String> rows = new ArrayList<>();
        // The null check covers a step where the attachment list is not on screen, which yields no
        // rows.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.attachment_name)).getText().toString());
        }
        return rows;
    }

    private void date(int field, LocalDate date) {
        tap(field);
        ((DatePickerDialog) AppDriver.dialog()).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click("VALIDER");
    }

    private void choose(int field, String item) {
        tap(field);
        click(item);
    }

    private void click(String text) {
        AppDriver.click(wizard, text);
        settle();
    }

    private void tap(int id) {
        wizard.findViewById(id).performClick();
        settle();
    }

    /** Lets the screen settle, until the progress dialog of a call (which shows no text) is gone. */
    private void settle() {
        AppDriver.settle(0.3);
        // The progress dialog shows no text, so the wait is for any text to appear again.
        assertTrue(AppDriver.waitUntil(() -> !texts().isEmpty(), 5));
    }

    /**
     * No settle here: typing triggers no call, and the following click settles.
     */
    private void type(int id, String text) {
        ((EditText) wizard.findViewById(id)).setText(text);
    }

    private List<String> texts() {
        return AppDriver.texts(wizard);
    }

    private String step() {
        // The step title, for example "Justificatifs" or "Soins de Claire MARTIN".
        return ((TextView) wizard.findViewById(R.id.new_refund_title)).getText().toString();
    }

    private static LocalDate day(long millis) {
        // The picker's bounds are converted in the system zone, the zone LocalDate.now() used for
        // today.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The member's last request at the server. */
    private JsonObject last() {
        List<JsonElement> requests = new ArrayList<>();
        server.refundRequests("demo").forEach(requests::add);
        // The requests stored for demo, in order; the last one is the latest send.
        return requests.get(requests.size() - 1).getAsJsonObject();
    }

    /** The form fields the last request was sent with, as "name=value". */
    private List<String> sent() {
        return last().getAsJsonObject("form").entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().getAsString()).collect(Collectors.toList());
    }
}
