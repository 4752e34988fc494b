/*
 * Builds detail rows for address-book entries and makes each row open a matching app when tapped.
 * getView inflates a fresh row, with the layout chosen by the entry's position code, and fills the
 * value and label. It then chooses between a book photo, a hidden icon area and a tinted kind
 * icon, and lets updateVisibility hide parts of special entries. The four view fields are shared
 * state: getView assigns them for the current row, and updateVisibility and bindIcon read them, so
 * those two methods must run after the assignments for the same row. A tap calls openContact,
 * which maps the position code to a dial, mail, map or web intent.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.BookEntry;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<BookEntry> {
    /**
     * These hold the views of the row most recently built by getView, not per-row state.
     */
    private TextView labelText;
    private TextView valueText;
    private UserIconView pictoIcon;
    private ImageView contactIcon;

    private Context context;
    private List<BookEntry> contacts;

    public ContactListAdapter(Context context, int textViewResourceId, List<BookEntry> objects) {
        super(context, textViewResourceId, objects);
        contacts = new ArrayList<>(objects);
        this.context = context;
    }

    private static Uri buildMapUri(BookEntry provider) {
        // Trims the address and turns each run of spaces into '+', so " 12  Main St " becomes
        // geo:0,0?q=12+Main+St; a null subtitle gives an empty query.
        String query = provider.getSubtitle() != null ? provider.getSubtitle().trim().replaceAll("( )+", "+") : "";
        return Uri.parse("geo:0,0?q=" + query);
    }

    private static Uri buildWebUri(BookEntry provider) {
        String url = provider.getSubtitle();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return Uri.parse(url);
    }
    private void updateVisibility(final BookEntry entry) {
        // The checks run in order and only the first that matches applies. The entry titled with
        // the translated ASSOCIATE_WITH hides its value and icons, a default-kind entry with an
        // empty title hides its label and icons, and position 6 hides only the contact icon.
        if (entry.getTitle().equals(LanguageManager.translate("ASSOCIATE_WITH"))) {
            if (valueText != null) valueText.setVisibility(View.GONE);
            pictoIcon.setVisibility(View.GONE);
            if (contactIcon != null) contactIcon.setVisibility(View.GONE);
        } else if (BookEntry.KIND_DEFAULT.equals(entry.getKind()) && entry.getTitle().length() == 0) {
            if (labelText != null) labelText.setVisibility(View.GONE);
            pictoIcon.setVisibility(View.GONE);
            if (contactIcon != null) contactIcon.setVisibility(View.GONE);
        } else if (6 == entry.getPosition()) {
            if (contactIcon != null) contactIcon.setVisibility(View.GONE);
        }
    }

    private void openContact(final BookEntry entry) {
        Intent intent = null;
        // Position codes: 0 dials the subtitle, 1 opens it on a map, 2 writes an email to it, and
        // 8 opens it as a web page. Any other position builds no intent, so tapping does nothing.
        switch (entry.getPosition()) {
            case 0:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entry.getSubtitle()));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", entry.getSubtitle(), null));
                break;
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, buildMapUri(entry));
                break;
            case 8:
                intent = new Intent(Intent.ACTION_VIEW, buildWebUri(entry));
                break;
        }

        if (null != intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogUtils.createMessageDialog(getContext(), LanguageManager.translate("NO_APPLICATION_FOUND")).show();
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexes the copy made at construction.
        final BookEntry entry = contacts.get(position);
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from its layout's default visibility.
        View view = inflateRow(entry, parent);

        valueText = view.findViewById(R.id.valueLineContactList);
        if (valueText != null) {
            valueText.setText(entry.getSubtitle());
        }

        labelText = view.findViewById(R.id.libelleLineContactList);
        if (labelText != null) {
            labelText.setText(entry.getTitle());
        }

        FrameLayout iconContainer = view.findViewById(R.id.iconContainer);
        pictoIcon = view.findViewById(R.id.pictoLineContactList);
        contactIcon = view.findViewById(R.id.contactIcon);
        // A linked book shows its photo in the picto view, a default-kind entry hides the whole
        // icon area, and any other entry gets its kind drawn as a tinted icon.
        if (entry.getBook() != null) {
            pictoIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadBookPhoto(entry.getBook(), pictoIcon, getContext(), false);
        } else if (BookEntry.KIND_DEFAULT.equals(entry.getKind())) {
            iconContainer.setVisibility(View.GONE);
        } else {
            bindIcon(entry);
        }
        // Runs after all four view fields are assigned for this row.
        updateVisibility(entry);

        RelativeLayout existingUserLayout = view.findViewById(R.id.existingUserLayout2);
        if (existingUserLayout != null) {
            // The listener captures this row's entry, so a tap acts on the entry the row was built
            // for.
            existingUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContact(entry);
                }
            });
        }

        return view;
    }

    private void bindIcon(BookEntry entry) {
        //bind icon
        if (contactIcon != null) {
            // The kind value doubles as a drawable resource id, and it is tinted with the main
            // theme color using SRC_ATOP.
            contactIcon.setImageResource(entry.getKind());
            int color = ImageLoader.getMainColor(context);
            contactIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    private View inflateRow(BookEntry entry, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view;
        // Positions 6 and 1 use the single-line layout, position 7 uses the coloured layout, and
        // every other position uses the standard layout.
        switch (entry.getPosition()) {
            case 6:
            case 1:
                view = inflater.inflate(R.layout.line_contact_list_single_line, parent, false);
                break;
            case 7:
                view = inflater.inflate(R.layout.line_contact_list_colored, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.line_contact_list, parent, false);
        }
        return view;
    }
}
