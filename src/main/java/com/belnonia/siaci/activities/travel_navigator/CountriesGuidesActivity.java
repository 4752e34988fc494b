package com.belnonia.siaci.activities.travel_navigator;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.travel.CountriesAdapter;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import g.a.s.e_2;

import java.util.concurrent.TimeUnit;

/**
 * Country list screen with a search filter; picking a country opens its guide by index.
 */
public class CountriesGuidesActivity extends TravelNavigatorListActivity implements CountriesAdapter.Listener {

    private CountriesAdapter countriesAdapter;

    @Override
    public void onPositionSelected(int position) {
        // Position 0 shows the empty-filter state; any other position shows the list.
        if (position == 0) {
            showFilterEmpty();
        } else {
            showList();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void setupViews() {
        super.setupViews();

        countriesAdapter = new CountriesAdapter(this);
        listView.setAdapter(countriesAdapter);

        headerImage.setImageResource(R.drawable.flags);

        // Filter the list as the search text changes
        e.b.b.d.a.a(searchBarView)
                .a(250L, TimeUnit.MILLISECONDS)
                .a((e_2<CharSequence, String>) charSequence -> charSequence.toString().toLowerCase())
                .a(g.a.p.c.a.a())
                .b(g.a.w.b.b())
                .a(1L)
                .b(countriesAdapter::filter);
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
    public void openCountryGuide(int countryIndex) {
        startActivity(CountryGuideActivity.newIntent(this, countryIndex));
    }

    private void observeCountries(EmbassyViewModel viewModel) {
        showLoading();

        // The search text is read before setItems so a term typed while loading is applied again
        // to the fresh items; an empty term leaves the full list.
        viewModel.getEmbassies().observe(this, countries -> {
            hideLoading();
            if (countries != null) {
                String lastSearchTerm = searchBarView.getText().toString();
                countriesAdapter.setItems(countries);
                if (!TextUtils.isEmpty(lastSearchTerm)) {
                    countriesAdapter.filter(lastSearchTerm);
                }
            } else {
                // A null result is treated as a fetch failure rather than an empty list.
                showFetchError();
            }
        });
    }
}
