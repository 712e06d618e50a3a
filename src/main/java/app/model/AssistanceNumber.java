/*
 * Holds one country's assistance contact data as a Realm-stored object that Gson fills from JSON
 * keys such as "CountryCode" and "LocalPhone". The country code is the Realm primary key, so there
 * is at most one stored record per country. The copy constructor builds a separate duplicate by
 * reading each value through the getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AssistanceNumber extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("CountryCode")
    private String countryCode;
    @Expose
    @SerializedName("HasSES")
    private boolean hasSES;
    @Expose
    @SerializedName("IntPhone")
    private String intPhone;
    @Expose
    @SerializedName("LocalPhone")
    private String localPhone;
    @Expose
    @SerializedName("ResponsibleACCenter")
    private String responsibleACCenter;

    public AssistanceNumber() {
    }

    /**
     * A null source leaves every field at its default, which is null for the strings and false for
     * hasSES.
     */
    public AssistanceNumber(AssistanceNumber assistanceNumber) {
        if (assistanceNumber != null) {
            countryCode = assistanceNumber.getCountryCode();
            localPhone = assistanceNumber.getLocalPhone();
            intPhone = assistanceNumber.getIntPhone();
            hasSES = assistanceNumber.isHasSES();
            responsibleACCenter = assistanceNumber.getResponsibleACCenter();
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIntPhone() {
        return intPhone;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getResponsibleACCenter() {
        return responsibleACCenter;
    }

    public boolean isHasSES() {
        return hasSES;
    }

    /**
     * Prints the fields in a fixed order with each string in quotes, then the hash code. A null
     * field shows as "null" inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"" + countryCode + "\", " +
                "\"" + responsibleACCenter + "\", " +
                "\"" + intPhone + "\", " +
                "\"" + localPhone + "\", " +
                hasSES + ", " +
                this.hashCode() +
                '}';
    }
}
