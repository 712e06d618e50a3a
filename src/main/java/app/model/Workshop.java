/*
 * Describes a workshop, identified by a key and carrying a name and a city, as a Realm object
 * parsed by Gson. Two workshops are equal only when they have the same non-null key and equal city
 * and name. The hash uses only the key, so equal workshops always share a hash.
 */
package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Workshop extends RealmObject {
    @Expose
    @SerializedName("City")
    private String city;
    @PrimaryKey
    @Expose
    @SerializedName("Key")
    private String key;
    @Expose
    @SerializedName("Name")
    private String name;

    public Workshop() {
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof check rejects null and also admits subclasses of Workshop.
        if (!(object instanceof Workshop)) {
            return false;
        }
        Workshop workshop = (Workshop) object;
        // A workshop whose key is null equals no object. A null city or name matches only a null
        // on the other side.
        return key != null && key.equals(workshop.key) &&
                ((city == null && workshop.city == null) ||
                        (city != null && city.equals(workshop.city))) &&
                ((name == null && workshop.name == null) ||
                        (name != null && name.equals(workshop.name)));
    }

    public String getCity() {
        return city;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 1. Any other key hashes to 31 plus the key's string hash, so "W1"
        // gives 31 + "W1".hashCode().
        return (key != null ? 31 + key.hashCode() : 1);
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "\"" + city + "\", " +
                "\"" + name + "\", " +
                "\"" + key + "\", " +
                this.hashCode() +
                '}';
    }

    /**
     * Copies key, city and name through the getters. A null source leaves all three null.
     */
    public Workshop(Workshop workshop) {
        if (workshop != null) {
            key = workshop.getKey();
            city = workshop.getCity();
            name = workshop.getName();
        }
    }
}
