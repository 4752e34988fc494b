/*
 * Hub screen for one country, with five tiles that each lead to a section about the same country
 * index. setupViews binds the tile views and gives each an icon and a translated label. loadData
 * looks up the country, sets its title and flag, and asks the view model to load the country's
 * details by code without observing the result. Each click handler starts the matching section
 * screen with this screen's countryIndex.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

public class CountryGuideActivity extends TravelNavigatorBaseActivity {

    View generalInfosButton;

    View medicalInfosButton;

    View alertsButton;

    View safetyButton;

    View embassiesButton;

    private int countryIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_guide;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    /**
     * Each tile view must contain children with ids tile_button_image and tile_button_text; only
     * the icon and the text change.
     */
    private void configureTile(View view, int iconRes, String label) {
        ImageView imageView = view.findViewById(R.id.tile_button_image);
        TextView textView = view.findViewById(R.id.tile_button_text);

        imageView.setImageResource(iconRes);
        textView.setText(label);
    }

    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        configureTile(generalInfosButton, R.drawable.ic_about,
                LanguageManager.translate("GENERAL_INFORMATION"));
        configureTile(medicalInfosButton, R.drawable.ic_health_checkup,
                LanguageManager.translate("MEDICAL_INFORMATION"));
        configureTile(alertsButton, R.drawable.ic_alarm,
                LanguageManager.translate("ALERTS"));
        configureTile(safetyButton, R.drawable.ic_high_priority,
                LanguageManager.translate("SAFETY"));
        configureTile(embassiesButton, R.drawable.ic_embassy,
                LanguageManager.translate("EMBASSIES"));
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadCountry(viewModel);
    }

    /**
     * The shown target screens all read the index from "extra.country.index", the same key this
     * screen uses.
     */
    public void onGeneralInfosClick() {
        startActivity(CountryGeneralInfoActivity.newIntent(this, countryIndex));
    }

    public void onMedicalInfosClick() {
        startActivity(CountryMedicalInfoActivity.createIntent(this, countryIndex));
    }

    public void onAlertsClick() {
        startActivity(CountryAlertsActivity.newIntent(this, countryIndex));
    }

    public void onSafetyClick() {
        startActivity(CountrySafetyActivity.createIntent(this, countryIndex));
    }

    public void onEmbassiesClick() {
        startActivity(EmbassiesActivity.createIntent(this, countryIndex));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the index is set when the parent's creation steps run; -1
        // when absent.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        super.onCreate(savedInstanceState);
    }

    private void loadCountry(EmbassyViewModel viewModel) {
        Country country = viewModel.getEmbassy(countryIndex);
        // With no country at this index the header stays empty, but the tiles still work and pass
        // the index on.
        if (country != null) {
            showTitle(country.getName());
            loadFlag(country.getOverviewImageUrl());
            // Load all details
            viewModel.findEmbassy(country.getCode());
        }
    }

    /**
     * CountriesGuidesActivity calls this with the tapped country's index.
     */
    public static Intent newIntent(Context context, int countryIndex) {
        Intent intent = new Intent(context, CountryGuideActivity.class);
        intent.putExtra("extra.country.index", countryIndex);

        return intent;
    }
}
