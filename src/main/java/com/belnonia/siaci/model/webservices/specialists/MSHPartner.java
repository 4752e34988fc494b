/*
 * Holds one partner entry read from JSON and lets it pass between Android components as a
 * Parcelable. The entry has contact fields, an address, coordinates kept as strings, an optional
 * distance and a category. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel is read back in sequence with no field names. CREATOR calls
 * that constructor when Android rebuilds the object. A null distance or null category is handled
 * on both sides, so neither unboxing throws.
 */
package com.belnonia.siaci.model.webservices.specialists;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.model.webservices.Adresse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MSHPartner implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("civilite")
    private String civilite;

    @JsonProperty("nom")
    private String nom;

    @JsonProperty("nom2")
    private String nom2;

    @JsonProperty("adresse")
    private Adresse adresse;

    @JsonProperty("telephone")
    private String telephone;

    @JsonProperty("fax")
    private String fax;

    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("longitude")
    private String longitude;

    @JsonProperty("latitude")
    private String latitude;

    @JsonProperty("distance")
    private Float distance;

    @JsonProperty("categorie")
    private Integer categorie;

    public MSHPartner() {

    }

    public Adresse getAdresse() {
        return adresse;
    }

    public Integer getCategorie() {
        // Maps a missing category to 0, so callers never unbox null. This matches the 0 that
        // writeToParcel stores for a null category.
        return categorie == null ? 0 : categorie;
    }

    public String getCivilite() {
        return civilite;
    }

    public Float getDistance() {
        return distance;
    }

    public String getFax() {
        return fax;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNom() {
        return nom;
    }

    public String getNom2() {
        return nom2;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAdresse(Adresse adresse) {
        this.adresse = adresse;
    }

    /**
     * Takes a primitive int, so this setter can never put null back into the field.
     */
    public void setCategorie(int categorie) {
        this.categorie = categorie;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setNom2(String nom2) {
        this.nom2 = nom2;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /*************** Parcelable ***************/

    @Override
    public int describeContents() {
        // Returns 0 to say the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<MSHPartner> CREATOR = new Parcelable.Creator<MSHPartner>() {
        @Override
        public MSHPartner createFromParcel(Parcel in) {
            return new MSHPartner(in);
        }

        @Override
        public MSHPartner[] newArray(int size) {
            return new MSHPartner[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {

        Log.v("MSHPartner", "Writing MSHPartner to parcelable");

        // The order of these writes is the wire format. Adding, removing or reordering a write
        // without the same change in MSHPartner(Parcel) shifts every later read.
        out.writeString(id);
        out.writeString(civilite);
        out.writeString(nom);
        out.writeString(nom2);
        out.writeParcelable(adresse, flags);
        out.writeString(telephone);
        out.writeString(fax);
        out.writeString(mobile);
        out.writeString(longitude);
        out.writeString(latitude);
        // A 0/1 presence flag comes first because writeFloat cannot carry null. For example, a
        // null distance writes only 0, while 2.5 writes 1 and then 2.5.
        out.writeInt(distance == null ? 0 : 1);
        if (distance != null) {
            out.writeFloat(distance);
        }
        // A null category is written as 0, so after a round trip the field holds 0 rather than
        // null. getCategorie returns 0 in both cases.
        out.writeInt(categorie==null?0:categorie);
    }

    public MSHPartner(Parcel in) {

        Log.v("MSHPartner", "Reading MSHPartner from parcelable");

        id = in.readString();
        civilite = in.readString();
        nom = in.readString();
        nom2 = in.readString();
        // Passes Adresse's class loader so the nested Parcelable class can be resolved while
        // reading.
        adresse = in.readParcelable(Adresse.class.getClassLoader());
        telephone = in.readString();
        fax = in.readString();
        mobile = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        // Reads the presence flag written by writeToParcel. Only the value 1 is followed by a
        // float; any other value leaves distance null and reads nothing more.
        if (in.readInt() == 1) {
            distance = in.readFloat();
        }else{
            distance=null;
        }
        categorie=in.readInt();
    }

}
