/*
 * Renders alert messages as list rows with alternating styling, reusing each inflated row through
 * a holder kept in the view's tag. getView inflates a row or reuses one, builds the holder the
 * first time a row view is seen, and then passes the item and its position-derived view type to
 * bind. bind applies the even/odd background and separator, and then fills the texts and the level
 * icon. The theme id given at construction decides which icon array bind reads from.
 */
package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.webservices.Message;
import com.belnonia.siaci.util.AppUtils;

import java.util.List;

public class AlertMessageAdapter extends ArrayAdapter<Message> {
    private Context context;
    /**
     * Compared only with R.style.SIACIPrimaryTheme in bind; any other value selects the blue icon
     * array.
     */
    private int themeId;

    public AlertMessageAdapter(Context context, List<Message> items, int themeId) {
        super(context, R.layout.line_alert_message, items);
        this.context = context;
        this.themeId = themeId;
    }

    @Override
    public int getItemViewType(int position) {
        // Parity decides the look: position 4 gives type 0 (light background, no separator), and
        // position 3 gives type 1 (white background, visible separator).
        if (position % 2 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The context must be an Activity, because the cast here fails for any other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.line_alert_message, null);
        }
        // A freshly inflated row has no tag, so the view lookups run once per row view and later
        // reuses skip them.
        AlertViewHolder holder = (AlertViewHolder) view.getTag();
        if (holder == null) {
            holder = new AlertViewHolder(
                    (TextView) view.findViewById(R.id.alertDateText),
                    (TextView) view.findViewById(R.id.alertDestText),
                    (TextView) view.findViewById(R.id.alertTitleText),
                    (TextView) view.findViewById(R.id.alertContentText),
                    (ImageView) view.findViewById(R.id.alertLevelImage),
                    (LinearLayout) view.findViewById(R.id.alertLayoutBackground),
                    (ImageView) view.findViewById(R.id.alertSeparator)
            );
            view.setTag(holder);
        }

        // Both branches of bind set every view, so a recycled row shows nothing left over from its
        // previous message.
        holder.bind(getItem(position), getItemViewType(position));

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType can return, so that recycled views are
        // only handed back to rows of the same parity.
        return 2;
    }

    public class AlertViewHolder {
        private TextView dateText;
        private TextView destText;
        private TextView titleText;
        private TextView contentText;
        private ImageView levelImage;
        private LinearLayout background;
        private ImageView separator;

        AlertViewHolder(TextView dateText, TextView destText, TextView titleText, TextView contentText, ImageView levelImage, LinearLayout background, ImageView separator) {
            this.dateText = dateText;
            this.destText = destText;
            this.titleText = titleText;
            this.contentText = contentText;
            this.levelImage = levelImage;
            this.background = background;
            this.separator = separator;
        }

        void bind(Message item, int viewType) {
            if (viewType == 0) {
                background.setBackgroundColor(context.getResources().getColor(R.color.backgroundLight));
                separator.setVisibility(View.GONE);
            } else {
                background.setBackgroundColor(context.getResources().getColor(R.color.white));
                separator.setVisibility(View.VISIBLE);
            }

            if (item != null) {
                // The icon array is chosen on each bind from the theme id fixed at construction.
                int iconsListResId = themeId == R.style.SIACIPrimaryTheme ? R.array.alert_message_level_icon : R.array.alert_message_level_icon_blue;
                TypedArray icons = context.getResources().obtainTypedArray(iconsListResId);
                // The crit value is used directly as the index into the icon array, and an entry
                // without a resource yields -1.
                levelImage.setImageResource(icons.getResourceId(item.getCritValue(), -1));
                // The TypedArray is released straight after the single read and must not be used
                // after this call.
                icons.recycle();

                titleText.setText(item.getSmartPhoneLabelFR());
                contentText.setText(item.getSmartPhoneMessageFR());
                // Links are added after the new text is set, so detection runs on this message's
                // content.
                Linkify.addLinks(contentText, Linkify.ALL);
                destText.setText(item.getRecipient());

                // A missing insertion date leaves the date text empty instead of formatting null.
                String date = "";
                if (item.getInsertionDate() != null) {
                    date = AppUtils.dateFormat.format(item.getInsertionDate());
                }
                dateText.setText(date);
            } else {
                // A null item still resets the icon and all the texts, so a reused row is fully
                // cleared.
                levelImage.setImageResource(R.drawable.alert_message_low);
                titleText.setText("");
                contentText.setText("");
                destText.setText("");
                dateText.setText("");
            }
        }
    }
}
