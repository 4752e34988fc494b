/*
 * Holds an address read from JSON under the type name "AUTRE", next to the FR and USA details: up
 * to four free lines, one combined city-and-postal-code string and a country. toString builds one
 * display line from them. The Parcelable methods copy the six strings in a fixed order shared by
 * writeToParcel and CREATOR.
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
 * Contains address details for the Rest of the world (ROW)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "AUTRE")
public class AdresseDetailROW extends BaseParcelable {

    @JsonProperty(value = "adresse1")
    private String adresse1;

    @JsonProperty(value = "adresse2")
    private String adresse2;

    @JsonProperty(value = "adresse3")
    private String adresse3;

    @JsonProperty(value = "adresse4")
    private String adresse4;

    @JsonProperty(value = "pays")
    private String pays;

    /**
     * The JSON key "ville" fills this field, which carries city and postal code together as one
     * string, so toString never adds a separate postal code.
     */
    @JsonProperty(value = "ville")
    private String villeCodePostal;

    public AdresseDetailROW() {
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

    public String getPays() {
        return pays;
    }

    public String getVilleCodePostal() {
        return villeCodePostal;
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

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setVilleCodePostal(String villeCodePostal) {
        this.villeCodePostal = villeCodePostal;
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
        // Unlike the address lines, the city string and the country are capitalized rather than
        // lowercased. Example: lines "", "", "", "" with a city string and a country give the
        // capitalized city, " - ", then the capitalized country. There is no leading separator
        // because the builder is still empty.
        if (!villeCodePostal.isEmpty()) {
            if (!builder.toString().isEmpty()) {
                builder.append(" - ");
            }
            builder.append(HtmlFormatter.capitalize(villeCodePostal));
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
        Log.v("UserData", "Writing AdresseDetailROW to parcelable");
        // The write order must match the CREATOR reads below field for field. A Parcel carries no
        // field names, so swapping two writes would swap the values on the reading side.
        dest.writeString(adresse1);
        dest.writeString(adresse2);
        dest.writeString(adresse3);
        dest.writeString(adresse4);
        dest.writeString(villeCodePostal);
        dest.writeString(pays);
    }

    public static final Parcelable.Creator<AdresseDetailROW> CREATOR = new Parcelable.Creator<AdresseDetailROW>() {
        @Override
        public AdresseDetailROW createFromParcel(Parcel source) {
            Log.v("UserData", "Reading AdresseDetailROW from parcelable");
            // Reads mirror writeToParcel: four lines, then the city string, then the country.
            AdresseDetailROW instance = new AdresseDetailROW();
            instance.adresse1 = source.readString();
            instance.adresse2 = source.readString();
            instance.adresse3 = source.readString();
            instance.adresse4 = source.readString();
            instance.villeCodePostal = source.readString();
            instance.pays = source.readString();
            return instance;
        }

        @Override
        public AdresseDetailROW[] newArray(int size) {
            return new AdresseDetailROW[size];
        }
    };
}
