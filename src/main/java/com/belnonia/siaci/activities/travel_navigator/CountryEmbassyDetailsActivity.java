/*
 * Shows one embassy of a country: origin country, place, address, contact fields, opening hours
 * and a map. onCreate stores the country index and embassy id, then calls the parent's onCreate.
 * loadData shows progress, sets the header from the country, and then observes both the view
 * model's error stream and the detail for that id. An error or a missing country hides the
 * progress and shows the info panel. A loaded embassy fills every labelled field as markdown. When
 * its address is locatable, tapping the address opens the map's coordinates in a maps app.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.MapComponent;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.Embassy;
import com.belnonia.siaci.util.HtmlFormatter;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import ru.noties.markwon.Markwon;

public class CountryEmbassyDetailsActivity extends TravelNavigatorBaseActivity {

    /**
     * Shown while the embassy detail loads; showEmbassy and showInfoPanel hide it again.
     */
    ViewGroup progressView;

    /**
     * The panel shown instead of the details when the country is missing or the view model reports
     * an error.
     */
    ViewGroup progressInfosView;

    SIACITextView originCountryTextView;

    SIACITextView placeTextView;

    SIACITextView addressTextView;

    SIACITextView emailTextView;

    SIACITextView phoneTextView;

    SIACITextView websiteTextView;

    SIACITextView scheduleTextView;

    SIACITextView mapTitleTextView;

    /**
     * Found by fragment id in setupViews; showEmbassy moves it to the address and the address tap
     * reads its coordinates.
     */
    private MapComponent mapComponent;

    private int countryIndex;
    private String embassyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_embassy_details;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        mapComponent = (MapComponent) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    protected void loadData() {
        EmbassyViewModel viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        loadEmbassy(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate; the index defaults to -1 when absent.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        embassyId = getIntent().getStringExtra("extra.country.embassy.id");
        super.onCreate(savedInstanceState);
    }

    /**
     * If no country exists at this index, the info panel is shown instead of the details.
     */
    private void loadEmbassy(EmbassyViewModel viewModel) {
        showProgress();
        Country country = viewModel.getEmbassy(countryIndex);
        if (country == null) {
            showInfoPanel();
            return;
        }
        loadFlag(country.getOverviewImageUrl());

        showTitle(country.getName());
        showSubTitle(LanguageManager.translate("EMBASSY_DETAILS"));

        // The error type is not checked, so any error the view model reports shows the info panel.
        viewModel.getErrors().observe(this, embassyViewModelError -> showInfoPanel());

        // Each detail the returned LiveData emits is rendered by showEmbassy.
        viewModel.loadDetail(embassyId).observe(this, this::showEmbassy);
    }

    /**
     * Hides the progress view and shows the info panel.
     */
    private void showInfoPanel() {
        hideProgress();
        progressInfosView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showEmbassy(Embassy embassy) {
        hideProgress();

        // The address is formatted once and used for both the map and the text; only the text gets
        // underlined below.
        String address = embassy.getAddress().format();

        // Configure map
        mapComponent.showMapAddressAnimated(new MapComponent.MapAddress(address,
                embassy.getDestinationCountry().getName()), embassy.getAddress().isLocatable());

        // A missing origin or destination city becomes "", so the label still shows with an empty
        // value.
        String originCountry = embassy.getOriginCountry() != null ?
                embassy.getOriginCountry().getName() : "";
        String destCountry = embassy.getDestinationCity() != null ?
                embassy.getDestinationCity().getName() : "";

        // Only a locatable address is underlined and made clickable; otherwise it is plain text
        // with no tap action.
        if (embassy.getAddress().isLocatable()) {
            address = HtmlFormatter.underline(address);
            addressTextView.setOnClickListener(v -> {
                LatLng latLng = mapComponent.getLatLng();
                // If the map component has no coordinates, the tap does nothing.
                if (latLng != null) {
                    String loc = latLng.latitude + "," + latLng.longitude;
                    // For example, coordinates 1.5 and 2.25 give "geo:1.5,2.25?q=1.5,2.25". The
                    // geo URI centres on the point, and the q part asks for a marker there.
                    Uri gmmIntentUri = Uri.parse("geo:" + loc + "?q=" + loc);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);
                }
            });
        }
        // HtmlFormatter.labelledValue joins a label key with its value into markdown, which
        // Markwon renders into each text view.
        Markwon.setMarkdown(originCountryTextView, HtmlFormatter.labelledValue("ORIGIN_COUNTRY", originCountry));
        Markwon.setMarkdown(placeTextView, HtmlFormatter.labelledValue("PLACE", destCountry));
        Markwon.setMarkdown(addressTextView, HtmlFormatter.labelledValue("ADDRESS", address));
        Markwon.setMarkdown(emailTextView, HtmlFormatter.labelledValue("EMAIL", embassy.getEmail()));
        Markwon.setMarkdown(phoneTextView, HtmlFormatter.labelledValue("PHONE", embassy.getTelephone()));
        Markwon.setMarkdown(websiteTextView, HtmlFormatter.labelledValue("WEBSITE", embassy.getWebSite()));
        Markwon.setMarkdown(scheduleTextView, HtmlFormatter.labelledValue("OPENING_HOURS", embassy.getHoursOfOperation()));
        // The map section gets only its label, with no value.
        Markwon.setMarkdown(mapTitleTextView, HtmlFormatter.label("MAP"));
    }

    public static Intent newIntent(Context context, int countryIndex, String embassyId) {
        return new Intent(context, CountryEmbassyDetailsActivity.class)
                .putExtra("extra.country.index", countryIndex)
                .putExtra("extra.country.embassy.id", embassyId);
    }
}
