/*
 * Shows the detail of one medication or disease chosen by type and list index. onCreate reads both
 * extras before the base onCreate runs setupViews and loadData. setupViews sets the header and a
 * subtitle based on the type. loadData sets the ContactSelectionViewModel's mode, loads its items,
 * observes the detail for the index and shows that item's name. The detail's markdown is run
 * through searchContacts to build the rows given to MedicineDetailAdapter.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapters.MedicineDetailAdapter;
import com.belnonia.siaci.services.LibrarySearch.LibraryItem;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.ContactSelectionViewModel;

import java.util.ArrayList;

public class MedicineAndDiseaseDetailActivity extends TravelNavigatorListActivity {
    protected final static String EXTRA_INDEX ="EXTRA_INDEX";

    /**
     * Type 100 or 101 goes under "TYPE" and the list position under EXTRA_INDEX; onCreate reads
     * both keys.
     */
    public static Intent createIntent(Context context, int type,int index) {
        return new Intent(context, MedicineAndDiseaseDetailActivity.class)
                .putExtra("TYPE", type).putExtra(EXTRA_INDEX,index);
    }
    private int type ;
    private int index ;
    /**
     * Created when the activity object is built, so it exists before setupViews attaches it.
     */
    private MedicineDetailAdapter adapter = new MedicineDetailAdapter(this);



    @Override
    protected void setupViews() {
        // Called before super.setupViews, which reads the flag when it decorates the list.
        disableDivider();
        super.setupViews();
        headerImage.setImageResource(R.drawable.medical_library);
        hideSearchBar();

        // 100: medications, 101: diseases
        switch (type){
            case 100:{
                showSubTitle(LanguageManager.translate("MEDICATION_LIBRARY"));
                break;
            }
            case 101:{
                showSubTitle(LanguageManager.translate("DISEASE_LIBRARY"));
                break;
            }

        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        ContactSelectionViewModel viewModel = ViewModelProviders.of(this).get(ContactSelectionViewModel.class);
        // The type is given to the view model before items are loaded and before the detail and
        // name are requested for index.
        viewModel.setMode(type);
        viewModel.loadItems();
        loadDetail(viewModel);
        showSubSubTitle(viewModel.getItemName(index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing type defaults to 100, medications, and a missing index defaults to 0, the
        // first item.
        type = getIntent().getIntExtra("TYPE",100);
        index = getIntent().getIntExtra(EXTRA_INDEX,0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleKey() {
        return "MEDICAL_LIBRARY";
    }

    private void loadDetail(ContactSelectionViewModel viewModel) {
        showLoading();
        // The spinner is hidden either way. A null result shows the fetch error. Otherwise the
        // markdown becomes LibraryItem rows, and notifyDataSetChanged redraws the list.
        viewModel.loadItemDetails(index).observe(this, result -> {
            hideLoading();
            if (result != null) {
                ArrayList<LibraryItem> items= viewModel.searchContacts(result.getMarkdown());
                adapter.setDetails(items);
                adapter.notifyDataSetChanged();
            } else {
                showFetchError();
            }
        });
    }
}
