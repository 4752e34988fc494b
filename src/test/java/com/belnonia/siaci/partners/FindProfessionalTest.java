/*
 * Drives the professional search screens under Robolectric with a logged-in member: a place is
 * picked on FindProfessionnalActivity, types and specialities on ChooseSpecialistActivity, and the
 * results are read on PartnersListActivity and the contact detail. The helpers chain together: tap
 * opens a selector's list, choose taps and then clicks texts, and settled waits until no loading
 * dialog remains. The choices travel between screens as intent extras such as type, latitude, city
 * and EXTRA_SPECIALIST, so some tests build those intents by hand, through around or directly, to
 * start partway through. The shadow LocationManager set before each test lets the GPS test switch
 * the provider and push a position.
 */
package com.belnonia.siaci.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.ChooseSpecialistActivity;
import com.belnonia.siaci.activities.FindProfessionnalActivity;
import com.belnonia.siaci.activities.HealthDirectoryActivity;
import com.belnonia.siaci.activities.HealthDirectoryContactActivity;
import com.belnonia.siaci.activities.HealthDirectoryCreateContactActivity;
import com.belnonia.siaci.activities.HealthDirectoryCreateRVForActivity;
import com.belnonia.siaci.activities.PartnersListActivity;
import com.belnonia.siaci.adapter.PartnerAdapter;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.util.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * Find a health professional: where (position or region, country, state, cities), what (types, specialities),
 * who (the partners, paged, with distances), the detail, and the import into the health directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FindProfessionalTest {

    /**
     * Set again before each test from the application's LocationManager, so a provider switched
     * off in one test does not carry over to the next.
     */
    private ShadowLocationManager device;

    /**
     * Runs before each test: it starts or reuses the shared server and logs in, so every screen
     * finds a logged-in user.
     */
    @Before
    public void session() throws Exception {
        StandInServer.shared();
        // The UserData returned by the login supplies the default language code that is applied on
        // the next line.
        UserData member = AppDriver.session("demo", "secret");
        // the member's language, whatever an earlier test in this JVM left selected
        LanguageManager.switchLanguage(RuntimeEnvironment.getApplication(), LanguageRegistry.findLanguageByCode(member.getDefaultLanguage()));
        // Granted before any screen starts, so the screens that read the position find the
        // permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void memberFindsTheDoctorsOfACityAndOpensOne() {
        Activity find = open();
        choose(find, R.id.region, "Europe");
        choose(find, R.id.country, "France");
        choose(find, R.id.city, "Paris", "OK");
        AppDriver.click(find, "Ok");
        Activity what = AppDriver.next(find, 5);
        choose(what, R.id.type, "Médecin", "OK");
        AppDriver.click(what, LanguageManager.translate("SEARCH"));
        Activity who = settled(AppDriver.next(what, 5));
        // The screen's description is the assertion message, so a failure shows which screen was
        // reached.
        assertTrue(AppDriver.screen(who), AppDriver.texts(who).containsAll(Arrays.asList("4 résultat(s)", "Durand - claire", "Bernard - paul", "Dubois - anne", "Moreau - julie")));
        // A search by city hides the distance radio buttons, which only the position search uses.
        assertEquals(View.GONE, who.findViewById(R.id.radio_buttons_distance).getVisibility());

        AppDriver.click(who, "Durand - claire");
        Activity detail = settled(AppDriver.next(who, 5));
        assertTrue(AppDriver.screen(detail), AppDriver.texts(detail).containsAll(Arrays.asList("Durand Claire", "11 rue de la santé - Paris - France",
                "+33 1 40 00 00 01", "Généraliste", "fr, en")));
    }

    @Test
    public void placesGoFromRegionToCountryToStateToCitiesAndStraightToCitiesWithoutStates() {
        Activity find = open();
        choose(find, R.id.region, "Amérique du Nord");
        assertEquals(Arrays.asList("États-Unis"), AppDriver.texts(tap(find, R.id.country)));
        AppDriver.click(find, "États-Unis");
        AppDriver.settle(1);
        assertEquals(View.VISIBLE, find.findViewById(R.id.state).getVisibility());
        choose(find, R.id.state, "New York");
        assertEquals(Arrays.asList("Tous", "New York", "Buffalo", "OK"), AppDriver.texts(tap(find, R.id.city)));
        AppDriver.click(find, "Tous");
        AppDriver.click(find, "OK");
        AppDriver.click(find, "Ok");
        // getNextStartedActivity removes the intent from the queue, so the later read sees only
        // the one started by the second "Ok".
        assertEquals("NYC,BUF", Shadows.shadowOf(find).getNextStartedActivity().getStringExtra("EXTRA_CITY"));

        // another region empties the lower levels; France has no states: its cities come at once
        choose(find, R.id.region, "Europe");
        assertEquals(View.GONE, find.findViewById(R.id.state).getVisibility());
        choose(find, R.id.country, "France");
        assertEquals(View.GONE, find.findViewById(R.id.state).getVisibility());
        assertEquals(Arrays.asList("Tous", "Paris", "Lyon", "OK"), AppDriver.texts(tap(find, R.id.city)));
        AppDriver.click(find, "Lyon");
        AppDriver.click(find, "OK");
        AppDriver.click(find, "Ok");
        Intent what = Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals("69123", what.getStringExtra("EXTRA_CITY"));
        // Type 2 marks a search by place, while the position search in around and in the GPS test
        // carries type 1.
        assertEquals(2, what.getIntExtra("type", 0));
    }

    @Test
    public void aListOpenWhenTheDeviceTurnsClosesAndTheChoicesGoOn() {
        Activity find = open();
        tap(find, R.id.region);
        Activity turned = settled(AppDriver.rotate(find));
        assertNull(AppDriver.dialog());
        choose(turned, R.id.region, "Europe");
        choose(turned, R.id.country, "France");
        tap(turned, R.id.city);
        Activity again = settled(AppDriver.rotate(turned));
        assertNull(AppDriver.dialog());
        choose(again, R.id.region, "Amérique du Nord");
        assertEquals(Arrays.asList("États-Unis"), AppDriver.texts(tap(again, R.id.country)));
    }

    @Test
    public void theTypesAndSpecialitiesOfThePlaceAreOfferedAndThoseChosenAreSearched() {
        Activity what = settled(AppDriver.launch(ChooseSpecialistActivity.class, around(ChooseSpecialistActivity.class)));
        // When nothing is chosen yet, the type list offers every type of the place, with "Tous"
        // first and "OK" last to close it.
        assertEquals(Arrays.asList("Tous", "Médecin", "Pharmacie", "Hôpital", "OK"), AppDriver.texts(tap(what, R.id.type)));
        AppDriver.click(what, "OK");
        assertEquals(Arrays.asList("Tous", "Généraliste", "Pédiatre", "Cardiologue", "Dentiste", "OK"),
                AppDriver.texts(tap(what, R.id.specialist_selector)));
        AppDriver.click(what, "Pédiatre");
        AppDriver.click(what, "Dentiste");
        // The codes are joined in list order, so Pédiatre and Dentiste give "11,12".
        AppDriver.click(what, "OK");
        AppDriver.click(what, LanguageManager.translate("SEARCH"));
        // peekNextStartedActivity leaves the intent queued, so that AppDriver.next can still take
        // up the screen it started.
        Intent search = Shadows.shadowOf(what).peekNextStartedActivity();
        assertEquals("11,12", search.getStringExtra("EXTRA_SPECIALIST"));
        Activity who = settled(AppDriver.next(what, 5));
        assertTrue(AppDriver.texts(who).containsAll(Arrays.asList("2 résultat(s)", "Bernard - paul", "Moreau - julie")));

        // "Tous" picks every speciality, and is not sent itself
        choose(what, R.id.specialist_selector, "Tous", "OK");
        AppDriver.click(what, LanguageManager.translate("SEARCH"));
        // "Tous" yields the four codes in list order, which is why 13 comes before 12 here.
        assertEquals("10,11,13,12", Shadows.shadowOf(what).getNextStartedActivity().getStringExtra("EXTRA_SPECIALIST"));
    }

    @Test
    public void aPositionSearchShowsDistancesAndTheCountsWithin3To10Km() {
        // An empty EXTRA_SPECIALIST searches without a speciality filter around the point given by
        // around.
        Activity who = settled(AppDriver.launch(PartnersListActivity.class, around(PartnersListActivity.class).putExtra("EXTRA_SPECIALIST", "")));
        List<String> texts = AppDriver.texts(who);
        // The radius labels count the partners within each distance cumulatively: 4 within 3 km, 5
        // within 5 and 8 km, and all 6 within 10 km.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("6 résultat(s)", "3 km (4)", "5 km (5)", "8 km (5)", "10 km (6)", "Tous (6)",
                "Durand - claire", "0.0 km", "Pharmacie du centre", "0.4 km")));
        ListView list = who.findViewById(R.id.partnersList);
        AppDriver.click(who, "3 km (4)");
        // Choosing a radius filters the adapter itself, so its count drops to 4 and goes back to 6
        // with "Tous".
        assertEquals(4, list.getAdapter().getCount());
        AppDriver.click(who, "Tous (6)");
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void theNextPageComesWhenTheEndOfTheListShows() {
        Intent paris = new Intent(RuntimeEnvironment.getApplication(), PartnersListActivity.class)
                .putExtra("type", 2).putExtra("city", "75056").putExtra("EXTRA_SPECIALIST", "").putExtra("SAVE_SELECTED_TYPE", "");
        Activity who = settled(AppDriver.launch(PartnersListActivity.class, paris));
        ListView list = who.findViewById(R.id.partnersList);
        PartnerAdapter partners = (PartnerAdapter) list.getAdapter();
        // The adapter counts a footer row after the five partners of the first page, hence the
        // minus one.
        assertEquals(5, partners.getCount() - 1);
        assertTrue(partners.hasFooter());

        // Selecting the footer position brings the list's end into view, which loads the next
        // page; waitUntil polls until the footer is removed, and the sixth partner is then
        // appended.
        list.setSelection(partners.getCount() - 1);
        assertTrue(AppDriver.waitUntil(() -> !partners.hasFooter(), 5));
        assertEquals(6, partners.getCount());
        assertEquals("Dubois", partners.getItem(5).getNom());
    }

    @Test
    public void withLocationOffTheMemberIsSentToTheSettingsAndThePositionFoundThenIsSearched() {
        // With GPS off, the button shows an alert whose action opens the location settings instead
        // of searching.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity find = open();
        find.findViewById(R.id.findByGps).performClick();
        AppDriver.settle(1);
        assertTrue(AppDriver.texts(find).contains("La localisation est désactivée."));
        AppDriver.click(find, "Activer la localisation");
        Intent settings = Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen returns RESULT_CANCELED, yet the search goes on because the provider
        // is now on; the simulated fix then starts ChooseSpecialistActivity with the position and
        // type 1.
        Shadows.shadowOf(find).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppDriver.settle(1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.006);
        device.simulateLocation(here);
        Activity what = AppDriver.next(find, 5);
        assertTrue(what instanceof ChooseSpecialistActivity);
        assertEquals(40.7128, what.getIntent().getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(1, what.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void aPartnerAddedToTheDirectoryIsListedThereOnce() throws Exception {
        // contactid_remote names the partner on the server; the form opened by the add button is
        // saved with VALIDER under imported id 1.
        Intent partner = new Intent(RuntimeEnvironment.getApplication(), HealthDirectoryContactActivity.class).putExtra("contactid_remote", "1");
        Activity detail = settled(AppDriver.launch(HealthDirectoryContactActivity.class, partner));
        detail.findViewById(R.id.addToHealthDirectory).performClick();
        Activity form = AppDriver.next(detail, 5);
        assertTrue(form instanceof HealthDirectoryCreateContactActivity);
        AppDriver.click(form, "VALIDER");
        SiaciHealthContact saved = ContactRepository.getInstance(form).getContactByImportedId(1);
        assertNotNull(saved);
        assertEquals("cabinet1@example.org", saved.getEmail());
        assertTrue(AppDriver.texts(AppDriver.launch(HealthDirectoryActivity.class)).contains("Durand Claire"));

        // A second add on the same partner is refused with a toast, and the repository still holds
        // a single contact.
        detail.findViewById(R.id.addToHealthDirectory).performClick();
        assertEquals("Ce contact est déjà dans votre répertoire.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ContactRepository.getInstance(form).getAllContacts().size());
        detail.findViewById(R.id.addARDVProfessional).performClick();
        Intent appointment = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(HealthDirectoryCreateRVForActivity.class.getName(), appointment.getComponent().getClassName());
        // The appointment screen receives the local id of the saved contact, not the remote id.
        assertEquals(saved.getId(), appointment.getIntExtra("contactid", 0));
    }

    private static Activity open() {
        return settled(AppDriver.launch(FindProfessionnalActivity.class));
    }

    /** The screen once its loading dialog is gone. */
    private static Activity settled(Activity screen) {
        // The result of waitUntil is ignored, so a dialog still open after the bound lets the test
        // go on and fail later on its own assertions.
        AppDriver.waitUntil(() -> AppDriver.dialog() == null, 5);
        return screen;
    }

    /** A search around the centre of Paris. */
    private static Intent around(Class<? extends Activity> screen) {
        // Type 1 together with coordinates is the position search.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", 1).putExtra("latitude", 48.8566).putExtra("longitude", 2.3522);
    }

    /** Opens the selector's list. */
    private static Activity tap(Activity screen, int selector) {
        screen.findViewById(selector).performClick();
        // The short settle lets the list dialog appear before its texts are read or clicked.
        AppDriver.settle(0.5);
        return screen;
    }

    /** Opens the selector's list and clicks these texts in it, then waits for what the choice loads. */
    private static void choose(Activity screen, int selector, String... texts) {
        tap(screen, selector);
        // The texts are clicked in order, so a multiple-choice list needs its closing "OK" as the
        // last text.
        for (String text : texts) AppDriver.click(screen, text);
        settled(screen);
    }
}
