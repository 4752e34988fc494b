/*
 * Holds a healthcare contact as received from the web service and converts it into the app's
 * SiaciHealthContact model through toHealthContact. Jackson fills the fields from JSON keys and
 * skips unknown ones. The nested Data type holds id-and-name pairs, which the type and specialites
 * fields use. The object can also cross Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, and each of the two lists
 * is stored as a count followed by its elements.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.model.SiaciHealthContact;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SiaciHealthContactJson implements Parcelable {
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
    @JsonProperty("methodePaiement")
    private String methodePaiement;
    /**
     * Kept as an ArrayList; the getter and setter copy it, so outside code never holds this list
     * directly.
     */
    @JsonProperty("specialites")
    private ArrayList<Data> specialites;
    @JsonProperty("type")
    private Data type;
    @JsonProperty("langue")
    private ArrayList<String> langue;
    @JsonProperty("devise")
    private String devise;
    @JsonProperty("email")
    private String email;
    @JsonProperty("siteweb")
    private String siteweb;
    /**
     * Coordinates stay as strings exactly as sent; nothing here parses them.
     */
    @JsonProperty("longitude")
    private String longitude;
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("categorie")
    private String categorie;

    public Adresse getAdresse() {
        return adresse;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getCivilite() {
        return civilite;
    }

    public String getDevise() {
        return devise;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns a copy, so changes to the result do not reach this object. The field must be
     * non-null, as it always is after reading from a Parcel.
     */
    public List<String> getLangue() {
        return new ArrayList<>(langue);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMethodePaiement() {
        return methodePaiement;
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

    public String getSiteweb() {
        return siteweb;
    }

    public List<Data> getSpecialites() {
        return new ArrayList<>(specialites);
    }

    public String getTelephone() {
        return telephone;
    }

    public Data getType() {
        return type;
    }

    public void setAdresse(Adresse adresse) {
        this.adresse = adresse;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLangue(List<String> langue) {
        this.langue = new ArrayList<>(langue);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMethodePaiement(String methodePaiement) {
        this.methodePaiement = methodePaiement;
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

    public void setSiteweb(String siteweb) {
        this.siteweb = siteweb;
    }

    public void setSpecialites(List<Data> specialites) {
        this.specialites = new ArrayList<>(specialites);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setType(Data type) {
        this.type = type;
    }

    /**
     * Builds a new SiaciHealthContact marked as imported, copying the name, phone, fax, mobile,
     * e-mail and address values and unlocking each of them. id must hold a decimal integer, since
     * Integer.parseInt throws NumberFormatException otherwise, and adresse must be non-null.
     * civilite, methodePaiement, specialites, type, langue, devise, siteweb, longitude, latitude
     * and categorie are not carried over.
     */
    public SiaciHealthContact toHealthContact(){
        SiaciHealthContact healthContact = new SiaciHealthContact();
        healthContact.setImported(true);
        healthContact.setImportedId(Integer.parseInt(id));
        // nom becomes the first name and nom2 the second name of the local contact.
        healthContact.setFirstName(nom);
        healthContact.setFirstNameLocked(false);
        healthContact.setSecondName(nom2);
        healthContact.setSecondNameLocked(false);
        // Profession is set to -1 rather than derived from specialites or type.
        healthContact.setProfession(-1);
        healthContact.setFix(telephone);
        healthContact.setFixLocked(false);
        healthContact.setFax(fax);
        healthContact.setFaxLocked(false);
        healthContact.setMobile(mobile);
        healthContact.setMobileLocked(false);
        healthContact.setEmail(email);
        healthContact.setEmailLocked(false);
        // A missing address detail gives an empty string instead of null; otherwise the detail's
        // toString text is stored as the address.
        if(adresse.getAdresseDetail() == null){
            healthContact.setAdress("");
        }else {
            healthContact.setAdress(adresse.getAdresseDetail().toString());
        }
        healthContact.setAdressLocked(false);
        // Starts with an empty association list and an empty comment, so the new contact has no
        // null list or comment.
        healthContact.setBookAssociations(new ArrayList<>());
        healthContact.setComment("");
        return healthContact;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v("SiaciHealthContactJson", "Writing SiaciHealthContactJson to parcelable");
        dest.writeString(id);
        dest.writeString(civilite);
        dest.writeString(nom);
        dest.writeString(nom2);
        dest.writeParcelable(adresse,flags);
        dest.writeString(telephone);
        dest.writeString(fax);
        dest.writeString(mobile);
        dest.writeString(methodePaiement);
        // specialites is written as its count followed by each Data parcelable; this field, like
        // langue below, must be non-null here.
        dest.writeInt(specialites.size());
        for (Data specialite : specialites) {
            dest.writeParcelable(specialite,flags);
        }
        dest.writeParcelable(type,flags);
        // Languages are plain strings, so each one is written with writeString after the count.
        dest.writeInt(langue.size());
        for (String mLangue : langue) {
            dest.writeString(mLangue);
        }
        dest.writeString(devise);
        dest.writeString(email);
        dest.writeString(siteweb);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(categorie);
    }

    public SiaciHealthContactJson() {
    }

    private SiaciHealthContactJson(Parcel in) {
        Log.v("SiaciHealthContactJson", "Loading SiaciHealthContactJson from parcelable");
        id = in.readString();
        civilite = in.readString();
        nom = in.readString();
        nom2 = in.readString();
        adresse = in.readParcelable(Adresse.class.getClassLoader());
        telephone = in.readString();
        fax = in.readString();
        mobile = in.readString();
        methodePaiement = in.readString();
        specialites = new ArrayList<>();
        // Reads back the count written by writeToParcel and then that many Data entries; a count
        // of 0 leaves an empty list.
        int length = in.readInt();
        while (length > 0) {
            specialites.add((Data)in.readParcelable(Data.class.getClassLoader()));
            length--;
        }
        type = in.readParcelable(Data.class.getClassLoader());
        langue = new ArrayList<>();
        // length is reused for the second list, whose count sits after the type parcelable in the
        // stream.
        length = in.readInt();
        while (length > 0) {
            langue.add(in.readString());
            length--;
        }
        devise = in.readString();
        email = in.readString();
        siteweb = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        categorie = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Id-and-name pair bound from JSON objects with id and nom keys. toString returns the name
     * alone, so the object prints as its name, which may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {
        @JsonProperty("id")
        private String id;
        @JsonProperty("nom")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fills the two fields directly, in the order writeToParcel wrote them, because Data has
         * no Parcel constructor.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                Data newData = new Data();
                newData.id = in.readString();
                newData.name = in.readString();
                return newData;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

    }

    /**
     * Framework entry point that delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<SiaciHealthContactJson> CREATOR = new Parcelable.Creator<SiaciHealthContactJson>(){
        @Override
        public SiaciHealthContactJson createFromParcel(Parcel in) {
            return new SiaciHealthContactJson(in);
        }

        @Override
        public SiaciHealthContactJson[] newArray(int size) {
            return new SiaciHealthContactJson[size];
        }
    };
}
