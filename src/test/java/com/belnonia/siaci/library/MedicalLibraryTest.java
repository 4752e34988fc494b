/*
 * Drives the medical library as a logged-in French member: home drawer, library screen, a searched
 * list and an article fetched from the server. Each article's markdown views are checked through
 * the HTML their shadow WebViews last received. MedicalLibraryLoader is also checked on its own
 * for the device locale, which picks the French or English asset lists. CustomMarkdownView is
 * checked alone for the page it builds around the markdown.
 */
package com.belnonia.siaci.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.composant.CustomMarkdownView;
import com.belnonia.siaci.model.SimpleMedicineOrDisease;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.services.MedicalLibraryLoader;
import com.belnonia.siaci.util.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/** The medical library: lists from the assets, articles from the server in sections rendered as markdown. */
@RunWith(RobolectricTestRunner.class)
public class MedicalLibraryTest {

    @Before
    public void setUp() throws Exception {
        // Starts the shared StandInServer before each test, since article content is fetched from
        // it.
        StandInServer.shared();
    }

    /** The HTML each markdown view of the screen loaded. */
    private static String pages(View view) {
        // Recursion stops at a WebView, which contributes the data of its last loadDataWithBaseURL
        // call.
        if (view instanceof WebView) return Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        StringBuilder pages = new StringBuilder();
        // A plain View fails the instanceof test in the loop condition, so it contributes nothing.
        // ViewGroups are walked depth-first, so an article's several section views come out as one
        // string in screen order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) pages.append(pages(((ViewGroup) view).getChildAt(i)));
        return pages.toString();
    }

    /** Opens a list of the library, types a search that matches nothing, then the given one, and opens the item. */
    private static Activity open(Activity library, String list, String search, String item) {
        AppDriver.click(library, list);
        // AppDriver.next gives the activity that the click started.
        Activity items = AppDriver.next(library, 5);
        AppDriver.settle(1);
        ((EditText) items.findViewById(R.id.search_bar)).setText("zzz");
        AppDriver.settle(1);
        // Searching for "zzz" first shows that the list really filters and shows its empty message
        // before the real search is typed.
        assertTrue(AppDriver.texts(items).contains("Aucun résultat"));
        ((EditText) items.findViewById(R.id.search_bar)).setText(search);
        AppDriver.settle(1);
        AppDriver.click(items, item);
        Activity article = AppDriver.next(items, 5);
        // The article screen gets a longer settle, since its content comes from the server.
        AppDriver.settle(3);
        return article;
    }

    @Test
    public void aMemberReadsADiseaseAndAMedicationInSectionsWithTheExtensionsRendered() throws Exception {
        // Logs member demo in before any screen opens.
        AppDriver.session("demo", "secret");
        // French chosen at the start, which applies it to the device locale too
        LanguageManager.applyLanguage(RuntimeEnvironment.getApplication(), LanguageRegistry.findLanguageByCode("fr"));
        // Launched after applyLanguage, so the drawer and screen strings are already French.
        Activity home = AppDriver.launch(HomeActivity.class);
        // as the menu button does, without its animation (Robolectric does not draw the frames it needs)
        ((DrawerLayout) home.findViewById(R.id.activity_main_drawer_layout)).openDrawer(GravityCompat.START, false);
        AppDriver.settle(1);
        AppDriver.click(home, "Ma santé");
        AppDriver.click(home, "Bibliothèque médicale");
        Activity library = AppDriver.next(home, 5);
        // The library screen shows only its title and the two list entries.
        assertEquals(asList("Bibliothèque médicale", "Maladies", "Médicaments"), AppDriver.texts(library));

        // "PALU" in capitals finds "Paludisme", so the search ignores case; "para" below matches
        // the same way.
        Activity malaria = open(library, "Maladies", "PALU", "Paludisme");
        // Texts in screen order: screen title, list name, article title, then one heading per
        // section of the article.
        assertEquals(asList("Bibliothèque médicale", "Maladies", "Paludisme", "Symptômes", "Prévention", "Que faire"), AppDriver.texts(malaria));
        String html = pages(malaria.getWindow().getDecorView());
        // The server's article uses all three extensions: a dash label, a kbd key and an emoji
        // image.
        assertTrue(html.contains("<p>Confusion ou gêne respiratoire : <lbl>Urgence</lbl></p>"));
        assertTrue(html.contains("appelez le <kbd>15</kbd> ou rendez-vous à l'<img src=\"file:///android_asset/emoji/hospital.png\""));

        Activity paracetamol = open(library, "Médicaments", "para", "Paracétamol");
        assertEquals(asList("Bibliothèque médicale", "Médicaments", "Paracétamol", "Posologie", "Surdosage", "Bon à savoir"), AppDriver.texts(paracetamol));
        assertTrue(pages(paracetamol.getWindow().getDecorView()).contains("<lbl class=\"lbl-success\">Sans ordonnance</lbl> <img src=\"file:///android_asset/emoji/pill.png\""));
    }

    @Test
    public void theListsAreInFrenchOnAFrenchDeviceAndInEnglishOtherwise() {
        List<String> titles = new ArrayList<>();
        // France and Germany are tried in turn: a French device gets the French lists, and any
        // other locale falls back to English.
        for (Locale device : new Locale[] {Locale.FRANCE, Locale.GERMANY}) {
            Locale.setDefault(device);
            MedicalLibraryLoader loader = new MedicalLibraryLoader(RuntimeEnvironment.getApplication());
            // The library is loaded twice with both flag values. The expected list holds each
            // disease once per locale, so the second load does not add a second copy.
            loader.loadLibrary(true);
            loader.loadLibrary(false);
            for (SimpleMedicineOrDisease item : loader.getDiseases()) titles.add(item.getTitle());
            // Only the first medication is read, which is enough to show that the medication list
            // follows the same language.
            titles.add(loader.getMedications().get(0).getTitle());
        }
        // French titles come first, then English ones. Only Hypertension is the same in both
        // languages.
        assertEquals(asList("Asthme", "Diabète", "Paludisme", "Dengue", "Hypertension", "Amoxicilline",
                "Asthma", "Diabetes", "Malaria", "Dengue fever", "Hypertension", "Amoxicillin"), titles);
    }

    @Test
    public void theViewDropsTheBaseStylesAndTheBackToTopLinkAndAddsItsCss() {
        CustomMarkdownView view = new CustomMarkdownView(RuntimeEnvironment.getApplication());
        // The extra CSS must come last inside the style block, just before the closing tag.
        view.setExtraCss("kbd { border: 1px solid; }\n");
        view.loadMarkdown("Press @Ctrl@ :smile:");
        String html = Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
        // One negated check covers all four: no body or p rules, no .scrollup style and no link
        // anywhere in the page.
        assertFalse(html.contains("body {") || html.contains("p {") || html.contains(".scrollup") || html.contains("<a"));
        assertTrue(html.contains("kbd { border: 1px solid; }\n</style>"));
        // The kbd and emoji extensions are active in this view too, not only in the article
        // screen.
        assertTrue(html.contains("<p>Press <kbd>Ctrl</kbd> <img src=\"file:///android_asset/emoji/smile.png\""));
    }
}
