/*
 * Lists the medical information for one country, chosen by a list position passed as an intent
 * extra. onCreate reads the position before the base onCreate runs setupViews and then loadData.
 * setupViews builds the list and its adapter. loadData finds the country in EmbassyViewModel,
 * shows its flag and name, then observes its snapshot and fills the adapter with the medical
 * entries.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.adapters.InfoListAdapter;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

public class CountryMedicalInfoActivity extends TravelNavigatorListActivity {
    /**
     * Position of the country in the view model's list, or -1 when the intent has no extra.
     */
    private int countryIndex;
    private InfoListAdapter adapter;

    /**
     * Stores the position under the same key that onCreate reads.
     */
    public static Intent createIntent(Context context, int index) {
        return new Intent(context, CountryMedicalInfoActivity.class)
                .putExtra("extra.country.index", index);
    }

    @Override
    protected void setupViews() {
        // Must run before super.setupViews, which reads the divider flag when it sets up the list.
        disableDivider();
        super.setupViews();
        showSubTitle(LanguageManager.translate("MEDICAL_INFORMATION"));
        hideSearchBar();
        // The adapter is attached after super.setupViews because listView is bound only there.
        adapter = new InfoListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadMedicalInfo(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first, because super.onCreate calls loadData, which uses countryIndex.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    private void loadMedicalInfo(EmbassyViewModel viewModel) {
        showLoading();
        Country country = viewModel.getEmbassy(countryIndex);
        if (country != null) {
            String countryCode = country.getCode();
            loadFlag(country.getOverviewImageUrl());
            showTitle(country.getName());
            // Runs for each snapshot emitted while the activity is active. A null snapshot, or one
            // with no medical entries, shows the fetch error in place of the list.
            viewModel.findEmbassy(countryCode).observe(this, countrySnap -> {
                if (countrySnap == null) {
                    showFetchError();
                } else {
                    if (countrySnap.getMedicalInfos() == null) {
                        showFetchError();
                    } else {
                        hideLoading();
                        adapter.setItems(countrySnap.getMedicalInfos());
                    }
                }
            });
        } else {
            // No country at this position, so the error message replaces the loading spinner.
            showFetchError();
        }
    }
}
