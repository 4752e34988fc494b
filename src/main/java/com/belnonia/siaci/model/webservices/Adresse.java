/*
 * Wraps one country-specific address detail and a read-only flag, so an address can be read from
 * JSON and passed between Android components as a Parcelable. Jackson picks the concrete detail
 * class from a "type" property that sits next to "detail". It matches that value against the names
 * declared on the subclasses ("FR", "USA", "AUTRE"). The parcel form writes the detail together
 * with its class so the reader can rebuild the right subclass, and toString hands display
 * formatting to that subclass.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Adresse implements Parcelable {

    /**
     * With EXTERNAL_PROPERTY the type name sits beside "detail" in the enclosing object, as in
     * {"type":"FR","detail":{...},"readonly":false}, not inside the detail itself.
     */
    @JsonProperty(value = "detail")
    @JsonTypeInfo(include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME)
    @JsonSubTypes({
            @JsonSubTypes.Type(value = AdresseDetailFR.class),
            @JsonSubTypes.Type(value = AdresseDetailUSA.class),
            @JsonSubTypes.Type(value = AdresseDetailROW.class) })
    private BaseParcelable adresseDetail;

    @JsonProperty(value = "readonly")
    private boolean readonly;


    public Adresse() {
    }

    public BaseParcelable getAdresseDetail() {
        return adresseDetail;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setAdresseDetail(BaseParcelable adresseDetail) {
        this.adresseDetail = adresseDetail;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    @Override
    public String toString() {
        // A missing detail prints as an empty string instead of "null".
        return adresseDetail == null ? "" : adresseDetail.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v("UserData", "Writing Adresse to parcelable");
        // The detail is written first, then the readonly flag, in the order the CREATOR reads them.
        dest.writeParcelable(adresseDetail, flags);
        dest.writeByte((byte) (readonly ? 1 : 0));
    }


    public static final Creator<Adresse> CREATOR = new Creator<Adresse>() {
        @Override
        public Adresse createFromParcel(Parcel source) {
            Log.v("UserData", "Reading Adresse from parcelable");
            Adresse instance = new Adresse();
            // readParcelable needs a class loader that can find the concrete subclass recorded in
            // the parcel; the loader of BaseParcelable is used for this.
            instance.adresseDetail = source.readParcelable(BaseParcelable.class.getClassLoader());
            // Mirrors the byte written from the flag: 1 for true, 0 for false.
            instance.readonly = source.readByte() != 0;
            return instance;
        }

        @Override
        public Adresse[] newArray(int size) {
            return new Adresse[size];
        }
    };

}
