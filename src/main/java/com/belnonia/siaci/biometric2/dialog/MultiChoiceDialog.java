package com.belnonia.siaci.biometric2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.belnonia.siaci.model.webservices.ListLocations;
import com.belnonia.siaci.model.webservices.TypesSpecialitiesResponse;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple multiple choice dialog based on a generic adapter.
 * Use static factory to easy up instantiation. Supports item preselection.
 */
public class MultiChoiceDialog<T> extends DialogFragment {

    private MultiChoiceListener listener;
    private ArrayAdapter<T> adapter;
    private Context context;
    private List<T> preselected;

    /**
     * Only position 0, the "Tous" item, is unchecked; the other checks are left as they are.
     */
    private void clearSelection(ListView listView) {
        listView.setItemChecked(0, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        // Recreated by the system (e.g. after a rotation), it has no adapter nor listener: it closes
        if (adapter == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // check the default selected items
        for (int i = 0; i < listView.getCount(); i++) {
            Object itemAtPosition = listView.getItemAtPosition(i);
            if (preselected.contains(itemAtPosition)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(createItemClickListener(listView));
        builder.setView(listView);
        builder.setPositiveButton(LanguageManager.translate("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positions array comes from the ListView and is keyed by position, not by
                // item.
                listener.onSelectionConfirmed(listView.getCheckedItemPositions());
            }
        });

        // Create the AlertDialog object and return it
        final AlertDialog alertDialog = builder.create();

        // The color is read once when the dialog is built; the button exists only after show, so
        // it is colored in the show listener.
        final int mainColor = ImageLoader.getMainColor(context);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // set positive button (OK) color
                Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveBtn.setTextColor(mainColor);
            }
        });
        return alertDialog;
    }

    /**
     * Static factory with optional preselection
     * @param adapter the adapter for list
     * @param listener callback to prompt item picked
     * @param context dialog owner context
     * @param preselected for list items which are selected by default (optional)
     * @param <T> type of items to display
     * @return a {@link MultiChoiceDialog} instance
     */
    public static <T> MultiChoiceDialog<T> newInstance(
            ArrayAdapter<T> adapter,
            MultiChoiceListener listener,
            Context context,
            List<T> preselected) {
        MultiChoiceDialog<T> dialog = new MultiChoiceDialog<>();
        dialog.adapter = adapter;
        dialog.listener = listener;
        dialog.context = context;
        // The list is copied so that later changes to the caller's list do not affect the checks,
        // and null becomes empty.
        dialog.preselected = preselected == null ? new ArrayList<T>() : new ArrayList<T>(preselected);
        return dialog;
    }

    private AdapterView.OnItemClickListener createItemClickListener(final ListView listView) {
        // define the behaviour in case "Tous" is selected
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "Tous" handling applies only to specialities and locations items, and only when
                // the first item's id or code is the literal "Tous".
                if (parent.getAdapter().getItem(position) instanceof TypesSpecialitiesResponse.Data) {
                    if (position == 0) { // "Tous" is the first element or not
                        if ("Tous".equals(((TypesSpecialitiesResponse.Data) parent.getAdapter().getItem(0)).getId())) { //this is specialities
                            // Tapping "Tous" sets every row to match its new checked state.
                            setAllItemsChecked(listView, listView.isItemChecked(position));
                        }
                    } else {
                        // Picking any other row unchecks "Tous"; the other rows stay as they are.
                        if (listView.isItemChecked(0)) { // if other one than "Tous" selected, then clear all selections
                            clearSelection(listView);
                        }
                    }
                }
                if (parent.getAdapter().getItem(position) instanceof ListLocations.DataWithCode) {
                    if (position == 0) { // "Tous" is the first element or not
                        if ("Tous".equals(((ListLocations.DataWithCode) parent.getAdapter().getItem(0)).getCode())) { //this is locations
                            setAllItemsChecked(listView, listView.isItemChecked(position));
                        }
                    } else {
                        if (listView.isItemChecked(0)) { // if other one than "Tous" selected, then clear all selections
                            clearSelection(listView);
                        }
                    }
                }
            }
        };
    }

    private void setAllItemsChecked(ListView listView, boolean checked) {
        if (listView != null) {
            // This walks the adapter's count, including position 0.
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                listView.setItemChecked(i, checked);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback interface to emit selection
     */
    public interface MultiChoiceListener {
        void onSelectionConfirmed(SparseBooleanArray selected);
    }
}
