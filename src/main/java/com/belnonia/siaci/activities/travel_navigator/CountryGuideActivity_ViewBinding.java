/*
 * Binds five buttons in CountryGuideActivity's layout to the activity. Each view is found by id,
 * stored in the matching field and given a click listener that calls the matching handler.
 * ButterKnife.bind on the activity finds this class by its name and calls the constructor with the
 * window's root view as the source.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.siaci.R;

public class CountryGuideActivity_ViewBinding implements Unbinder {
    /**
     * The target is final because the anonymous listeners capture it. If any id is missing from
     * source, findRequiredView throws, naming the quoted field and method in its message, and the
     * buttons after it stay unbound.
     */
    public CountryGuideActivity_ViewBinding(final CountryGuideActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.country_general_infos, "field 'generalInfosButton' and method 'onGeneralInfosClick'");
        target.generalInfosButton = view;
        // DebouncingOnClickListener ignores a click that comes before the previous click's reset
        // has run, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGeneralInfosClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.country_medical_infos, "field 'medicalInfosButton' and method 'onMedicalInfosClick'");
        target.medicalInfosButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMedicalInfosClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.country_alerts, "field 'alertsButton' and method 'onAlertsClick'");
        target.alertsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAlertsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.country_safety, "field 'safetyButton' and method 'onSafetyClick'");
        target.safetyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSafetyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.country_embassies, "field 'embassiesButton' and method 'onEmbassiesClick'");
        target.embassiesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEmbassiesClick();
            }
        });
    }

    /**
     * Releases nothing, so the target's fields and listeners stay set after this call.
     */
    @Override
    public void unbind() {
    }
}
