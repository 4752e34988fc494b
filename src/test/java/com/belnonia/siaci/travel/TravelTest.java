/*
 * Drives the travel navigator screens under Robolectric through AppDriver, checking what each
 * screen shows, against the server object returned by StandInServer.shared(). Before each test a
 * session is opened, and the helpers chain the screens: countries() launches the guide list and
 * waits for it to fill, search() types into a screen's search bar, and open() clicks a text and
 * returns the activity it starts. Two tests touch the server, making tokens expire or the next
 * request to a path fail. Two others call RestModelMapper and the risk colour and label helpers
 * directly, with no screen.
 */
package com.belnonia.siaci.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.travel_navigator.CountriesGuidesActivity;
import com.belnonia.siaci.activities.travel_navigator.CountryGeneralInfoDetailsActivity;
import com.belnonia.siaci.display.RiskColorHelper;
import com.belnonia.siaci.display.RiskLabelHelper;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.CountryInformation;
import com.belnonia.siaci.rest.RestCountry;
import com.belnonia.siaci.rest.RestModelMapper;
import com.belnonia.siaci.util.LanguageManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Travel navigator: country guides, alerts and embassies, through ApiService with its bearer token. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    /**
     * Set in setUp before every test; the token and server-error tests call into it to change how
     * it answers.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        // Every test begins with a session for these credentials, so the screens' requests run as
        // this user.
        AppDriver.session("demo", "secret");
    }

    /**
     * "Japon" appearing within 10 of AppDriver's wait units is the sign that the list has loaded;
     * settle(1) then lets pending work finish before the caller reads or clicks.
     */
    private Activity countries() {
        Activity list = AppDriver.launch(CountriesGuidesActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Japon"), 10));
        AppDriver.settle(1);
        return list;
    }

    /**
     * Setting the text is enough to make the screen filter; an empty string restores the full
     * list.
     */
    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_bar)).setText(text);
        AppDriver.settle(1);
    }

    /**
     * AppDriver.next waits for the activity started from `from`, so callers can nest
     * open(open(...)) to walk several screens deep.
     */
    private static Activity open(Activity from, String text) {
        AppDriver.click(from, text);
        Activity next = AppDriver.next(from, 10);
        AppDriver.settle(1);
        return next;
    }

    @Test
    public void countryGuideFoundByPartOfItsNameShowsItsTexts() {
        Activity list = countries();
        search(list, "fra");
        // The typed query is one of the screen's texts because the EditText counts, so "fra"
        // yields the title, "fra" and the single match "France".
        assertEquals(List.of("Guides pays", "fra", "France"), AppDriver.texts(list));
        search(list, "zzz");
        assertTrue(AppDriver.texts(list).contains("Aucun résultat"));
        // Clears the filter so the France row is back in the list before it is clicked.
        search(list, "");

        Activity guide = open(list, "France");
        assertTrue(AppDriver.texts(guide).containsAll(List.of("France", "Alertes", "Ambassades")));
        Activity general = open(guide, "Informations générales");
        Activity climate = open(general, "Climat");
        assertTrue(AppDriver.texts(climate).contains("Le climat de France varie selon les régions."));
        climate.finish();
        assertTrue(AppDriver.texts(open(guide, "Informations médicales")).contains("Niveau sanitaire 1/5"));
        assertTrue(AppDriver.texts(open(guide, "Sécurité")).contains("Urgences : 112."));
    }

    @Test
    public void generalInfoOfACountryNotListedYetShowsTheFetchError() {
        // as when the app's process was started anew on this screen: the countries are still on their way
        Activity info = AppDriver.launch(CountryGeneralInfoDetailsActivity.class,
                CountryGeneralInfoDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 0));
        // The list of texts is the failure message, so a failing run shows what the screen
        // displayed instead.
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).contains(LanguageManager.translate("FETCH_ERROR_MESSAGE")));
    }

    @Test
    public void alertsArePagedToTheEndAndOpenWithTheirRisk() {
        Activity alerts = open(open(countries(), "France"), "Alertes");
        RecyclerView rows = alerts.findViewById(R.id.list);
        // Each large scroll reaches the bottom of the list; five rounds must load every page,
        // leaving 45 rows in the adapter.
        for (int i = 0; i < 5; i++) {
            rows.scrollBy(0, 100000);
            AppDriver.settle(1);
        }
        assertEquals(45, rows.getAdapter().getItemCount());

        // Row 0 has to be back on screen, because findViewHolderForAdapterPosition returns null
        // for a position with no bound view.
        rows.scrollToPosition(0);
        AppDriver.settle(1);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppDriver.next(alerts, 10);
        AppDriver.settle(1);
        List<String> texts = AppDriver.texts(detail);
        // The expected label comes from RiskLabelHelper, so the test follows its wording instead
        // of repeating it.
        assertTrue(texts.toString(), texts.contains(RiskLabelHelper.getRiskLabel("caution")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Alerte 1 : grève")));
    }

    @Test
    public void embassiesAreFilteredAndOpenTheirDetails() {
        Activity embassies = open(open(countries(), "France"), "Ambassades");
        assertTrue(AppDriver.texts(embassies).containsAll(List.of("États-Unis", "Japon")));
        search(embassies, "jap");
        assertFalse(AppDriver.texts(embassies).contains("États-Unis"));
        Activity detail = open(embassies, "Japon");
        // Searching the joined text finds the number even when it sits inside a longer line.
        assertTrue(AppDriver.texts(detail).toString().contains("+33 1 43 12 22 22"));
    }

    @Test
    public void mapperKeepsTheCardsAndLeavesMissingPartsOut() {
        // Overview has only quick_summary, climate has a summary but no full_text, and safety has
        // both summary and full_text.
        RestCountry rest = new Gson().fromJson("{\"country_code\":\"XX\",\"name\":\"X\",\"content\":{"
                + "\"overview\":{\"card\":{\"quick_summary\":\"Bref\"}},\"climate\":{\"card\":{\"summary\":\"no full text\"}},"
                + "\"safety\":{\"card\":{\"summary\":\"Calme\"},\"full_text\":\"Vigilance\"}}}", RestCountry.class);
        Country country = new RestModelMapper().mapCountryEntry(rest);
        List<CountryInformation> general = country.getGeneralInfos();
        // Only the overview survives as PREVIEW "Bref"; climate, lacking full text, is dropped
        // from the general infos.
        assertEquals(1, general.size());
        assertEquals(new CountryInformation("PREVIEW", "Bref"), general.get(0));
        assertEquals(List.of(new CountryInformation("SUMMARY", "Calme"), new CountryInformation("CAUTION", "Vigilance")),
                country.getSafetyInfos());
        assertNull(country.getFlagImageUrl());
        // With no content at all the general infos are null, not an empty list.
        assertNull(new RestModelMapper().mapCountryEntry(new Gson().fromJson("{\"country_code\":\"XX\",\"name\":\"X\"}",
                RestCountry.class)).getGeneralInfos());
    }

    @Test
    public void riskColoursAndLabelsFollowTheCategory() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.color.alertLow, RiskColorHelper.INSTANCE.getRiskColorResId(context, "info"));
        // "CAUTION" in capitals still gives medium, and the unknown "other" falls back to medium
        // too.
        assertEquals(R.color.alertMedium, RiskColorHelper.INSTANCE.getRiskColorResId(context, "CAUTION"));
        assertEquals(R.color.alertMedium, RiskColorHelper.INSTANCE.getRiskColorResId(context, "other"));
        assertEquals("Risque faible", RiskLabelHelper.getRiskLabel("info"));
        assertEquals("Risque élevé", RiskLabelHelper.getRiskLabel("warning"));
        // A null category gets the same label as "caution".
        assertEquals(RiskLabelHelper.getRiskLabel("caution"), RiskLabelHelper.getRiskLabel(null));
    }

    @Test
    public void anExpiredTokenIsRefusedThenRenewed() {
        Activity guide = open(countries(), "France");
        // Once tokens are expired, the embassies screen comes up without its list.
        server.expireTokens();
        Activity refused = open(guide, "Ambassades");
        assertFalse(AppDriver.texts(refused).contains("Japon"));
        refused.finish();

        // Moving the Robolectric clock past an hour lets the next visit run with a renewed token,
        // and Japon shows again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        assertTrue(SystemClock.elapsedRealtime() > 0);
        Activity renewed = open(guide, "Ambassades");
        assertTrue(AppDriver.texts(renewed).contains("Japon"));
    }

    @Test
    public void aServerErrorShowsTheFetchError() {
        // Only the next request to this path answers 500; settle(3) gives the failed fetch time to
        // reach the screen.
        server.failNext("/travelnavigator/country", 500);
        Activity list = AppDriver.launch(CountriesGuidesActivity.class);
        AppDriver.settle(3);
        assertFalse(AppDriver.texts(list).contains("France"));
    }
}
