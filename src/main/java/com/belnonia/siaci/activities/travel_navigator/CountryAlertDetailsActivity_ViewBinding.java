package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

/**
 * Binds the alert detail views by id; each lookup names its field so a missing view is reported by
 * field name.
 */
public class CountryAlertDetailsActivity_ViewBinding implements Unbinder {
  public CountryAlertDetailsActivity_ViewBinding(CountryAlertDetailsActivity target, View source) {
    target.riskImageView = c_2.b(source, R.id.risk_img, "field 'riskImageView'", ImageView.class);
    target.riskTextView = c_2.b(source, R.id.risk_title, "field 'riskTextView'", SIACITextView.class);
    target.placeTextView = c_2.b(source, R.id.place, "field 'placeTextView'", SIACITextView.class);
    target.linkTextView = c_2.b(source, R.id.link, "field 'linkTextView'", SIACITextView.class);
    target.descriptionTextView = c_2.b(source, R.id.description_details, "field 'descriptionTextView'", SIACITextView.class);
  }

  /**
   * Nothing is released on unbind.
   */
  @Override
  public void unbind() {
  }
}
