/*
 * Finds the ten views of the embassy details screen by id under the given root view and stores
 * each in the activity's matching package-private field. That covers the two progress containers
 * and the eight text views. Utils.findRequiredViewAsType throws if a view is missing or has
 * another type, and its message names the field. The activity can read these fields only after its
 * setupViews has called ButterKnife.bind.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

public class CountryEmbassyDetailsActivity_ViewBinding implements Unbinder {
  public CountryEmbassyDetailsActivity_ViewBinding(CountryEmbassyDetailsActivity target,
      View source) {
    // The two containers are plain ViewGroups because the activity only toggles their visibility.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", ViewGroup.class);
    target.progressInfosView = Utils.findRequiredViewAsType(source, R.id.progress_infos, "field 'progressInfosView'", ViewGroup.class);
    target.originCountryTextView = Utils.findRequiredViewAsType(source, R.id.origin_country, "field 'originCountryTextView'", SIACITextView.class);
    target.placeTextView = Utils.findRequiredViewAsType(source, R.id.place, "field 'placeTextView'", SIACITextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressTextView'", SIACITextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextView'", SIACITextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTextView'", SIACITextView.class);
    target.websiteTextView = Utils.findRequiredViewAsType(source, R.id.website, "field 'websiteTextView'", SIACITextView.class);
    target.scheduleTextView = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'scheduleTextView'", SIACITextView.class);
    target.mapTitleTextView = Utils.findRequiredViewAsType(source, R.id.map_title, "field 'mapTitleTextView'", SIACITextView.class);
  }

  /**
   * Nothing is released here, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
