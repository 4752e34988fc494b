/*
 * Shows refund details one per row with the act, a reformatted date and the price. Rows are read
 * from a private copy of the list, while the row count comes from the list held by ArrayAdapter.
 * The two start equal, and nothing here changes either.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.webservices.RefundDetails;
import com.belnonia.siaci.util.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefundAdapter extends ArrayAdapter<RefundDetails> {

    private List<RefundDetails> refunds;
    private Context context;

    public RefundAdapter(Context context, List<RefundDetails> refunds) {
        // This layout is only handed to the superclass; getView inflates line_health_refund_list
        // itself.
        super(context, R.layout.activity_refund, refunds);
        this.refunds = new ArrayList<RefundDetails>(refunds);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity for this cast.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.line_health_refund_list, null);
        }

        RefundDetails r = this.refunds.get(position);
        if (r != null) {
            TextView date = (TextView) convertView.findViewById(R.id.refundListDate);
            TextView destination = (TextView) convertView.findViewById(R.id.refundListDest);
            TextView refund = (TextView) convertView.findViewById(R.id.refundListRefund);

            String displayDate;
            try{
                // Parsed with AppUtils.isoDateFormat and rewritten with AppUtils.dateFormat; if
                // parsing fails, the raw string is shown as received.
                Date d = AppUtils.isoDateFormat.parse(r.getRawDate());
                displayDate = AppUtils.dateFormat.format(d);
            } catch(ParseException ex) {
                displayDate = r.getRawDate();
            }

            refund.setText(r.getAct());
            date.setText(displayDate);
            destination.setText(r.getPrice().toString());
        }
        return convertView;
    }
}
