/*
 * Lists the safety information for one country and shows its risk level under the subtitle. It
 * uses the same start-up order as the medical screen: the position extra is read before the base
 * onCreate, setupViews prepares a list without divider or search bar, and loadData finds the
 * country in EmbassyViewModel and observes its snapshot. Each usable snapshot sets the risk line
 * and then replaces the adapter's items with the safety entries.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.adapters.InfoListAdapter;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

public class CountrySafetyActivity extends TravelNavigatorListActivity {
    /**
     * Position of the country in the view model's list, or -1 when the extra is absent.
     */
    private int countryIndex;
    private InfoListAdapter adapter;

    public static Intent createIntent(Context context, int index) {
        return new Intent(context, CountrySafetyActivity.class)
                .putExtra("extra.country.index", index);
    }

    @Override
    protected void setupViews() {
        // Must come before super.setupViews, which decides whether to add a divider.
        disableDivider();
        super.setupViews();
        showSubTitle(LanguageManager.translate("SAFETY_TITLE"));
        // Enlarges the risk line, which showRiskLevel fills in later, to 18 scaled pixels.
        headerSubSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hideSearchBar();
        adapter = new InfoListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadSafety(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which calls loadData.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    private void loadSafety(EmbassyViewModel viewModel) {
        showLoading();
        Country country = viewModel.getEmbassy(countryIndex);
        if (country != null) {
            String countryCode = country.getCode();
            loadFlag(country.getOverviewImageUrl());
            showTitle(country.getName());
            // A null snapshot, or one without safety entries, shows the fetch error. Otherwise the
            // spinner is hidden, the rating is shown and the list is filled.
            viewModel.findEmbassy(countryCode).observe(this, countrySnap -> {
                if (countrySnap == null) {
                    showFetchError();
                } else {
                    if (countrySnap.getSafetyInfos() == null) {
                        showFetchError();
                    } else {
                        hideLoading();
                        showRiskLevel(countrySnap.getSecurityRating());
                        adapter.setItems(countrySnap.getSafetyInfos());
                    }
                }
            });
        } else {
            // No country found at countryIndex.
            showFetchError();
        }
    }

    /**
     * Maps a rating of 1 to 5 to a translated label. For example, 3 gives MEDIUM_RISK. Null is
     * passed on as -1, and -1, 0, 6 and every other value outside 1 to 5 fall to UNKNOWN_RISK.
     */
    private void showRiskLevel(Integer risk) {
        if (risk == null) {
            // The int -1 is boxed back into this same overload and ends in the default branch.
            showRiskLevel(-1);
            return;
        }
        switch (risk) {
            case 1:
                showSubSubTitle(LanguageManager.translate("VERY_LOW_RISK"));
                break;
            case 2:
                showSubSubTitle(LanguageManager.translate("LOW_RISK"));
                break;
            case 3:
                showSubSubTitle(LanguageManager.translate("MEDIUM_RISK"));
                break;
            case 4:
                showSubSubTitle(LanguageManager.translate("HIGH_RISK"));
                break;
            case 5:
                showSubSubTitle(LanguageManager.translate("VERY_HIGH_RISK"));
                break;
            default:
                showSubSubTitle(LanguageManager.translate("UNKNOWN_RISK"));
                break;
        }
    }
}
