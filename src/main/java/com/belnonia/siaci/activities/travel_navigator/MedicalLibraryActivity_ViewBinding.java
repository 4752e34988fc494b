/*
 * Binds MedicalLibraryActivity's two library buttons. Each is found by id, checked to be a
 * SIACIButton, stored in its field and given a click listener that opens the matching library.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;

public class MedicalLibraryActivity_ViewBinding implements Unbinder {
    public MedicalLibraryActivity_ViewBinding(MedicalLibraryActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.display_diseases_library, "field 'displayDiseasesButton' and method 'goToDiseasesLibrary'");
        // castView throws if the view is not a SIACIButton. Before that, findRequiredView has
        // already thrown if the id is missing.
        target.displayDiseasesButton = Utils.castView(view, R.id.display_diseases_library, "field 'displayDiseasesButton'", SIACIButton.class);
        // The debouncing listener ignores a fast second tap, so the list screen opens only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToDiseasesLibrary();
            }
        });

        view = Utils.findRequiredView(source, R.id.display_medicine_library, "field 'displayMedicineButton' and method 'goToMedicineLibrary'");
        // Same steps as for the diseases button; a failure here leaves the diseases button already
        // bound.
        target.displayMedicineButton = Utils.castView(view, R.id.display_medicine_library, "field 'displayMedicineButton'", SIACIButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToMedicineLibrary();
            }
        });
    }

    /**
     * Leaves the fields and listeners in place.
     */
    @Override
    public void unbind() {
    }
}
