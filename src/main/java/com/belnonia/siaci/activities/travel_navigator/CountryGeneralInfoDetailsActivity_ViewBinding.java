package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

/**
 * Binds the info icon, title and details views by id; a missing view is reported by its field
 * name.
 */
public class CountryGeneralInfoDetailsActivity_ViewBinding implements Unbinder {
  public CountryGeneralInfoDetailsActivity_ViewBinding(CountryGeneralInfoDetailsActivity target,
      View source) {
    target.infoImageView = c_2.b(source, R.id.info_image, "field 'infoImageView'", ImageView.class);
    target.infoTitleView = c_2.b(source, R.id.info_title, "field 'infoTitleView'", SIACITextView.class);
    target.infoDetailsView = c_2.b(source, R.id.info_details, "field 'infoDetailsView'", SIACITextView.class);
  }

  /**
   * Nothing is released on unbind.
   */
  @Override
  public void unbind() {
  }
}
