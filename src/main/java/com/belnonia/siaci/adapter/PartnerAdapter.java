/*
 * Lists partners with their name, distance, address, phone and category icon, and forwards taps on
 * the phone, map and category icons to a PartnerListener. getCount either trims trailing partners
 * beyond maxDistance or, when nothing is trimmed, adds one footer row at index super.getCount().
 * getView binds that footer by hiding the row's content and calling onFooterShown. It binds every
 * other row through a PartnerViewHolder cached in the view's tag. All rows share one layout and
 * one view type, so each branch has to restore the visibility the other changes.
 */
package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.BaseParcelable;
import com.belnonia.siaci.model.webservices.specialists.MSHPartner;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.util.List;

/**
 * Adapter used by the partner list
 */
public class PartnerAdapter extends ArrayAdapter<MSHPartner> {
    /**
     * Receives the holder's click callbacks and the footer notification.
     */
    private PartnerListener listener;
    /**
     * When true and no partner is trimmed, getCount adds the footer row.
     */
    private boolean hasFooter;
    /**
     * In km per setMaxDistance; it stays 0 until that is called.
     */
    private int maxDistance;


    public PartnerAdapter(Context context, List<MSHPartner> objects, PartnerListener listener) {
        super(context, R.layout.line_partner, objects);
        this.listener = listener;
    }

    /**
     * Walks back from index start - 2, since getCount has already found start - 1 out of range,
     * and returns the first index within maxDistance, or -1 if there is none. Example: distances
     * 1, 3, 8, 12, 20 with maxDistance 10 and start 5 check 12, then stop at 8 and return 2.
     */
    private int findLastInRange(int start) {
        int i;
        for (i = start - 2; i >= 0; i--) {
            if(getItem(i).getDistance() <= this.maxDistance) {
                break;
            }
        }

        return i;
    }

