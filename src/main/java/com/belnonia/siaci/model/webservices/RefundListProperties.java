/*
 * Describes one entry of a refund list as Jackson binds it from JSON, and carries it across
 * Android components as a Parcelable. The read flag arrives as an integer and is exposed as a
 * boolean. The date stays a raw string until getParsedDate turns it into a Date with the shared
 * format. Field order in writeToParcel and in the Parcel constructor must match.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundListProperties implements Parcelable {
    private static final DateFormat DATE_FORMAT_YYYY_MM_dd__HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
            , Locale.getDefault());

    @JsonProperty("href")
    private String href;
    @JsonProperty("date")
    private String rawDate;
    /**
     * Kept as the raw integer from the lu key; only the value 1 counts as read.
     */
    @JsonProperty("lu")
    private int read;
    @JsonProperty("montant")
    private PriceValue price;
    @JsonProperty("destinataire")
    private String dest;
    @JsonProperty("commentaire")
    private String commentaire;

    public String getCommentaire() {
        return commentaire;
    }

    public String getDest() {
        return dest;
    }

    public String getHref() {
        return href;
    }

    /**
     * Only ParseException is caught and logged, giving null; any other exception thrown while
     * parsing reaches the caller.
     */
    public Date getParsedDate() {
        try {
            return DATE_FORMAT_YYYY_MM_dd__HH_mm_ss.parse(rawDate);
        } catch (ParseException e) {
            AppUtils.logError(e);
            return null;
        }
    }

    public Price getPrice() {
        return price;
    }

    public String getRawDate() {
        return rawDate;
    }

    /**
     * Returns true only when read equals 1, so a JSON value such as 2 or -1 reads as false.
     */
    public boolean getRead() {
        return read == 1;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setPrice(PriceValue price) {
        this.price = price;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    /**
     * Stores 1 for true and 0 for false, so values set here always match the check in getRead.
     */
    public void setRead(boolean read) {
        this.read = 0;
        if (read) this.read = 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.rawDate);
        // The integer is written as it is, so a JSON value other than 0 or 1 survives a round trip
        // through a Parcel unchanged.
        dest.writeInt(this.read);
        dest.writeParcelable(this.price, flags);
        dest.writeString(this.dest);
        dest.writeString(this.commentaire);
    }

    public RefundListProperties() {
    }

    /**
     * Convenience constructor that takes the values directly; the boolean becomes 1 or 0 in the
     * same way as in setRead.
     */
    public RefundListProperties(String href, String date, boolean read, PriceValue montant, String destinataire, String commentaire) {
        this.href = href;
        this.rawDate = date;
        this.read = 0;
        if (read)
            this.read = 1;
        this.price = montant;
        this.dest = destinataire;
        this.commentaire = commentaire;
    }

    private RefundListProperties(Parcel in) {
        this.href = in.readString();
        this.rawDate = in.readString();
        this.read = in.readInt();
        this.price = in.readParcelable(PriceValue.class.getClassLoader());
        this.dest = in.readString();
        this.commentaire = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RefundListProperties> CREATOR = new Parcelable.Creator<RefundListProperties>() {
        public RefundListProperties createFromParcel(Parcel source) {
            return new RefundListProperties(source);
        }

        public RefundListProperties[] newArray(int size) {
            return new RefundListProperties[size];
        }
    };
}
