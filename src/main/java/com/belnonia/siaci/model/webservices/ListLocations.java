/*
 * Holds the location reference lists returned by the web service. States and cities are keyed by a
 * code, and countries and regions by an id, each with a display name. The outer class only copies
 * lists in and out and is not itself Parcelable. The two nested entry types are Parcelable, so
 * single entries can be passed between Android components. Every getter and setter copies the
 * list, so changes to a returned list never reach the stored one. A getter called before its list
 * is set throws, because copying null fails.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListLocations {

    @JsonProperty(value = "etats")
    private ArrayList<DataWithCode> states;

    @JsonProperty(value = "pays")
    private ArrayList<DataWithId> countries;

    @JsonProperty(value = "regions")
    private ArrayList<DataWithId> regions;

    @JsonProperty(value = "villes")
    private ArrayList<DataWithCode> cities;

    public ListLocations() {
    }

    /**
     * Declared to return List, while the other getters return ArrayList; each returns a fresh
     * copy.
     */
    public List<DataWithCode> getCities() {
        return new ArrayList<>(cities);
    }

    public ArrayList<DataWithId> getCountries() {
        return new ArrayList<>(countries);
    }

    public ArrayList<DataWithId> getRegions() {
        return new ArrayList<>(regions);
    }

    public ArrayList<DataWithCode> getStates() {
        return new ArrayList<>(states);
    }

    public void setCities(List<DataWithCode> cities) {
        this.cities = new ArrayList<>(cities);
    }

    public void setCountries(ArrayList<DataWithId> countries) {
        this.countries = new ArrayList<>(countries);
    }

    public void setRegions(ArrayList<DataWithId> regions) {
        this.regions = new ArrayList<>(regions);
    }

    public void setStates(ArrayList<DataWithCode> states) {
        this.states = new ArrayList<>(states);
    }



    /**
     * A code-and-name entry used for states and cities. Entries compare by code only. toString
     * returns the name, so the plain name is what shows wherever the object is turned into text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataWithCode implements Parcelable {

        @JsonProperty(value = "code")
        private String code;

        @JsonProperty(value = "nom")
        private String name;

        public DataWithCode() {
        }


        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || DataWithCode.class != o.getClass())
                return false;

            DataWithCode that = (DataWithCode) o;

            // Equality uses the code only, so two entries with the same code but different names
            // are equal. hashCode uses the code too, so hash-based collections group such entries
            // together.
            return !(code != null ? !code.equals(that.code) : that.code != null);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a null code hashes to 0 and equals only another entry whose
            // code is also null.
            return code != null ? code.hashCode() : 0;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Returns null when no name was set.
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The code is written before the name, and CREATOR reads them in the same order.
            dest.writeString(code);
            dest.writeString(name);
        }

        public static final Creator<DataWithCode> CREATOR = new Creator<DataWithCode>() {
            @Override
            public DataWithCode createFromParcel(Parcel source) {
                DataWithCode instance = new DataWithCode();
                instance.code = source.readString();
                instance.name = source.readString();
                return instance;
            }

            @Override
            public DataWithCode[] newArray(int size) {
                return new DataWithCode[size];
            }
        };
    }

    /**
     * An id-and-name entry used for countries and regions. It does not override equals or
     * hashCode, so two entries with the same id remain distinct objects in lists and sets.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataWithId implements Parcelable {

        @JsonProperty(value = "id")
        private String id;

        @JsonProperty(value = "nom")
        private String name;

        public DataWithId() {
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
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same id-then-name order as the CREATOR reads below.
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<DataWithId> CREATOR = new Creator<DataWithId>() {
            @Override
            public DataWithId createFromParcel(Parcel source) {
                DataWithId instance = new DataWithId();
                instance.id = source.readString();
                instance.name = source.readString();
                return instance;
            }

            @Override
            public DataWithId[] newArray(int size) {
                return new DataWithId[size];
            }
        };
    }
}
