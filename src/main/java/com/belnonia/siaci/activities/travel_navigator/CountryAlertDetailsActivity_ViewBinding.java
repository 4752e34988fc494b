/*
 * Finds each view that the alert details screen needs by id under the given root view and stores
 * it in the matching package-private field of the activity. Utils.findRequiredViewAsType throws if
 * a view is missing or has another type, and its message names the field. unbind does nothing, so
 * the fields keep their views after it is called.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

public class CountryAlertDetailsActivity_ViewBinding implements Unbinder {
  public CountryAlertDetailsActivity_ViewBinding(CountryAlertDetailsActivity target, View source) {
    target.riskImageView = Utils.findRequiredViewAsType(source, R.id.risk_img, "field 'riskImageView'", ImageView.class);
    target.riskTextView = Utils.findRequiredViewAsType(source, R.id.risk_title, "field 'riskTextView'", SIACITextView.class);
    target.placeTextView = Utils.findRequiredViewAsType(source, R.id.place, "field 'placeTextView'", SIACITextView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link, "field 'linkTextView'", SIACITextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_details, "field 'descriptionTextView'", SIACITextView.class);
  }

  @Override
  public void unbind() {
  }
}