    /**
     * Only the trailing run of out-of-range partners is cut; order is taken as given, so an
     * earlier partner that is farther away still shows.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if(count == 0) return 0;

        MSHPartner lastPartner = getItem(count - 1);
        Float distance = lastPartner.getDistance();
        if(distance != null && distance > this.maxDistance) {
            // With the example distances this yields 3 rows; if every partner is out of range, -1
            // + 1 gives 0. No footer is added in this case.
            int lastInRange = findLastInRange(count);
            return lastInRange + 1;
        }

        // Not trimmed: the stored partners, plus the footer when hasFooter is set.
        return super.getCount() + ((this.hasFooter) ? 1 : 0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.line_partner, null);
        }

        // Only reachable when getCount added the footer, since otherwise positions stay below
        // super.getCount().
        if (position == super.getCount()) {
            view.findViewById(R.id.nameLabel).setVisibility(View.GONE);
            view.findViewById(R.id.distanceLabel).setVisibility(View.GONE);
            view.findViewById(R.id.addressLabel).setVisibility(View.GONE);
            view.findViewById(R.id.telephoneLabel).setVisibility(View.GONE);
            // The icon and buttons keep their space with INVISIBLE while the labels collapse with
            // GONE.
            view.findViewById(R.id.prestaImageView).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.buttonsLayout).setVisibility(View.INVISIBLE);

            // Called on every bind of the footer row, so it can fire repeatedly as the list
            // scrolls.
            listener.onFooterShown();
        } else {
            // A recycled footer view has these hidden, so every partner row shows them again
            // before binding.
            view.findViewById(R.id.nameLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.distanceLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.addressLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.telephoneLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.prestaImageView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.buttonsLayout).setVisibility(View.VISIBLE);
            PartnerViewHolder holder = (PartnerViewHolder) view.getTag();
            if (holder == null) {
                holder = new PartnerViewHolder(getContext(),
                        (SIACITextView) ImageLoader.findViewOfType(view, R.id.nameLabel, SIACITextView.class),
                        (TextView) ImageLoader.findViewOfType(view, R.id.distanceLabel, TextView.class),
                        (TextView) ImageLoader.findViewOfType(view, R.id.addressLabel, TextView.class),
                        (TextView) ImageLoader.findViewOfType(view, R.id.telephoneLabel, TextView.class),
                        (ImageView) ImageLoader.findViewOfType(view, R.id.telephoneImageView, ImageView.class),
                        (ImageView) ImageLoader.findViewOfType(view, R.id.mapImageView, ImageView.class),
                        (ImageView) ImageLoader.findViewOfType(view, R.id.prestaImageView, ImageView.class));
                view.setTag(holder);
            }

            //bind holder with data model.
            holder.bind(getItem(position));
        }

        return view;
    }

    /**
     * Set maximum distance to consider, for display purposes. (ignore partners that are too far away)
     *
     * @param distance
     *            The max distance, in km.
     */
    public void setMaxDistance(int distance) {
        // Takes effect on the next getCount; it does not call notifyDataSetChanged.
        this.maxDistance = distance;
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Listener used to notify listener of events related to the partners
     */
    public interface PartnerListener {
        /**
         * Called when partner should be called.
         * @param partner the partner to call
         */
        void onCallPartner(MSHPartner partner);

        /**
         * Called when the location of the partner should be opened.
         * @param partner the partner to show
         */
        void onMapPartner(MSHPartner partner);

        /**
         * called when the prestation page should be opened.
         */
        void onPrestationPartner();

        /**
         * Called when the footer is shown.
         */
        void onFooterShown();
    }

    /**
     * Holder used for recycling the partner list_item
     */
    public class PartnerViewHolder {
        /**
         * Used to read theme attributes in setCategoryIcon.
         */
        private Context context;
        private SIACITextView nameView;
        private TextView distanceView;
        private TextView addressView;
        private TextView telephoneView;
        private ImageView telephoneImage;
        private ImageView mapImage;
        private ImageView prestaImage;

        /**
         * Non-static inner class, so the click lambdas read the adapter's current listener field.
         */
        PartnerViewHolder(Context context, SIACITextView name, TextView distance, TextView address,
                          TextView telephone, ImageView telephoneImage, ImageView mapImage, ImageView prestaImage) {
            this.context = context;
            this.nameView = name;
            this.distanceView = distance;
            this.addressView = address;
            this.telephoneView = telephone;
            this.telephoneImage = telephoneImage;
            this.mapImage = mapImage;
            this.prestaImage = prestaImage;
        }

        /**
         * Bind the telephone view values with the specified partner and set buttons listeners
         * @param p the given partner to bind
         */
        private void bindTelephone(MSHPartner p) {
            String phone = p.getTelephone();
            String mobile = p.getMobile();

            // Falls back to the mobile number when the phone is blank; for example, phone "  "
            // with mobile "123" shows "123".
            if("".equals(phone.trim())) {
                this.telephoneView.setText(mobile);
            } else {
                this.telephoneView.setText(phone);
            }

            // With both blank, the icon and text are hidden and the click listener is cleared, so
            // a recycled row cannot call back for the previous partner.
            if(phone.trim().isEmpty() && mobile.trim().isEmpty()) {
                this.telephoneImage.setOnClickListener(null);
                this.telephoneImage.setVisibility(View.GONE);
                this.telephoneView.setVisibility(View.GONE);
                return;
            }

            // Shown again explicitly because a recycled view may have been hidden by the branch
            // above.
            this.telephoneImage.setVisibility(View.VISIBLE);
            this.telephoneView.setVisibility(View.VISIBLE);
            this.telephoneImage.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCallPartner(p);
                }
            });
        }

        /**
         * Bind the holder views with the given partner
         * @param p the given partner to bind
         */
        void bind(MSHPartner p) {
            if (p != null) {
                BaseParcelable adresseDetail = p.getAdresse().getAdresseDetail();
                // For example, nom "A" and nom2 "B" give "A - B"; an empty nom2 gives just "A".
                String title = p.getNom() + (!p.getNom2().isEmpty() ? (" - " + p.getNom2()) : "");
                this.nameView.setFormattedText(title);

                if (p.getDistance() != null) {
                    // setDistanceText makes the view visible again after a recycled row hid it.
                    setDistanceText(p.getDistance());
                } else {
                    this.distanceView.setVisibility(View.GONE);
                }

                if (adresseDetail != null) {
                    this.addressView.setText(adresseDetail.toString());
                }

                setCategoryIcon(p.getCategorie());
                bindTelephone(p);

                //Hide the map button when the partner's address is blank
                if(adresseDetail == null || !adresseDetail.toString().trim().isEmpty()) {
                    this.mapImage.setVisibility(View.VISIBLE);
                    this.mapImage.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onMapPartner(p);
                        }
                    });
                } else {
                    this.mapImage.setOnClickListener(null);
                    this.mapImage.setVisibility(View.GONE);
                }
            } else {
                // Null partner: the texts are cleared and both click targets are removed, so taps
                // do nothing.
                this.nameView.setText("");
                this.addressView.setText("");
                this.telephoneView.setText("");
                this.telephoneImage.setVisibility(View.GONE);
                this.telephoneImage.setOnClickListener(null);
                this.mapImage.setVisibility(View.GONE);
                this.mapImage.setOnClickListener(null);
            }
        }

        /**
         * Load the correct icon based on the partner category
         * @param categoryCode the partner category number
         */
        private void setCategoryIcon(int categoryCode) {
            // Three drawable attributes are read from the AppBaseTheme style. Index 0 is the
            // default, codes 2 and 3 take index 1, code 1 takes index 2, and any other code keeps
            // the default. An attribute that is absent yields resource 0.
            TypedArray styledAttrs = this.context.getTheme().obtainStyledAttributes(
                    R.style.AppBaseTheme,
                    new int[]{
                            R.attr.pictoP,
                            R.attr.pictoR,
                            R.attr.pictoTp
                    });
            int resId = styledAttrs.getResourceId(0, 0);
            switch (categoryCode) {
                case 2:
                case 3:
                    resId = styledAttrs.getResourceId(1, 0);
                    break;
                case 1:
                    resId = styledAttrs.getResourceId(2, 0);
                    break;
            }

            this.prestaImage.setImageResource(resId);
            // The TypedArray is recycled only after resId has been read from it.
            styledAttrs.recycle();
            // Replaced on every bind; the tap passes no partner to the listener.
            this.prestaImage.setOnClickListener(view -> {
                if(listener != null) {
                    listener.onPrestationPartner();
                }
            });
        }

        /**
         * Formats the given distance and put it as the distance text
         * @param distance the given distance
         */
        private void setDistanceText(float distance) {
            this.distanceView.setVisibility(View.VISIBLE);
            // Example: 3.456 gives "3.456", cut after one decimal to "3.4", with the plural label
            // since the floor 3 is not below 2; 1.0 gives "1.0" with the singular label.
            int distFloor = (int) Math.floor(distance);
            String distanceString = String.valueOf(distance);
            String kmLabel = LanguageManager.translate(distFloor < 2 ? "KILOMETER" : "KILOMETERS");

            if (distanceString.contains(".")) {
                // This truncates rather than rounds, so 2.99 shows as "2.9".
                distanceString = distanceString.subSequence(0, distanceString.indexOf('.') + 2) + " " + kmLabel;
            } else {
                distanceString += " " + kmLabel;
            }

            this.distanceView.setText(distanceString);
        }
    }
}
