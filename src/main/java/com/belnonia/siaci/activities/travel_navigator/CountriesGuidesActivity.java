/*
 * Lists the countries of the travel navigator, filters them by the search text and opens a
 * country's guide when one is tapped. setupViews attaches the adapter and a stream of search-text
 * changes. That stream waits 250 ms after typing stops, lower-cases the text, drops the first
 * value RxBinding emits on subscription, and feeds the adapter's filter. loadData observes the
 * view model's country list, refills the adapter and reapplies any term already typed. The adapter
 * reports each filter result back through onFilterResult.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapters.CountriesAdapter;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class CountriesGuidesActivity extends TravelNavigatorListActivity implements CountriesAdapter.CountryClickListener {

    private CountriesAdapter countriesAdapter;

    @Override
    public void onFilterResult(int position) {
        // A reported value of 0 shows the empty-filter state; any other value, such as 3, shows
        // the list.
        if (position == 0) {
            showFilterEmpty();
        } else {
            showList();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void setupViews() {
        // The parent's setup runs first; only after it does this method use listView,
        // searchBarView and headerImage.
        super.setupViews();

        countriesAdapter = new CountriesAdapter(this);
        listView.setAdapter(countriesAdapter);

        headerImage.setImageResource(R.drawable.flags);

        // Filter the list as the search text changes
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchBarView)
                .debounce(250L, TimeUnit.MILLISECONDS)
                .map((Function<CharSequence, String>) charSequence -> charSequence.toString().toLowerCase())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .skip(1L)
                .subscribe(countriesAdapter::filter);
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        observeCountries(viewModel);
    }

    @Override
    protected String getTitleKey() {
        return "COUNTRIES_GUIDES";
    }

    @Override
    public void onCountryClick(int countryIndex) {
        // The index is put under "extra.country.index", which CountryGuideActivity reads back in
        // its onCreate.
        startActivity(CountryGuideActivity.newIntent(this, countryIndex));
    }

    private void observeCountries(EmbassyViewModel viewModel) {
        showLoading();

        // The observer is tied to this activity's lifecycle and runs for each country list the
        // view model publishes.
        viewModel.getEmbassies().observe(this, countries -> {
            hideLoading();
            if (countries != null) {
                // The typed text is read before the list is replaced, so a term entered while
                // loading still narrows the new list; an empty box leaves it unfiltered.
                String lastSearchTerm = searchBarView.getText().toString();
                countriesAdapter.setCountries(countries);
                if (!TextUtils.isEmpty(lastSearchTerm)) {
                    countriesAdapter.filter(lastSearchTerm);
                }
            } else {
                // A null list means the fetch gave nothing, so the error state replaces the list.
                showFetchError();
            }
        });
    }
}
