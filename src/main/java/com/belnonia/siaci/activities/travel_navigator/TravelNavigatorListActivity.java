/*
 * Base for the filterable list screens: a search bar, a vertical RecyclerView, a spinner and an
 * info area for errors or empty results. setupViews binds these views with ButterKnife and sets up
 * the list, so subclasses call it before they touch them. The show and hide helpers switch between
 * four states: loading, list, filter-empty and info. showInfo and showFetchError hide the list
 * with GONE, and filter-empty hides it with INVISIBLE.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.util.LanguageManager;

public abstract class TravelNavigatorListActivity extends TravelNavigatorBaseActivity {

    /**
     * Bound in setupViews and null before it.
     */
    SIACIEditText searchBarView;
    RecyclerView listView;
    Group listInfoContainer;
    SIACITextView listInfoTitleTextView;
    SIACITextView listInfoMessageTextView;
    ViewGroup progressView;
    /**
     * Read once in setupViews, so disableDivider only takes effect when called before
     * super.setupViews.
     */
    private boolean showDivider = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filterable_list;
    }

    @Override
    protected String getTitleKey() {
        // No title key; subclasses set the header title themselves, for example from a country
        // name.
        return null;
    }
    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // The divider is added only once, when the list is set up.
        if (showDivider) {
            listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
    }

    protected void disableDivider() {
        showDivider = false;
    }

    protected void showList() {
        listView.setVisibility(View.VISIBLE);
        // The info area is made INVISIBLE here; the spinner is left as it is.
        listInfoContainer.setVisibility(View.INVISIBLE);
    }

    protected void hideSearchBar() {
        searchBarView.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams)listView.getLayoutParams()).topMargin = 0;
    }

    protected void showFilterEmpty() {
        // The list keeps its space while the message covers it, unlike showInfo, which removes the
        // list from layout.
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
        listInfoContainer.setVisibility(View.VISIBLE);
        listInfoTitleTextView.setText(LanguageManager.translate("FILTER_EMPTY_TITLE"));
        listInfoMessageTextView.setText(LanguageManager.translate("FILTER_EMPTY_MESSAGE"));
    }

    protected void showFetchError() {
        showInfo(
                LanguageManager.translate("ERROR"),
                LanguageManager.translate("FETCH_ERROR_MESSAGE")
        );
    }

    /**
     * Shared by the error and the "no embassies" messages; the spinner and list are both removed
     * from layout.
     */
    protected void showInfo(String title, String message) {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listInfoContainer.setVisibility(View.VISIBLE);
        listInfoTitleTextView.setText(title);
        listInfoMessageTextView.setText(message);
    }

    /**
     * Public, unlike the other state helpers. The list keeps its space while the spinner shows.
     */
    public void showLoading() {
        listView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The info area is left as it is, so a message shown earlier stays visible.
     */
    protected void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }
}
