/*
 * Builds the home screen from the member's menu list held by SiaciApplication. onCreate reads the
 * list once, falls back to an empty list, and passes the same list and the same practical-guide
 * action to both the drawer and the tile grid, so both offer the same entries. Drawer group rows,
 * drawer child rows and tiles all end in onItemClick, which either runs the entry's bound action
 * or starts its target activity. The practical-guide action is the one entry handled here: it
 * shows the loading dialog, downloads the document through FileDownloadTask and hands the file to
 * FileUtils.shareFile.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.DrawerExpandableAdapter;
import com.belnonia.siaci.adapter.HomeItemAdapter;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.RowMarginDecoration;
import com.belnonia.siaci.model.MenuItem;
import com.belnonia.siaci.model.webservices.UserDataMenuList;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.network.FileDownloadTask;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.FileUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main menu after login: a drawer with the menu sections and a grid of up to 8 shortcuts, both
 * built from the menu entries the server enables for the member, and the access to the alert
 * messages.
 */
public class HomeActivity extends BaseActivity2 implements HomeItemAdapter.OnHomeItemClickListener {

    /**
     * Number of tile columns; the GridLayoutManager and RowMarginDecoration both read this one
     * constant, so the margins follow the same column count as the layout.
     */
    private static final int GRID_SPAN_COUNT = 2;

    /**
     * Found in onCreate before any listener can fire; the drawer click listeners and onBackPressed
     * use it to close the drawer.
     */
    private DrawerLayout drawerLayout;

    /**
     * Downloads the practical guide and opens it.
     */
    private void downloadPracticalGuide() {
        // Receives the result of FileDownloadTask; only onSuccess removes the loading dialog, and
        // both error paths show the download problem message instead.
        ApiTask.ApiCallback<File> callback = new ApiTask.ApiCallback<File>() {
            @Override
            public void onSuccess(File file) {
                removeDialog();
                // A failure to open is only logged; the file is already downloaded.
                try {
                    FileUtils.shareFile(getApplicationContext(), file);
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                AppUtils.logError(ex);
                showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), null);
            }

            @Override
            public void onHttpError(int errorCode) {
                showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), null);
            }
        };
        // The saved file is named after the translated label of the guide entry, so its name
        // follows the current language.
        String fileName = FileUtils.sanitizeFileName(LanguageManager.translate(HomeSection.PRACTICAL_GUIDE.getLabelKey()));
        showLoading();
        // The request carries the logged-in user's key and reads the guide from the document URL
        // kept by SiaciApplication; the file name is the task's only argument.
        new FileDownloadTask(callback, this, SiaciApplication.getLoggedUserKey(), SiaciApplication.getGpaDocumentUrl())
                .execute(fileName);
    }

    /**
     * Direct entries open their screen from the group row; sections unfold their entries.
     */
    private void setupDrawer(List<UserDataMenuList> menuList, MenuItem.Action downloadPracticalGuide) {
        // buildMenu fills both collections in place: parents become the group rows, and children
        // holds the entries under each section.
        List<MenuItem> parents = new ArrayList<>();
        Map<MenuItem, List<MenuItem>> children = new HashMap<>();
        MenuFactory.INSTANCE.buildMenu(parents, children, menuList, downloadPracticalGuide);

        final DrawerExpandableAdapter adapter = new DrawerExpandableAdapter(this, parents, children);
        ExpandableListView drawerList = findViewById(R.id.activity_main_nav_view);
        drawerList.setAdapter(adapter);
        drawerList.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            // A group without children is a direct entry; returning true consumes the click so the
            // list does not try to expand it.
            if (adapter.getChildrenCount(groupPosition) == 0) {
                drawerLayout.closeDrawer(GravityCompat.START);
                onItemClick((MenuItem) adapter.getGroup(groupPosition));
                return true;
            }
            // False leaves the section to expand or collapse as usual.
            return false;
        });
        // Child taps, like tiles, end in onItemClick once the drawer is closed.
        drawerList.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            onItemClick((MenuItem) adapter.getChild(groupPosition, childPosition));
            return true;
        });
    }

    private void setupTiles(List<UserDataMenuList> menuList, MenuItem.Action downloadPracticalGuide) {
        // Uses the same menu list and guide action as the drawer, so a guide tile starts the same
        // download.
        List<MenuItem> items = MenuFactory.INSTANCE.getTopMenuItems(menuList, downloadPracticalGuide);
        RecyclerView tiles = findViewById(R.id.home_btn_list);
        tiles.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        int margin = getResources().getDimensionPixelSize(R.dimen.home_grid_row_margin);
        tiles.addItemDecoration(new RowMarginDecoration(GRID_SPAN_COUNT, margin, margin));
        tiles.setAdapter(new HomeItemAdapter(items, this));
    }

    @Override
    public void onItemClick(MenuItem item) {
        // An entry with a bound action runs it in place; any other entry opens its target
        // activity, so it must carry a target class.
        if (item.isActionBound()) {
            item.getAction().execute();
        } else {
            startActivity(new Intent(this, item.getTargetClass()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a Back with the drawer closed leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Home is the root of the task after login, so there is nothing to go back to.
        hideBackButton();
        drawerLayout = findViewById(R.id.activity_main_drawer_layout);

        // The menu list comes from the user data kept by SiaciApplication; a null list gives an
        // empty drawer and grid instead of a failure.
        List<UserDataMenuList> menuList = SiaciApplication.getUserData().getMenuLists();
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        MenuItem.Action downloadPracticalGuide = this::downloadPracticalGuide;
        setupDrawer(menuList, downloadPracticalGuide);
        setupTiles(menuList, downloadPracticalGuide);

        findViewById(R.id.toggleSlideMenu).setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        SIACIButton alertsButton = findViewById(R.id.home_alerts_button);
        alertsButton.setText(LanguageManager.translate("ALERTS"));
        alertsButton.setOnClickListener(view ->
                startActivity(new Intent(HomeActivity.this, AlertMessagesActivity.class)));
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_home;
    }

    @Override
    protected boolean shouldTrackScreen() {
        // Tracked as a screen of a logged-in session.
        return true;
    }
}
