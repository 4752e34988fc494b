/*
 * Renders a contacts list with a trailing 'add a contact' row, or an empty-message row followed by
 * that add row when there are no contacts. The adapter keeps its own copy of the contacts.
 * getCount, getItemViewType and getView read only that copy, so row count and row content come
 * from it rather than from the superclass's list. getView picks the layout and the binding from
 * the view type, so the three type codes must agree between getItemViewType, getViewTypeCount and
 * getView.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsPillboxAdapter extends ArrayAdapter<SiaciHealthContact> {

    /**
     * Private copy that drives every row; the list handed to the superclass, which getItem reads,
     * is a separate object.
     */
    private List<SiaciHealthContact> contacts;
    private Context context;

    public ContactsPillboxAdapter(Context context, List<SiaciHealthContact> contacts) {
        super(context, R.layout.activity_list_item, contacts);
        this.contacts = new ArrayList<SiaciHealthContact>(contacts);
        this.context = context;
    }

    /**
     * Swaps in a fresh copy without notifying, so call notifyDataSetChanged afterwards for the
     * list to redraw. The superclass list is not touched.
     */
    public void updateContacts(List<SiaciHealthContact> contacts){
        this.contacts = new ArrayList<SiaciHealthContact>(contacts);
    }

    /**
     * Example: 3 contacts give 4 rows, with positions 0 to 2 as contacts and position 3 as the add
     * row; 0 contacts still give 2 rows.
     */
    @Override
    public int getCount(){
        // if no contacts, then return only 2 items: the 'empty' line and the 'add' line
        if (contacts.size() == 0) return 2;

        // else return real contacts size + the 'add' line
        return contacts.size() + 1;
    }

    /**
     * Codes are 0 for the add row, 1 for a contact and 2 for the empty message; with 3 contacts,
     * position 3 is 0 and positions 0 to 2 are 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(contacts.size() == 0) {
            if (position == 0) return 2; // empty line
            else return 0; // add line
        }

        if (contacts.size() == position) return 0; // add button line
        return 1; // regular contact list line
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the highest code from getItemViewType, which is 2, since ListView only hands
        // back recycled views of a matching type.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Read once per call and shared by the contact and add branches for tinting and text
        // colour.
        int actionColor = ImageLoader.getMainColor(context);

        // Contact and add rows inflate the same layout but have separate type codes, so a recycled
        // view here was last bound as a contact; that is why the title colour set by the add
        // branch is never reset here.
        if (getItemViewType(position) == 1) { // display regular list contact item
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_pillbox_list, parent, false);
            }

            // In range: type 1 only occurs for positions below contacts.size().
            SiaciHealthContact item = contacts.get(position);
            if (item != null) {
                // The holder is cached in the view's tag so the child lookups happen once per
                // inflated view.
                PillboxViewHolder holder = (PillboxViewHolder) view.getTag();
                if (holder == null) {
                    holder = new PillboxViewHolder(
                            (TextView) view.findViewById(R.id.pillbox_title),
                            (TextView) view.findViewById(R.id.pillbox_subtitle),
                            (ImageView) view.findViewById(R.id.pillbox_image),
                            (ImageView) view.findViewById(R.id.pillbox_right_image));


                    view.setTag(holder);
                }

                holder.titleView.setText(item.getProfessionName());
                // Builds the translation of DOCTOR_ABV, a space, the first name, a space and the
                // second name.
                String subtitle = LanguageManager.translate("DOCTOR_ABV") + " " + item.getFirstName() + " " + item.getSecondName();
                holder.subtitleView.setText(subtitle);
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.textLight));
                holder.rightImageView.setImageResource(R.drawable.selector_arrow);
                holder.imageView.setImageResource(item.getProfessionIconRes(context));
                // Tints the icon just set with the main colour; SRC_ATOP keeps the icon's shape
                // and replaces its colours.
                holder.imageView.getDrawable().setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);

            }
        } else if (getItemViewType(position) == 0) { // display full colored list 'add' item
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_pillbox_list, parent, false);
            }

            PillboxViewHolder holder = (PillboxViewHolder) view.getTag();
            if (holder == null) {
                holder = new PillboxViewHolder(
                        (TextView) view.findViewById(R.id.pillbox_title),
                        (TextView) view.findViewById(R.id.pillbox_subtitle),
                        (ImageView) view.findViewById(R.id.pillbox_image),
                        (ImageView) view.findViewById(R.id.pillbox_right_image));

                view.setTag(holder);
            }

            holder.titleView.setText(LanguageManager.translate("ADD"));
            holder.titleView.setTextColor(actionColor);
            holder.subtitleView.setText(LanguageManager.translate("A_CONTACT"));
            holder.subtitleView.setTextColor(actionColor);
            holder.imageView.setImageResource(R.drawable.rep_sante_add);
            holder.imageView.getDrawable().setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        } else { // display empty message
            if (view == null) {
                // The empty message has its own layout and no holder, so the text view is looked
                // up on each bind.
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.line_pillbox_details_empty, parent, false);
            }

            TextView emptyView = (TextView) view.findViewById(R.id.emptyText);

            emptyView.setText(LanguageManager.translate("HEALTH_BOOK_EMPTY_PRO"));
        }

        return view;
    }

    public List<SiaciHealthContact> getContacts(){
        // The list shown: callers add and remove rows through it, then call notifyDataSetChanged.
        return contacts;
    }

    /**
     * Caches the four child views of adapter_pillbox_list; both contact and add rows use it.
     */
    private static class PillboxViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView imageView;
        private ImageView rightImageView;

        PillboxViewHolder(TextView titleView, TextView subtitleView, ImageView imageView, ImageView rightImageView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
            this.rightImageView = rightImageView;
        }
    }

}
