package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.SiaciRendezVous;

import java.util.Date;
import java.util.List;

/**
 * Adapter to display a list of rendez vous (rdv) in a ListView
 */
public class RendezVousAdapter extends ArrayAdapter<SiaciRendezVous> {
    public List<SiaciRendezVous> rendezVousList;
    private Context context;

    public RendezVousAdapter(Context context, List<SiaciRendezVous> rendezVousList) {
        super(context, R.layout.activity_list_item, rendezVousList);
        this.rendezVousList = rendezVousList;
        this.context = context;
    }

    /**
     * Empty line when the list is empty
     * An add line is added at the end
     * Adapter can display 3 types of line :
     * Empty list, Normal line and Add line
     */
    @Override
    public int getCount() {
        // An empty list still shows two rows, the empty message at 0 and the add line at 1, so the
        // count is 2 rather than 1.
        if (rendezVousList.isEmpty()) {
            return 2;
        }
        // One extra row after the last appointment holds the add line, so 3 appointments give a
        // count of 4.
        return rendezVousList.size() + 1;
    }

    /**
     * Defines in which position we want to display empty list or add line
     * Adapter can display 3 types of line :
     * Empty list, Normal line and Add line
     *
     * @param position position of the display in the list
     * @return Integer used to define type of the display
     */
    @Override
    public int getItemViewType(int position) {
        // Type codes are 0 for the add line, 1 for an appointment and 2 for the empty message, and
        // each must stay below getViewTypeCount().
        if (rendezVousList.isEmpty()) {
            return position == 0 ? 2 : 0;
        }
        // The add line sits at index size, one past the last appointment, so with 3 appointments
        // it is position 3.
        if (rendezVousList.size() == position) {
            // Add
            return 0;
        }
        return 1;
    }

    /**
     * Display the corresponding line
     * In case of empty list
     * In case of an add line
     * In case of a normal line
     *
     * @param position    position of the display in the list
     * @param convertView view to reuse, may be null
     * @return A view with the corresponding data to display
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        int themeColor = ImageLoader.getMainColor(context);
        // Only positions below rendezVousList.size() reach this branch, so the get() below stays
        // in range.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // The row is inflated without a parent, so layout params from the XML root are
                // dropped, unlike the other two row types.
                convertView = inflater.inflate(R.layout.line_rendez_vous, null);
            }

            // This branch only runs for a non-empty list, so this early return never fires.
            if (rendezVousList.isEmpty()) {
                return convertView;
            }
            SiaciRendezVous rdv = rendezVousList.get(position);
            if (rdv == null) {
                return convertView;
            }

            // A recycled view of this type carries its holder in the tag, so findViewById runs
            // once per inflated row.
            RendezVousViewHolder viewHolder = (RendezVousViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new RendezVousViewHolder(
                        (TextView) convertView.findViewById(R.id.healthProBookName),
                        (TextView) convertView.findViewById(R.id.rdvDate),
                        (TextView) convertView.findViewById(R.id.rdvHourMinutes),
                        (ImageView) convertView.findViewById(R.id.healthProBookPicto)
                );
                convertView.setTag(viewHolder);
            }
            // getWithWhom() must not be null here, or each of these calls throws.
            String speName = "Dr. " + rdv.getWithWhom().getFirstName() + " " + rdv.getWithWhom().getSecondName();
            viewHolder.nameView.setText(speName.trim());
            // getAppointmentTime() is read as epoch milliseconds, the unit the Date constructor
            // takes.
            Date rdvDate = new Date(rdv.getAppointmentTime());
            viewHolder.dateView.setText(AppUtils.dateFormat.format(rdvDate));
            viewHolder.timeView.setText(AppUtils.timeFormat.format(rdvDate));
            viewHolder.pictoView.setImageResource(rdv.getWithWhom().getProfessionIconRes(context));
            // The tint is applied to the drawable after setImageResource, so it colours the newly
            // set image with the theme color.
            viewHolder.pictoView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        } else if (getItemViewType(position) == 0) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.adapter_pillbox_list, parent, false);
            }

            PillboxViewHolder viewHolder = (PillboxViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new PillboxViewHolder(
                        (TextView) convertView.findViewById(R.id.pillbox_title),
                        (TextView) convertView.findViewById(R.id.pillbox_subtitle),
                        (ImageView) convertView.findViewById(R.id.pillbox_image));
                convertView.setTag(viewHolder);
            }
            // The add line reuses the pillbox layout and its holder, filling only title, subtitle
            // and picture.
            viewHolder.titleView.setText(LanguageManager.translate("ADD"));
            viewHolder.titleView.setTextColor(themeColor);
            viewHolder.subtitleView.setText(LanguageManager.translate("A_RDV"));
            viewHolder.subtitleView.setTextColor(themeColor);
            viewHolder.imageView.setImageResource(R.drawable.contact_add_rdv_picto);
            viewHolder.imageView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.line_pillbox_details_empty, parent, false);
            }
            // The empty row keeps no holder, so the lookup runs on every call, which happens at
            // most once per list.
            TextView emptyText = (TextView) convertView.findViewById(R.id.emptyText);
            emptyText.setText(LanguageManager.translate("HEALTH_BOOK_EMPTY_RDV"));
        }
        return convertView;
    }

    /**
     * Type of views to display can be :
     * Empty list
     * Add line
     * Normal line
     *
     * @return The number of types of views
     */
    @Override
    public int getViewTypeCount() {
        // Must match the three codes from getItemViewType, or the ListView recycler can get an
        // index out of range.
        return 3;
    }


    private static class RendezVousViewHolder {
        private TextView nameView;
        private TextView dateView;
        private TextView timeView;
        private ImageView pictoView;

        RendezVousViewHolder(TextView titleView, TextView subtitleView,
                             TextView timeView, ImageView imageView) {
            this.nameView = titleView;
            this.dateView = subtitleView;
            this.timeView = timeView;
            this.pictoView = imageView;
        }
    }

    private static class PillboxViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView imageView;

        PillboxViewHolder(TextView titleView, TextView subtitleView, ImageView imageView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
        }
    }
}
