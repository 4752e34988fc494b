/*
 * Lists the embassies of one country, with a search bar that filters the list as the user types.
 * The country position comes from the intent before the base onCreate. setupViews attaches the
 * adapter and the text-change pipeline, and loadData observes the view model's embassy results and
 * errors. The adapter reports filter results back through onFilterResult, and taps through
 * onItemClick, which opens the details screen for the tapped embassy.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.adapters.EmbassyListAdapter;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.Embassy;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import java.util.concurrent.TimeUnit;

/**
 * Builds the intent that carries the country position this screen reads in onCreate.
 */
public class EmbassiesActivity extends TravelNavigatorListActivity implements EmbassyListAdapter.EmbassyListener {
    public static Intent createIntent(Context context, int index) {
        return new Intent(context, EmbassiesActivity.class)
                .putExtra("extra.country.index", index);
    }

    /**
     * Kept as a field so that onItemClick can look up the same country's embassies again.
     */
    private EmbassyViewModel viewModel;
    private int countryIndex;
    private EmbassyListAdapter adapter;

    @Override
    @SuppressLint("CheckResult")
    protected void setupViews() {
        super.setupViews();
        showSubTitle(LanguageManager.translate("EMBASSIES"));
        adapter = new EmbassyListAdapter(this);
        listView.setAdapter(adapter);
        // Text changes are debounced by 250 ms and lower-cased. observeOn moves the work to the
        // main thread, because debounce emits on another scheduler and the adapter touches views.
        // skip(1) drops the value that textChanges emits at once on subscribing, so the empty
        // starting text does not trigger a filter.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchBarView)
                .debounce(250L, TimeUnit.MILLISECONDS)
                .map((io.reactivex.functions.Function<CharSequence, String>) input -> input.toString().toLowerCase())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .skip(1L)
                .subscribe(adapter::filter);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadEmbassies(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    private void loadEmbassies(EmbassyViewModel viewModel) {
        // Without a country nothing is observed and only the error is shown; the spinner is never
        // started.
        Country country = viewModel.getEmbassy(countryIndex);
        if (country != null) {
            showLoading();
            loadFlag(country.getOverviewImageUrl());
            showTitle(country.getName());
            // Each emission appends to the adapter, not replaces. The current search text is then
            // applied again so that new rows respect it; with an empty bar the filter is skipped.
            viewModel.searchEmbassies(country.getCode()).observe(this, result -> {
                adapter.appendItems(result);
                hideLoading();
                String filter = searchBarView.getText().toString();
                if (!TextUtils.isEmpty(filter)) {
                    adapter.filter(filter);
                }
            });
            // EmptyListError means the country has no embassies, so it gets an information
            // message, not the fetch error.
            viewModel.getErrors().observe(this, e -> {
                if (e instanceof EmbassyViewModel.EmptyListError) {
                    showNoEmbassies();
                } else {
                    showFetchError();
                }
            });
        } else {
            showFetchError();
        }
    }

    private void showNoEmbassies() {
        showInfo(
                LanguageManager.translate("INFORMATION"),
                LanguageManager.translate("NO_EMBASSY")
        );
    }

    @Override
    public void onItemClick(int index) {
        // The index is read from the country's full embassy list and cast to Embassy. Its id and
        // the country position select what the details screen shows.
        Embassy embassy = (Embassy) viewModel.getEmbassy(countryIndex).getEmbassies().get(index);
        startActivity(CountryEmbassyDetailsActivity.newIntent(this, countryIndex, embassy.getId()));
    }

    /**
     * The adapter reports how many rows match the filter. Zero swaps the list for the "no results"
     * message.
     */
    @Override
    public void onFilterResult(int size) {
        if (size == 0) {
            showFilterEmpty();
        } else {
            showList();
        }
    }
}
