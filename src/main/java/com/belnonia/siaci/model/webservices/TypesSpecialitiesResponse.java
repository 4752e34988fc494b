/*
 * Jackson model of the search filter choices: two lists of id and name pairs, read from the
 * "specialites" and "types" keys, with unknown keys ignored. Each entry is Parcelable, so it can
 * be written to a Parcel and rebuilt from it through CREATOR.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Partner specialities and types offered by a search
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypesSpecialitiesResponse {

    /**
     * The list starts empty, so a response without this key gives an empty list instead of null.
     */
    @JsonProperty(value = "specialites")
    private ArrayList<Data> specialites = new ArrayList<>();

    /**
     * Has the same empty default as specialites.
     */
    @JsonProperty(value = "types")
    private ArrayList<Data> types = new ArrayList<>();

    public TypesSpecialitiesResponse() {
    }

    public ArrayList<Data> getSpecialites() {
        return specialites;
    }

    public ArrayList<Data> getTypes() {
        return types;
    }

    /**
     * A speciality or type, identified by a string id
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty(value = "id")
        private String id;

        @JsonProperty(value = "nom")
        private String name;

        public Data() {
        }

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
            // The name alone, as shown in the choice lists.
            return name;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id is written before the name, and createFromParcel must read them back in this
            // same order.
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                // The fields are set directly, because the Parcel holds only the two strings that
                // writeToParcel wrote.
                Data instance = new Data();
                instance.id = source.readString();
                instance.name = source.readString();
                return instance;
            }

            @Override
            public Data[] newArray(int size) {
                // Builds the typed array that the platform asks for when it reads several Data
                // objects from a Parcel.
                return new Data[size];
            }
        };
    }
}
