/*
 * Lists refunds with destination, date and price, all drawn in the main colour, or in the light
 * text colour when getCommentaire() is blank. The adapter keeps a private copy that getView and
 * markRead index. The row count comes from ArrayAdapter's own list, so both must grow together.
 */
package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.RefundListProperties;
import com.belnonia.siaci.model.enums.CalibreFont;
import com.belnonia.siaci.util.DateFormatter;
import com.belnonia.siaci.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RefundListAdapter extends ArrayAdapter<RefundListProperties> {

    private List<RefundListProperties> refunds;
    private Context context;

    public RefundListAdapter(Context context, List<RefundListProperties> refunds) {
        super(context, R.layout.activity_refund, refunds);
        this.refunds = new ArrayList<RefundListProperties>(refunds);
        this.context = context;
    }

    /**
     * Appends to the copy first, because ArrayAdapter.addAll can notify and trigger getView, which
     * must already find the new rows there.
     */
    public void addRefunds(List<RefundListProperties> refunds){
        this.refunds.addAll(refunds);
        this.addAll(refunds);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.line_refund_list, null);
        }

        // The index is valid only while the copy and the superclass list have the same length.
        RefundListProperties r = this.refunds.get(position);
        if (r != null) {
            SIACITextView date = (SIACITextView) convertView.findViewById(R.id.refundListDate);
            SIACITextView destination = (SIACITextView) convertView.findViewById(R.id.refundListDest);
            SIACITextView refund = (SIACITextView) convertView.findViewById(R.id.refundListRefund);

            destination.setText(r.getDest());
            date.setText(DateFormatter.INSTANCE.formatLocalDate(r.getParsedDate()));
            refund.setText(r.getPrice().toString());

            int color = ImageLoader.getMainColor(context);
            // A blank getCommentaire() switches all three texts to the light colour.
            if(r.getCommentaire().trim().isEmpty()){
                color = context.getResources().getColor(R.color.textLight);
            }

            destination.setTextColor(color);
            date.setTextColor(color);
            refund.setTextColor(color);

            // Font and colour are set on every bind because rows are recycled.
            destination.setTypeface(CalibreFont.CALIBRE_REGULAR.getTypeface() , Typeface.NORMAL);
            date.setTypeface(CalibreFont.CALIBRE_REGULAR.getTypeface(), Typeface.NORMAL);
            refund.setTypeface(CalibreFont.CALIBRE_REGULAR.getTypeface(), Typeface.NORMAL);
        }
        return convertView;
    }

    /**
     * Returns the live copy; adding or removing here without matching the superclass list leaves
     * count and rows out of step.
     */
    public List<RefundListProperties> getRefunds() {
        return refunds;
    }

    /**
     * Mark the refund displayed in the list at the specified position as have been read by the user
     * @param index the position of the list item to mark as read
     */
    public void markRead(int index){
        RefundListProperties properties = this.refunds.get(index);
        if(properties != null) {
            properties.setRead(true);
            // Redraws the list so the rows bind again after the flag changes.
            notifyDataSetChanged();
        }
    }
}
