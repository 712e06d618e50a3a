/*
 * Stores one string key/value pair as a Realm object, unique by key, which Gson reads from the
 * JSON names "key" and "value".
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Preference extends RealmObject {

    @Expose
    @SerializedName("key")
    @PrimaryKey
    private String key;

    @Expose
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * For example, key "theme" with value "dark" renders as {"theme"="dark"}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"" + key + "\"" +
                "=" +
                "\"" + value + "\"" +
                '}';
    }

    /**
     * Copies through the getters. A null source yields a preference whose key and value are both
     * null.
     */
    public Preference(Preference preference) {
        if (preference != null) {
            key = preference.getKey();
            value = preference.getValue();
        }
    }

    public Preference() {
    }
}
