/*
 * Lists insured beneficiaries as one label per row, in the form "<role> - <first name> <LAST
 * NAME>", where the role comes from a translated one-letter code. ArrayAdapter's getView inflates
 * the row, and this class then overwrites the label. Struck-off beneficiaries and beneficiaries
 * without a downloadable card are drawn greyed, without the selector, and isEnabled reports them
 * as not clickable, so the look and the click rule agree.
 */
package com.belnonia.siaci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.webservices.AssureData;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BeneficiaryAdapter extends ArrayAdapter<AssureData> {
    private Context context;
    /**
     * Private copy taken at construction; getCount reads its size.
     */
    private List<AssureData> beneficiaries;

    public BeneficiaryAdapter(Context context, List<AssureData> beneficiaries) {
        super(context, R.layout.line_beneficiary, R.id.beneficiary_name, beneficiaries);
        this.context = context;
        this.beneficiaries = new ArrayList<>(beneficiaries);
    }

    @Override
    public int getCount() {
        if (beneficiaries != null) {
            return beneficiaries.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates line_beneficiary and puts the item's string form in
        // beneficiary_name; the label is overwritten below.
        View view = super.getView(position, convertView, parent);
        AssureData item = getItem(position);
        TextView label = view.findViewById(R.id.beneficiary_name);
        ImageView selector = view.findViewById(R.id.selector);

        if (item != null) {
            String role = item.getQualite();
            String roleValue = "";
            // The code is upper-cased and then used as its own translation key, so "p" becomes "P"
            // and is translated as "P". Codes other than A, P, E and C leave the role empty, which
            // gives a label starting with " - ".
            switch (role.toUpperCase(Locale.getDefault())) {
                case "A":
                    roleValue = LanguageManager.translate("A");
                    break;
                case "P":
                    roleValue = LanguageManager.translate("P");
                    break;
                case "E":
                    roleValue = LanguageManager.translate("E");
                    break;
                case "C":
                    roleValue = LanguageManager.translate("C");
                    break;
            }
            // The selector and background are set for every row, and selectable rows get back the
            // layout's bare background, so a recycled row does not keep the disabled look.
            if (item.isRadie() || !item.isDownloadCard()) {
                selector.setVisibility(View.GONE);
                view.setBackgroundColor(context.getResources().getColor(R.color.backgroundLight));
            } else {
                selector.setVisibility(View.VISIBLE);
                view.setBackground(null);
            }
            label.setText(roleValue + " - " + item.getName() + " " + item.getLastName().toUpperCase(Locale.getDefault()));
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Uses the same condition as the greyed branch in getView, negated, so greyed rows are
        // exactly the disabled ones.
        return getItem(position).isDownloadCard() && !getItem(position).isRadie();
    }
}
