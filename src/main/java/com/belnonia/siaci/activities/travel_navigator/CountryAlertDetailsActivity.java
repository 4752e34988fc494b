/*
 * Shows one alert of one country: its risk category, place, link and description, with the place
 * on a map. onCreate stores the country index and alert id from the intent, then hands over to the
 * parent's onCreate. setupViews binds the views and finds the map fragment. loadData then renders
 * at once from data the view model already holds for that index and id, without observing
 * anything. newIntent writes both extras under the same keys that onCreate reads.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.MapComponent;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.display.RiskColorHelper;
import com.belnonia.siaci.display.RiskLabelHelper;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.CountryAlert;
import com.belnonia.siaci.util.HtmlFormatter;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.EmbassyViewModel;

import ru.noties.markwon.Markwon;

public class CountryAlertDetailsActivity extends TravelNavigatorBaseActivity {

    /**
     * This field and the text views below are package-private so that
     * CountryAlertDetailsActivity_ViewBinding can assign them when setupViews calls
     * ButterKnife.bind.
     */
    ImageView riskImageView;

    SIACITextView riskTextView;

    SIACITextView placeTextView;

    SIACITextView linkTextView;

    SIACITextView descriptionTextView;

    /**
     * Found by fragment id in setupViews and used by showAlert, so setupViews must run before
     * loadData.
     */
    private MapComponent mapComponent;

    private EmbassyViewModel viewModel;
    /**
     * Read from "extra.country.index" in onCreate; -1 when the extra is absent.
     */
    private int countryIndex;
    private String alertId;

    /**
     * Looks up both the country and the alert through the view model by the stored index and id,
     * then fills the header, the map and every detail view from them.
     */
    private void showAlert(EmbassyViewModel viewModel) {
        Country country = viewModel.getEmbassy(countryIndex);
        CountryAlert alert = viewModel.getEmbassyDetail(countryIndex, alertId);
        String countryName = country.getName();

        // The place is the alert's city if set, else its state, else "". For example, an alert
        // with no city but a state shows the state.
        String place;
        if (!TextUtils.isEmpty(alert.getCity())) {
            place = alert.getCity();
        } else if (!TextUtils.isEmpty(alert.getState())) {
            place = alert.getState();
        } else {
            place = "";
        }
        loadFlag(country.getOverviewImageUrl());

        showTitle(countryName);

        showSubTitle(LanguageManager.translate("ALERTS_DETAILS"));

        // The map gets the raw place, so with no city or state it receives "" with the country
        // name.
        mapComponent.showMapAddress(new MapComponent.MapAddress(place, countryName));

        // Alert category
        ColorStateList colorList = RiskColorHelper.INSTANCE.getRiskColors(this, alert.getCategory());
        // The icon tint and the label both come from the alert's category, so they always match.
        riskImageView.setImageTintList(colorList);
        riskTextView.setText(RiskLabelHelper.getRiskLabel(alert.getCategory()));

        // Alert items
        place = TextUtils.isEmpty(place) ?
                LanguageManager.translate("NO_INFORMATION_AVAILABLE") :
                place;
        // By now an empty place has been replaced with the translated "no information" text; the
        // map already got the empty value. The bold label and the value are joined and rendered as
        // markdown.
        String placeTitle = HtmlFormatter.bold(LanguageManager.translate("PLACE") + ":  ");
        Markwon.setMarkdown(placeTextView,placeTitle + place);

        String linkTitle = HtmlFormatter.bold(LanguageManager.translate("LINK") + ":  ");
        // The link string is used as both the visible text and the target.
        String linkText = HtmlFormatter.link(alert.getLink(), alert.getLink());
        Markwon.setMarkdown(linkTextView,linkTitle + linkText);

        descriptionTextView.setText(alert.getDescription());
        // Inter-word justification exists only from API 26 (O), so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            descriptionTextView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_alert_details;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        // Shows "ALERTS_DETAILS" as given; showAlert later replaces the title with the country
        // name.
        showTitle("ALERTS_DETAILS");
        mapComponent = (MapComponent) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    protected void loadData() {
        // Kept in a field as well as passed to showAlert.
        viewModel = ViewModelProviders.of(this).get(EmbassyViewModel.class);
        showAlert(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set when the parent's
        // creation steps run.
        countryIndex = getIntent().getIntExtra("extra.country.index", -1);
        alertId = getIntent().getStringExtra("extra.country.alert.id");
        super.onCreate(savedInstanceState);
    }

    /**
     * The extra keys must match those read in onCreate; CountryAlertsActivity calls this with the
     * alert's id.
     */
    public static Intent newIntent(Context context, int countryIndex, String alertId) {
       return new Intent(context, CountryAlertDetailsActivity.class)
               .putExtra("extra.country.index", countryIndex)
               .putExtra("extra.country.alert.id", alertId);
    }
}
