/*
 * Lists one country's alerts page by page with infinite scrolling and opens the details of a
 * tapped alert. loadAlerts observes the view model's alert pages and its errors. Each page is
 * appended to the adapter. When the first page arrives, loadMoreOnScroll starts asking for the
 * next page whenever the list nears its end. isLoading stops a second request while one is in
 * flight, and both observers clear it. An error shows a no-alerts message, a fetch error when the
 * list is empty, or else just removes the loading footer.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnonia.siaci.adapters.CountryAlertsAdapter;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.CountryAlert;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.ViewUtils;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

public class CountryAlertsActivity extends TravelNavigatorListActivity implements
        CountryAlertsAdapter.AlertClickListener {

    private static final String TAG = CountryAlertsActivity.class.getSimpleName();
    private CountryAlertsAdapter adapter;
    /**
     * Set when the next page is requested and cleared when a page or an error arrives; scroll
     * events are ignored while it is true.
     */
    private boolean isLoading;
    /**
     * Read from "extra.country.index" in onCreate and passed on, with the alert id, to the details
     * screen.
     */
    private int countryIndex;

    private void showNoAlertsMessage() {
        showInfo(
                LanguageManager.translate("INFORMATION"),
                LanguageManager.translate("NO_ALERTS"));
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        showSubTitle(LanguageManager.translate("ALERTS"));

        adapter = new CountryAlertsAdapter(this);
        listView.setAdapter(adapter);

        // Hide search filter
        searchBarView.setVisibility(View.GONE);
        // With the search bar gone, the list's top margin is set to 0 so it starts right under the
        // header.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        lp.topMargin = 0;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadAlerts(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the index is set when the parent's creation steps run.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    /**
     * Checks once, after the next layout, whether the list can scroll. If so it subscribes to
     * near-end scroll events; if not, it drops the loading footer.
     */
    private void loadMoreOnScroll(EmbassyViewModel viewModel) {
        // Infinite scrolling
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the check runs on only one layout pass.
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
                // Example: the last visible position is 5 and there are 10 items, so 6 < 9 and
                // scrolling is watched. If the last visible position is 8, then 9 < 9 is false and
                // the footer is removed.
                if (lm != null
                        && lm.findLastVisibleItemPosition() + 1 < adapter.getItemCount() - 1) { // There is more place to scroll
                    ViewUtils.nearEndScrolls(listView).subscribe(scrollEvent -> {
                        if (!isLoading) {
                            isLoading = true;
                            // The page number comes from the adapter, which tracks how many pages
                            // it holds.
                            viewModel.loadAlertPageFor(countryIndex, adapter.getNextPageNumber());
                            // Adding the footer is posted to the main looper, so it runs on the
                            // main thread after the current callback returns.
                            new Handler(Looper.getMainLooper()).post(adapter::addLoadingFooter);
                        }
                    }, error -> Log.e(TAG, "On scroll event error"));
                } else {
                    adapter.removeLoadingFooter();
                }
            }
        });



    }

    private void loadAlerts(EmbassyViewModel viewModel) {
        Country country = viewModel.getEmbassy(countryIndex);
        if (country != null) {
            showLoading();
            loadFlag(country.getOverviewImageUrl());
            showTitle(country.getName());
            // Pages are looked up by country code; each emitted page is appended, so pages arrive
            // in the order the view model publishes them.
            viewModel.getAlertPage(country.getCode()).observe(this, page -> {
                adapter.addPage(page);
                isLoading = false;
                hideLoading();
                // Only the first page attaches the scroll listener; later pages skip it, so a
                // single subscription is set up.
                if (adapter.getPageCount() == 1) {
                    loadMoreOnScroll(viewModel);
                }
            });
            viewModel.getErrors().observe(this, error -> {
                // A NullFieldsError means the country has no alerts, so an info message is shown
                // instead of the list.
                if (error instanceof EmbassyViewModel.NullFieldsError) {
                    showNoAlertsMessage();
                } else if (adapter.getItemCount() == 0) {
                    showFetchError();
                } else {
                    adapter.removeLoadingFooter();
                }
                // Both paths clear isLoading, so a failed page request does not block later
                // scroll-triggered requests.
                isLoading = false;
                hideLoading();
            });

        } else {
            // No country at this index means there is nothing to load, so the fetch error is
            // shown.
            showFetchError();
        }
    }

    @Override
    public void onItemClick(int alertIndex) {
        // The clicked item is cast to CountryAlert; its id and this screen's countryIndex identify
        // the alert on the details screen.
        CountryAlert alert = (CountryAlert) adapter.getItem(alertIndex);
        startActivity(CountryAlertDetailsActivity.newIntent(this, countryIndex, alert.getId()));
    }

    public static Intent newIntent(Context context, int countryIndex) {
        return new Intent(context, CountryAlertsActivity.class)
                .putExtra("extra.country.index", countryIndex);
    }
}
