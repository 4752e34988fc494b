/*
 * Holds a French-style address read from JSON under the type name "FR": up to four free lines, a
 * postal code, a city and a country. toString builds a single display line from them. The
 * Parcelable methods copy the seven strings in a fixed order that writeToParcel and CREATOR must
 * keep in step.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.belnonia.siaci.util.HtmlFormatter;

import java.util.Locale;

/**
 * contain FR's specific address's informations
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "FR")
public class AdresseDetailFR extends BaseParcelable {

    @JsonProperty(value = "adresse1")
    private String adresse1;

    @JsonProperty(value = "adresse2")
    private String adresse2;

    @JsonProperty(value = "adresse3")
    private String adresse3;

    @JsonProperty(value = "adresse4")
    private String adresse4;

    /**
     * Kept apart from the city here, unlike the combined city field of the "AUTRE" detail;
     * toString prints it just before the city.
     */
    @JsonProperty(value = "code_postal")
    private String code_postal;

    @JsonProperty(value = "pays")
    private String pays;

    @JsonProperty(value = "ville")
    private String ville;

    public AdresseDetailFR() {
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getAdresse2() {
        return adresse2;
    }

    public String getAdresse3() {
        return adresse3;
    }

    public String getAdresse4() {
        return adresse4;
    }

    public String getCodePostal() {
        return code_postal;
    }

    public String getPays() {
        return pays;
    }

    public String getVille() {
        return ville;
    }

    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    public void setAdresse2(String adresse2) {
        this.adresse2 = adresse2;
    }

    public void setAdresse3(String adresse3) {
        this.adresse3 = adresse3;
    }

    public void setAdresse4(String adresse4) {
        this.adresse4 = adresse4;
    }

    public void setCodePostal(String code_postal) {
        this.code_postal = code_postal;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(adresse1.toLowerCase(Locale.getDefault()));
        if (!adresse2.isEmpty()) {
            builder.append(" - ").append(adresse2.toLowerCase(Locale.getDefault()));
        }
        if (!adresse3.isEmpty()) {
            builder.append(" - ").append(adresse3.toLowerCase(Locale.getDefault()));
        }
        if (!adresse4.isEmpty()) {
            builder.append(" - ").append(adresse4.toLowerCase(Locale.getDefault()));
        }
        // Example: lines "12 RUE X", "", "", "", postal code "75001", a city and a country give
        // "12 rue x - 75001 ", then the capitalized city, then " - " and the capitalized country.
        // The postal code is printed only when the city is non-empty.
        if (!ville.isEmpty()) {
            // Checking the builder keeps a leading separator out when every address line was
            // empty.
            if (!builder.toString().isEmpty()) {
                builder.append(" - ");
            }
            builder.append(code_postal).append(" ").append(HtmlFormatter.capitalize(ville));
        }
        if (!pays.isEmpty()) {
            if (!builder.toString().isEmpty()) {
                builder.append(" - ");
            }
            builder.append(HtmlFormatter.capitalize(pays));
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v("UserData", "Writing AdresseDetailFR to parcelable");
        // The parcel order is adresse1 to adresse4, postal code, city, country, which differs from
        // the field order. CREATOR reads in exactly this order, so a change to one must be made in
        // the other.
        dest.writeString(adresse1);
        dest.writeString(adresse2);
        dest.writeString(adresse3);
        dest.writeString(adresse4);
        dest.writeString(code_postal);
        dest.writeString(ville);
        dest.writeString(pays);
    }

    public static final Parcelable.Creator<AdresseDetailFR> CREATOR = new Parcelable.Creator<AdresseDetailFR>() {
        @Override
        public AdresseDetailFR createFromParcel(Parcel source) {
            Log.v("UserData", "Reading AdresseDetailFR from parcelable");
            // Fields are assigned directly because a Parcel is read in sequence: each readString
            // takes the next value written by writeToParcel.
            AdresseDetailFR instance = new AdresseDetailFR();
            instance.adresse1 = source.readString();
            instance.adresse2 = source.readString();
            instance.adresse3 = source.readString();
            instance.adresse4 = source.readString();
            instance.code_postal = source.readString();
            instance.ville = source.readString();
            instance.pays = source.readString();
            return instance;
        }

        @Override
        public AdresseDetailFR[] newArray(int size) {
            return new AdresseDetailFR[size];
        }
    };
}
