/*
 * Lists the general-information categories of one country and opens a details screen for the
 * tapped category. The country index from the intent picks a country in the view model. Its code
 * is used to observe the full details, whose general infos fill the adapter. A missing country, a
 * missing detail or a missing info list shows the fetch error. A click passes the list position on
 * as the category index, alongside the same country index.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.adapters.CountryGeneralInfoAdapter;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

public class CountryGeneralInfoActivity extends TravelNavigatorListActivity
        implements CountryGeneralInfoAdapter.GeneralInfoClickListener {

    private int countryIndex;
    private CountryGeneralInfoAdapter adapter;

    @Override
    protected void setupViews() {
        super.setupViews();
        showSubTitle(LanguageManager.translate("GENERAL_INFORMATION"));

        // Hide search filter
        searchBarView.setVisibility(View.GONE);

        adapter = new CountryGeneralInfoAdapter(this);
        listView.setAdapter(adapter);

        // With the search bar gone, the list's top margin is set to 0 so it starts right under the
        // header.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        lp.topMargin = 0;
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadCategories(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the index is set when the parent's creation steps run; -1
        // when absent.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    private void loadCategories(EmbassyViewModel viewModel) {
        showLoading();

        Country country = viewModel.getEmbassy(countryIndex);
        if (country != null) {
            String code = country.getCode();
            loadFlag(country.getOverviewImageUrl());
            showTitle(country.getName());

            // The details are looked up by country code, not by index, and the observer runs each
            // time they are published.
            viewModel.findEmbassy(code).observe(this, details -> {
                // A null detail and a null info list both show the fetch error; the loading
                // indicator is hidden only when the list is set.
                if (details == null) {
                    showFetchError();
                } else if (details.getGeneralInfos() == null) {
                    showFetchError();
                } else {
                    hideLoading();
                    adapter.setItems(details.getGeneralInfos());
                }
            });
        } else {
            showFetchError();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The adapter position becomes the category index, which the details screen uses to pick
        // an entry from the country's info list.
        startActivity(CountryGeneralInfoDetailsActivity.newIntent(this, countryIndex, position));
    }

    public static Intent newIntent(Context context, int countryIndex) {
        return new Intent(context, CountryGeneralInfoActivity.class)
                .putExtra("extra.country.index", countryIndex);
    }
}
