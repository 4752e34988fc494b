/*
 * Drives the logged-in home screen under Robolectric: each test logs in through AppDriver against
 * the shared StandInServer, then clicks tiles, drawer entries or buttons and reads back which
 * activity each click started. started() consumes the next started-activity intent from the home
 * activity's shadow, so every click that opens a screen must be followed by exactly one started()
 * call, or later names shift by one. The last test calls MenuFactory directly with lists built by
 * menu(), and names() turns the resulting MenuItem lists into strings that can be compared.
 */
package com.belnonia.siaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.siaci.activities.AlertMessagesActivity;
import com.belnonia.siaci.activities.MenuFactory;
import com.belnonia.siaci.activities.RefundListActivity;
import com.belnonia.siaci.model.MenuItem;
import com.belnonia.siaci.model.dao.LoggedUserRepository;
import com.belnonia.siaci.model.webservices.UserDataMenuList;
import com.belnonia.siaci.util.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Home: the drawer and tiles built from the member's menu list, their screens, the practical guide, the alerts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The activity that the login in setUp returns; every test clicks in it and reads the intents
     * it started.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Obtaining the shared server first means it is running before the login sends any
        // request.
        StandInServer.shared();
        // Marking this reference as already logged in makes the login skip the data confirmation
        // screen that demo otherwise goes through (see LoginTest), so AppDriver.login returns the
        // home activity.
        LoggedUserRepository.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn("180047512345678");
        home = AppDriver.login("demo", "secret");
    }

    @Test
    public void tilesAndDrawerShowTheAllowedEntriesAndEachOpensItsScreen() {
        // the entries set true, sections in HomeSection order; the assisteur (set false) leaves the contact section one entry
        List<String> allowed = Arrays.asList("NewRefundActivity", "RefundRequestHistoryActivity", "RefundListActivity",
                "FindProfessionnalActivity", "HealthDirectoryActivity", "HealthBookActivity", "MedicalLibraryActivity",
                "UserInfoActivity", "GuaranteesContractsActivity", "AssuranceCardActivity", "ParametersActivity",
                "LegalsActivity", "PrivacyPolicyDetailsActivity", "guide", "CountriesGuidesActivity", "ContactUsActivity");
        // Tiles that are off screen have no view holder, so each position is scrolled to and
        // settled before its holder is fetched.
        RecyclerView tiles = home.findViewById(R.id.home_btn_list);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            AppDriver.settle(0.1);
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            // The intent is consumed here, so opened lists the screens in tile order.
            opened.add(started());
        }
        // Only eight tiles show, and they are the first eight allowed entries in the same order
        // the drawer uses.
        assertEquals(allowed.subList(0, 8), opened);
        // The refunds tile can also be reached by its translated label, and that click must start
        // RefundListActivity.
        AppDriver.click(home, LanguageManager.translate("MY_REPAYMENTS_SPLITTED"));
        assertTrue(AppDriver.next(home, 5) instanceof RefundListActivity);

        openDrawer();
        ExpandableListView drawer = home.findViewById(R.id.activity_main_nav_view);
        opened.clear();
        // Groups are walked in order: a group bound to an action is recorded as "guide" without a
        // click, a group with no children opens a screen itself, and a group with children has
        // each child clicked.
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            int children = drawer.getExpandableListAdapter().getChildrenCount(g);
            if (((MenuItem) drawer.getExpandableListAdapter().getGroup(g)).isActionBound()) {
                opened.add("guide");
            } else if (children == 0) {
                // performItemClick takes a flat list position, so the packed group position is
                // converted first.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                opened.add(started());
            }
            // Every group is expanded before its children are clicked, because getFlatListPosition
            // resolves a child only in an expanded group.
            drawer.expandGroup(g);
            for (int c = 0; c < children; c++) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                opened.add(started());
            }
        }
        // The drawer must list all sixteen allowed entries, the guide and every section's children
        // included, in the same order.
        assertEquals(allowed, opened);
    }

    @Test
    public void practicalGuideIsDownloadedAndOpened() throws Exception {
        openDrawer();
        AppDriver.click(home, LanguageManager.translate("PRACTICAL_GUIDE"));
        // The guide is downloaded before the viewer is started, so the test waits until an
        // activity start is queued.
        assertTrue(AppDriver.waitUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 10));
        Intent view = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // listFiles returns null if the directory does not exist, in which case this line throws
        // instead of asserting.
        File[] downloaded = new File(home.getFilesDir(), "siaciAppDataPdf").listFiles();
        // The first file in the directory must have the same length as the PDF the server serves.
        assertEquals(new File("stubs/server/data/guide.pdf").length(), downloaded[0].length());
    }

    @Test
    public void alertsButtonShowsTheMembersMessages() {
        AppDriver.click(home, LanguageManager.translate("ALERTS"));
        Activity alerts = AppDriver.next(home, 5);
        assertTrue(alerts instanceof AlertMessagesActivity);
        // Settling lets the message list fill before its texts are read.
        AppDriver.settle(0.5);
        // The same title is the first message in SiaciApplication after the demo login in
        // LoginTest.
        assertTrue(AppDriver.texts(alerts).contains("Nouveau décompte"));
        assertTrue(AppDriver.texts(alerts).contains("Un nouveau décompte est disponible."));
    }

    @Test
    public void menuFactoryKeepsEnabledKnownEntriesInSectionOrderAndAtMostEightTiles() {
        // An empty action: only its presence matters, since names() reports any action-bound item
        // as "guide".
        MenuItem.Action guide = () -> { };
        // Id and flag pairs: one unknown id, three disabled entries and three enabled ones.
        List<UserDataMenuList> menu = menu("mobile_inconnu", true, "mobile_mon_centre_de_gestion", false, "mobile_assisteur", false,
                "mobile_mes_garanties", true, "mobile_parametres", false, "mobile_mon_guide_pratique", true, "mobile_mes_remboursements", true);
        List<MenuItem> parents = new ArrayList<>();
        Map<MenuItem, List<MenuItem>> children = new HashMap<>();
        // buildMenu fills parents and children in place rather than returning them.
        MenuFactory.INSTANCE.buildMenu(parents, children, menu, guide);
        // unknown and disabled entries dropped; the contact section, with no enabled entry, left out
        assertEquals(Arrays.asList("RefundListActivity", LanguageManager.translate("MY_ACCOUNT"), "guide"), names(parents));
        // The account section holds only the enabled guarantees entry; the disabled parameters
        // entry is absent.
        assertEquals(Arrays.asList("GuaranteesContractsActivity"), names(children.get(parents.get(1))));
        // The tiles hold the same three enabled entries without sections, in this order, which
        // differs from the drawer's parent order.
        assertEquals(Arrays.asList("GuaranteesContractsActivity", "guide", "RefundListActivity"),
                names(MenuFactory.INSTANCE.getTopMenuItems(menu, guide)));

        // One enabled entry for each known id, in the enum's declared order.
        List<UserDataMenuList> all = new ArrayList<>();
        for (com.belnonia.siaci.activities.MenuItem entry : com.belnonia.siaci.activities.MenuItem.values()) {
            all.addAll(menu(entry.getMenuId(), true));
        }
        List<MenuItem> tiles = MenuFactory.INSTANCE.getTopMenuItems(all, guide);
        // More than eight enabled entries still give eight tiles, and the first tile opens the
        // first enum entry's activity.
        assertEquals(8, tiles.size());
        assertEquals(com.belnonia.siaci.activities.MenuItem.values()[0].getActivityClass(), tiles.get(0).getTargetClass());
    }

    /** Opens the drawer with its button and lets it slide open. */
    private void openDrawer() {
        home.findViewById(R.id.toggleSlideMenu).performClick();
        AppDriver.frames(home, 1);
        // The open state is asserted here so that a drawer that failed to open makes the test fail
        // at this point, not at a later item click.
        assertTrue(((DrawerLayout) home.findViewById(R.id.activity_main_drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** The name of the screen the last click started, its start consumed. */
    private String started() {
        // Settling lets the click's start reach the shadow; if no start is queued,
        // getNextStartedActivity returns null and the next line throws.
        AppDriver.settle(0.05);
        // The regex removes everything up to the last dot, so ".activities.RefundListActivity"
        // becomes "RefundListActivity".
        return Shadows.shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Arguments alternate a String id and a Boolean flag; an odd count throws
     * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
     */
    private static List<UserDataMenuList> menu(Object... idsAndValues) {
        List<UserDataMenuList> list = new ArrayList<>();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            list.add(new UserDataMenuList((String) idsAndValues[i], (Boolean) idsAndValues[i + 1]));
        }
        return list;
    }

    /** The screen each item opens, "guide" for the practical guide's action, the label of a section. */
    private static List<String> names(List<MenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            // The checks run in this order, so an action-bound item is named "guide" even if it
            // also has a target class.
            names.add(item.isActionBound() ? "guide" : item.getTargetClass() != null ? item.getTargetClass().getSimpleName() : item.getLabel());
        }
        return names;
    }
}
