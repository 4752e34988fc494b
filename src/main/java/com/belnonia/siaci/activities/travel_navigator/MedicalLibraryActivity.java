/*
 * Shows the medical library's header image and two buttons, one opening the disease list and one
 * the medication list, by passing type 101 or 100 to MedicineAndDiseaseListActivity.
 */
package com.belnonia.siaci.activities.travel_navigator;

import butterknife.ButterKnife;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;

public class MedicalLibraryActivity extends TravelNavigatorBaseActivity {
    /**
     * Set by ButterKnife.bind in setupViews, which also connects the click handlers below.
     */
    SIACIButton displayDiseasesButton;
    SIACIButton displayMedicineButton;

    @Override
    protected String getTitleKey() {
        // Translated into the header title by the base onCreate.
        return "MEDICAL_LIBRARY";
    }
    @Override
    protected void setupViews() {
        ButterKnife.bind(this);
        headerImage.setImageResource(R.drawable.medical_library);
    }



    @Override
    protected int getLayoutId() {
        // Inflated into the base layout's content area; it also serves as the tracked screen name.
        return R.layout.activity_medical_library;
    }

    /**
     * Nothing is fetched; the screen has only its two buttons.
     */
    @Override
    protected void loadData() {

    }

    // 101: diseases, 100: medications
    public void goToDiseasesLibrary(){
        startActivity(MedicineAndDiseaseListActivity.createIntent(this, 101));
    }
    public void goToMedicineLibrary(){
        startActivity(MedicineAndDiseaseListActivity.createIntent(this, 100));
    }
}
