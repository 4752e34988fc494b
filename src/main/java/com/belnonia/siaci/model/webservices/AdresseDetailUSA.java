/*
 * Holds a US-style address read from JSON under the type name "USA": a care-of line, a street
 * line, a city, a combined state-and-zip string and a country. toString joins street, city, state
 * and country into one line without changing their case. The Parcelable methods copy the five
 * strings in one order shared by writeToParcel and CREATOR.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * contain US's specific address's informations
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "USA")
public class AdresseDetailUSA extends BaseParcelable {

    /**
     * Filled from the JSON key "informations"; toString does not print it, but it is parcelled.
     */
    @JsonProperty(value = "informations")
    private String CO;

    @JsonProperty(value = "adresse")
    private String numeroEtRue;

    @JsonProperty(value = "etat")
    private String EtatEtZipcode;

    @JsonProperty(value = "pays")
    private String pays;

    @JsonProperty(value = "ville")
    private String ville;

    public AdresseDetailUSA() {
    }

    public String getCO() {
        return CO;
    }

    public String getEtatEtZipcode() {
        return EtatEtZipcode;
    }

    public String getNumeroEtRue() {
        return numeroEtRue;
    }

    public String getPays() {
        return pays;
    }

    public String getVille() {
        return ville;
    }

    public void setCO(String CO) {
        this.CO = CO;
    }

    public void setEtatEtZipcode(String etatEtZipcode) {
        this.EtatEtZipcode = etatEtZipcode;
    }

    public void setNumeroEtRue(String numeroEtRue) {
        this.numeroEtRue = numeroEtRue;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    @Override
    public String toString() {
        // numeroEtRue, ville and pays must be non-null, since the StringBuilder constructor and
        // isEmpty both throw on null. Example: "1 Main St", city "Boston", state "MA 02101" and
        // country "USA" give "1 Main St - Boston, MA 02101 - USA".
        StringBuilder builder = new StringBuilder(numeroEtRue);
        if (!ville.isEmpty()) {
            if (!builder.toString().isEmpty()) {
                builder.append(" - ");
            }
            // The state-and-zip string is printed only with a non-empty city, after a comma.
            builder.append(ville).append(", ").append(EtatEtZipcode);
        }
        if (!pays.isEmpty()) {
            if (!builder.toString().isEmpty()) {
                builder.append(" - ");
            }
            builder.append(pays);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v("UserData", "Writing AdresseDetailUSA to parcelable");
        // The order here is CO, street, city, state-and-zip, country, which differs from the field
        // order; CREATOR reads the same sequence.
        dest.writeString(CO);
        dest.writeString(numeroEtRue);
        dest.writeString(ville);
        dest.writeString(EtatEtZipcode);
        dest.writeString(pays);
    }

    public static final Parcelable.Creator<AdresseDetailUSA> CREATOR = new Parcelable.Creator<AdresseDetailUSA>() {
        @Override
        public AdresseDetailUSA createFromParcel(Parcel source) {
            Log.v("UserData", "Reading AdresseDetailUSA from parcelable");
            AdresseDetailUSA instance = new AdresseDetailUSA();
            instance.CO = source.readString();
            instance.numeroEtRue = source.readString();
            instance.ville = source.readString();
            instance.EtatEtZipcode = source.readString();
            instance.pays = source.readString();
            return instance;
        }

        @Override
        public AdresseDetailUSA[] newArray(int size) {
            return new AdresseDetailUSA[size];
        }
    };
}
