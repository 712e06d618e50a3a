/*
 * Holds an OAuth-style token response that Gson parses from keys such as "access_token" and
 * "expires_in", stored in Realm without a primary key. Only the token type has a setter, so every
 * other value comes only from parsing and is read through getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Token extends RealmObject {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("AuthorizationCode")
    private String authorizationCode;

    /**
     * This is a boxed Long, so it stays null when the JSON has no "expires_in" entry. Unboxing a
     * null result of getAccessExpiresIn throws NullPointerException.
     */
    @Expose
    @SerializedName("expires_in")
    private Long expiresIn;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    @Expose
    @SerializedName("scope")
    private String scope;

    @Expose
    @SerializedName("token_type")
    private String token_type;

    public Long getAccessExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    // Capitalises the first letter of the token type, e.g. "bearer" -> "Bearer".
    public String getTokenType() {
        // The length check skips one-character values, so "b" is returned unchanged, and a null
        // type stays null.
        return token_type != null && token_type.length() > 1 ? token_type.substring(0, 1).toUpperCase() + token_type.substring(1) : token_type;
    }

    public void setTokenType(String tokenType) {
        this.token_type = tokenType;
    }

    @Override
    public String toString() {
        return "{" +
                "\"" + authorizationCode + "\", " +
                "\"" + accessToken + "\", " +
                "\"" + refreshToken + "\", " +
                "\"" + scope + "\", " +
                "\"" + token_type + "\", " +
                expiresIn + ", " +
                this.hashCode() +
                '}';
    }

}
