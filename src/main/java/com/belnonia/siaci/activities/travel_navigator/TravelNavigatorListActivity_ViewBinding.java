/*
 * Binds TravelNavigatorListActivity's six list views by id and type when ButterKnife.bind is
 * called on a subclass instance. It sets the fields only, with no listeners.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;

public class TravelNavigatorListActivity_ViewBinding implements Unbinder {
    public TravelNavigatorListActivity_ViewBinding(TravelNavigatorListActivity target, View source) {
        // findRequiredViewAsType throws if an id is missing or its view has another type. The
        // message names the field, and the remaining fields are not set.
        target.searchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBarView'", SIACIEditText.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        target.listInfoContainer = Utils.findRequiredViewAsType(source, R.id.list_info, "field 'listInfoContainer'", Group.class);
        target.listInfoTitleTextView = Utils.findRequiredViewAsType(source, R.id.list_info_title, "field 'listInfoTitleTextView'", SIACITextView.class);
        target.listInfoMessageTextView = Utils.findRequiredViewAsType(source, R.id.list_info_message, "field 'listInfoMessageTextView'", SIACITextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", ViewGroup.class);
    }

    /**
     * Leaves the bound fields set.
     */
    @Override
    public void unbind() {
    }
}
