/*
 * Shows one general-information category of a country: its icon, its translated title and its
 * content. onCreate stores the country index and category index from the intent, then calls the
 * parent's onCreate. loadData looks up the country through the view model and reads the category
 * from the info list held on that country. A null info list leaves only the header filled.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.CountryInformation;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import java.util.List;

public class CountryGeneralInfoDetailsActivity extends TravelNavigatorBaseActivity {

    ImageView infoImageView;

    SIACITextView infoTitleView;

    SIACITextView infoDetailsView;

    private int countryIndex;
    /**
     * The position the user tapped in CountryGeneralInfoActivity's list, read from
     * "extra.country.geninfo.category".
     */
    private int categoryIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_general_infos_details;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        showSubTitle(LanguageManager.translate("GENERAL_INFORMATION"));
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        showInfo(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent extras = getIntent();
        countryIndex = extras.getIntExtra("extra.country.index", -1);
        // Both indexes default to -1 when their extras are absent.
        categoryIndex = extras.getIntExtra("extra.country.geninfo.category", -1);
        super.onCreate(savedInstanceState);
    }

    private void showInfo(EmbassyViewModel viewModel) {
        Country country = viewModel.getEmbassy(countryIndex);
        // An unknown country shows the fetch error; otherwise the infos cached on it are read.
        if (country == null) {
            infoTitleView.setText(LanguageManager.translate("ERROR"));
            infoDetailsView.setText(LanguageManager.translate("FETCH_ERROR_MESSAGE"));
            return;
        }
        List<CountryInformation> infos = country.getGeneralInfos();
        loadFlag(country.getOverviewImageUrl());
        showTitle(country.getName());
        if(infos != null) {
            // categoryIndex is used directly as a list index, so it must be within the country's
            // info list.
            CountryInformation information = infos.get(categoryIndex);
            infoImageView.setImageResource(information.getIconRes());
            // The title is a translation key and is translated; the content is shown as stored.
            infoTitleView.setText(LanguageManager.translate(information.getTitle()));
            infoDetailsView.setText(information.getContent());
            // Inter-word justification exists only from API 26 (O), so older devices keep the
            // default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                infoDetailsView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }
    }

    public static Intent newIntent(Context context, int countryIndex, int categoryIndex) {
        return new Intent(context, CountryGeneralInfoDetailsActivity.class)
                .putExtra("extra.country.index", countryIndex)
                .putExtra("extra.country.geninfo.category", categoryIndex);
    }
}
