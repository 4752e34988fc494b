/*
 * Lists a health book's details as title/detail pairs and ends with one row holding edit and
 * delete buttons. Row count and contents come from a private copy of the pairs, with the button
 * row at index items.size(). Edit opens HealthBookCreateActivity for the book id. Delete asks for
 * confirmation, deletes the book through HealthBookRepository and then finishes the hosting
 * activity. The context must be an Activity, since inflation, starting the edit screen and
 * finishing are all done through a cast.
 */
package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.HealthBookCreateActivity;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.NamePair;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HealthBookDetailsAdapter extends ArrayAdapter<NamePair> {

    private Context context;
    /**
     * getCount and getView read this copy, not the superclass's list.
     */
    private List<NamePair> items;
    /**
     * Identifies the book for the edit screen and for the lookup before deletion.
     */
    private int bookId;

    public HealthBookDetailsAdapter(Context context, int resource, List<NamePair> items, int bookId) {
        super(context, resource, items);
        this.context = context;
        this.items = new ArrayList<>(items);
        this.bookId = bookId;
    }

    /**
     * Type 0 is the button row and type 1 a detail row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Example: 3 pairs give 4 rows, with the buttons at position 3.
        return items.size() + 1; //add 1 for the button line
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                // No parent is passed when inflating, hence the lint suppression on this method.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.line_health_book_details, null);
            }

            //the item at this position
            NamePair t = items.get(position);
            // Each text is set only if its view exists in the layout.
            if (t != null) {
                TextView titleTextView = (TextView) convertView.findViewById(R.id.TitleTextView);
                TextView detailTextView = (TextView) convertView.findViewById(R.id.DetailTextView);

                if (titleTextView != null) {
                    titleTextView.setText(t.getFirst());
                }
                if (detailTextView != null) {
                    detailTextView.setText(t.getSecond());
                }
            }
        } else {
            // Listeners are attached only when the button row is first inflated. A recycled button
            // row keeps them, and they read context and bookId from this adapter at click time.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.line_health_book_details_buttons, null);
                Button edit = (SIACIButton) convertView.findViewById(R.id.button_edit);
                Button delete = (SIACIButton) convertView.findViewById(R.id.button_delete);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // edit - open the health book edit screen
                        Intent intent = new Intent(context, HealthBookCreateActivity.class);
                        // Request code 2 is what the hosting activity's onActivityResult receives
                        // when the edit screen returns.
                        intent.putExtra("bookid", bookId);
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                });
                delete.setOnClickListener(createDeleteListener());
            }
        }
        return convertView;
    }

    /**
     * Replaces the copy without notifying; call notifyDataSetChanged afterwards so the rows and
     * count refresh.
     */
    public void setItems(List<NamePair> items) {
        this.items = new ArrayList<NamePair>(items);
    }

    private View.OnClickListener createDeleteListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.ActionListener deleteAction = new DialogUtils.ActionListener() {
                    @Override
                    public void onAction() {
                        // The book is fetched by id only when the user confirms, not when the
                        // button is bound.
                        HealthBook book = HealthBookRepository.getInstance(context).getBookById(bookId);
                        try {
                            HealthBookRepository.getInstance(context).deleteBook(book);
                            ((Activity) context).finish();
                        } catch (SQLException e) {
                            // On SQLException the screen stays open, the error is logged and a
                            // translated toast is shown.
                            AppUtils.logError(e);
                            AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_CONTACT"), context);
                        }
                    }
                };

                DialogUtils.createConfirmDialogWithAction(context, LanguageManager.translate("CONTACT_REMOVAL_MESSAGE"),
                        LanguageManager.translate("YES"),
                        LanguageManager.translate("NO"), deleteAction).show();
            }
        };
    }
}
