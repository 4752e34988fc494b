/*
 * Finds the icon, title and details views of the general-info details screen by id and stores each
 * in the activity's matching package-private field. Utils.findRequiredViewAsType throws if a view
 * is missing or has another type, and its message names the field. unbind does nothing, so the
 * fields keep their views.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;

public class CountryGeneralInfoDetailsActivity_ViewBinding implements Unbinder {
  public CountryGeneralInfoDetailsActivity_ViewBinding(CountryGeneralInfoDetailsActivity target,
      View source) {
    target.infoImageView = Utils.findRequiredViewAsType(source, R.id.info_image, "field 'infoImageView'", ImageView.class);
    target.infoTitleView = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitleView'", SIACITextView.class);
    target.infoDetailsView = Utils.findRequiredViewAsType(source, R.id.info_details, "field 'infoDetailsView'", SIACITextView.class);
  }

  @Override
  public void unbind() {
  }
}
