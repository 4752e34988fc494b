package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

/**
 * Binds the embassy detail views by id; each lookup names its field so a missing view is reported
 * by field name.
 */
public class CountryEmbassyDetailsActivity_ViewBinding implements Unbinder {
  public CountryEmbassyDetailsActivity_ViewBinding(CountryEmbassyDetailsActivity target,
      View source) {
    // The progress and info panels are bound here too, since the activity toggles their
    // visibility.
    target.progressView = c_2.b(source, R.id.progress, "field 'progressView'", ViewGroup.class);
    target.progressInfosView = c_2.b(source, R.id.progress_infos, "field 'progressInfosView'", ViewGroup.class);
    target.originCountryTextView = c_2.b(source, R.id.origin_country, "field 'originCountryTextView'", SIACITextView.class);
    target.placeTextView = c_2.b(source, R.id.place, "field 'placeTextView'", SIACITextView.class);
    target.addressTextView = c_2.b(source, R.id.address, "field 'addressTextView'", SIACITextView.class);
    target.emailTextView = c_2.b(source, R.id.email, "field 'emailTextView'", SIACITextView.class);
    target.phoneTextView = c_2.b(source, R.id.phone, "field 'phoneTextView'", SIACITextView.class);
    target.websiteTextView = c_2.b(source, R.id.website, "field 'websiteTextView'", SIACITextView.class);
    target.scheduleTextView = c_2.b(source, R.id.schedule, "field 'scheduleTextView'", SIACITextView.class);
    target.mapTitleTextView = c_2.b(source, R.id.map_title, "field 'mapTitleTextView'", SIACITextView.class);
  }

  /**
   * Nothing is released on unbind.
   */
  @Override
  public void unbind() {
  }
}
