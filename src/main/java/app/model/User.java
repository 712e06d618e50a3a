/*
 * Holds the signed-in user's profile as a Realm object parsed by Gson and keyed by user name,
 * including full SOS and ETA service URLs. Static helpers read the current profile from
 * UserDataProvider and split one of those URLs into a base (scheme and host) or a path. If any
 * step fails, they log the exception to Crashlytics and return a fixed default. equals compares
 * every field while hashCode uses a subset, so equal users hash alike.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.net.URL;
import java.util.Locale;
import java.util.Objects;

public class User extends RealmObject {
    @Expose
    @SerializedName("Base64UserKey")
    private String base64UserKey;
    @Expose
    @SerializedName("CC")
    private String cc;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;
    @Expose
    @SerializedName("Email")
    private String email;
    /**
     * Despite the name, this holds a whole URL. getEtaFullUrl returns it, and the static ETA
     * helpers parse it.
     */
    @Expose
    @SerializedName("ETApath")
    private String etaPath;
    @Expose
    @SerializedName("FullName")
    private String fullName;
    @Expose
    @SerializedName("Language")
    private String language;
    @Expose
    @SerializedName("NewBackend")
    private boolean newBackend;
    @Expose
    @SerializedName("OtherApp")
    private String otherApp;
    @Expose
    @SerializedName("PosOk")
    private boolean posOk;
    @SerializedName("SISID")
    @Expose
    private String sisid;
    /**
     * Holds the whole SOS URL returned by getSosFullUrl and parsed by the static SOS helpers.
     */
    @Expose
    @SerializedName("SOSpath")
    private String sosPath;
    @PrimaryKey
    @Expose
    @SerializedName("UserName")
    private String userName;

    public User() {
    }

    public static String getEtaBase() {
        try {
            User user = UserDataProvider.getInstance().getProfile();
            URL url = new URL(user.getEtaFullUrl());
            return url.getProtocol() + "://" + url.getHost() + "/";
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        return "https://api-gateway.example/";
    }

    /**
     * Returns only the ETA URL's path, which starts with a slash and excludes any query, so the
     * URL above gives "/soseta/v2/api/".
     */
    public static String getEtaPath() {
        try {
            User user = UserDataProvider.getInstance().getProfile();
            URL url = new URL(user.getEtaFullUrl());
            return url.getPath();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        return "soseta/v2/api/";
    }

    /**
     * Uses the same derivation as getEtaBase, but applied to the SOS URL.
     */
    public static String getSosBase() {
        try {
            User user = UserDataProvider.getInstance().getProfile();
            URL url = new URL(user.getSosFullUrl());
            return url.getProtocol() + "://" + url.getHost() + "/";
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        return "https://api-gateway.example/";
    }

    public static String getSosBaseTrimmed() {
        try {
            User user = UserDataProvider.getInstance().getProfile();
            URL url = new URL(user.getSosFullUrl());
            return url.getProtocol() + "://" + url.getHost();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        return "https://api-gateway.example/";
    }

    /**
     * Returns the SOS URL's path, for example "/sos/v2/api/", and returns the default after
     * logging any exception.
     */
    public static String getSosPath() {
        try {
            User user = UserDataProvider.getInstance().getProfile();
            URL url = new URL(user.getSosFullUrl());
            return url.getPath();
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        return "sos/v2/api/";
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is always equal. Otherwise both objects need the exact same runtime
        // class, so an instance of a subclass never equals a plain User.
        boolean result = this == obj;
        if (!result) {
            if (obj == null || getClass() != obj.getClass()) {
                result = false;
            } else {
                User other = (User) obj;
                // Compares all thirteen fields. The two booleans are boxed for Objects.equals, and
                // the two URL fields are checked against the other user's URL getters.
                if (!Objects.equals(posOk, other.isPosOk()) ||
                        !Objects.equals(displayName, other.getDisplayName()) ||
                        !Objects.equals(otherApp, other.getOtherApp()) ||
                        !Objects.equals(base64UserKey, other.getBase64UserKey()) ||
                        !Objects.equals(cc, other.getCc()) ||
                        !Objects.equals(sisid, other.getSisid()) ||
                        !Objects.equals(userName, other.getUserName()) ||
                        !Objects.equals(fullName, other.getFullName()) ||
                        !Objects.equals(email, other.getEmail()) ||
                        !Objects.equals(language, other.getLanguage()) ||
                        !Objects.equals(sosPath, other.getSosFullUrl()) ||
                        !Objects.equals(etaPath, other.getEtaFullUrl()) ||
                        !Objects.equals(newBackend, other.isNewBackend())) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getBase64UserKey() {
        return base64UserKey;
    }

    public String getCc() {
        return cc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        try {
            // The Locale constructor throws NullPointerException when language or cc is null, so
            // such a user falls back to the device default. Otherwise "de" and "AT" give the
            // locale de_AT.
            return new Locale(language, cc);
        } catch (Exception e) {
            return Locale.getDefault();
        }
    }

    public String getOtherApp() {
        return otherApp;
    }

    public String getSisid() {
        return sisid;
    }

    public String getSosFullUrl() {
        return sosPath;
    }

    public String getUserName() {
        return userName;
    }

    public String getEtaFullUrl() {
        return etaPath;
    }

    @Override
    public int hashCode() {
        // Hashes ten of the thirteen fields, leaving out both URLs and newBackend. Because equals
        // checks all thirteen, equal users still get the same hash.
        return Objects.hash(displayName, otherApp, posOk, base64UserKey, cc, sisid, userName, fullName, email, language);
    }

    public boolean isCorrect() {
        // A profile counts as usable only when both the primary key and the encoded user key are
        // present. Every other field may be null.
        return userName != null && base64UserKey != null;
    }

    public boolean isNewBackend() {
        return newBackend;
    }

    public boolean isPosOk() {
        return posOk;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setSisid(String sisid) {
        this.sisid = sisid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Goes through getLocale, so a missing language or country prints as the default locale
        // instead of throwing.
        return "{" +
                "\"" + userName + "\", " +
                "\"" + fullName + "\", " +
                "\"" + displayName + "\", " +
                "\"" + email + "\", " +
                "\"" + fullName + "\", " +
                "\"" + cc + "\", " +
                "\"" + language + "\", " +
                getLocale() + ", " +
                "\"" + sisid + "\", " +
                "\"" + otherApp + "\", " +
                posOk + ", " +
                "\"" + sosPath + "\", " +
                "\"" + etaPath + "\", " +
                newBackend + ", " +
                this.hashCode() +
                '}';
    }

    /**
     * Copies every field through the getters. A null source leaves all strings null and both
     * booleans false.
     */
    public User(User user) {
        if (user != null) {
            displayName = user.getDisplayName();
            otherApp = user.getOtherApp();
            posOk = user.isPosOk();
            base64UserKey = user.getBase64UserKey();
            cc = user.getCc();
            sisid = user.getSisid();
            userName = user.getUserName();
            fullName = user.getFullName();
            email = user.getEmail();
            language = user.getLanguage();
            sosPath = user.getSosFullUrl();
            etaPath = user.getEtaFullUrl();
            newBackend = user.isNewBackend();
        }
    }
}
