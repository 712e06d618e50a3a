/*
 * Gson maps this ETA response object through @SerializedName and @Expose, so JSON keys such as
 * "ETA" and "oldETA" fill the fields. The copy constructor copies all six fields. toString prints
 * them in declaration order, followed by hashCode.
 */
package app.model.progress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EtaResult {
    /**
     * eta starts as an empty string, so it stays non-null unless the JSON gives an explicit null
     * or the object is copied from one whose eta is null.
     */
    @SerializedName("ETA")
    @Expose
    private String eta = "";
    @SerializedName("Distance")
    @Expose
    private Double distance;

    @SerializedName("CaseNumber")
    @Expose
    private String caseNumber;
    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("ComputedAt")
    @Expose
    private String computedAt;

    @Expose
    @SerializedName(value = "oldETA")
    private EtaValue oldEta;

    public EtaResult() {
    }

    public Double getDistance() {
        return distance;
    }

    public String getEta() {
        return eta;
    }

    @Override
    public String toString() {
        return "{\"" + eta + "\", "
                + distance + ", \""
                + caseNumber + "\", \""
                + statusCode + "\", \""
                + computedAt + "\", "
                + oldEta + ", "
                + hashCode() + "}";
    }

    /**
     * A null item leaves the same state as the no-arg constructor. oldEta is copied by reference,
     * so both objects share one EtaValue.
     */
    public EtaResult(EtaResult item) {
        if (item != null) {
            this.eta = item.eta;
            this.distance = item.distance;
            this.caseNumber = item.caseNumber;
            this.statusCode = item.statusCode;
            this.computedAt = item.computedAt;
            this.oldEta = item.oldEta;
        }
    }
}
