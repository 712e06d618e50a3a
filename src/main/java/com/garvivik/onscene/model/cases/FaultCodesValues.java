/*
 * Holds one fault-code record whose six mapped string fields are read from JSON keys of the form
 * chr_..., e.g. chr_heading fills chrHeading. The getters and setters store and return the values
 * unchanged, with no checks. @Keep stops code shrinking from removing or renaming the class or its
 * members.
 */
package com.garvivik.onscene.model.cases;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FaultCodesValues {

    @SerializedName("chr_dataset_id")
    @Expose
    private String chrDatasetID;

    @SerializedName("chr_action")
    @Expose
    private String chrAction;

    @SerializedName("chr_cause")
    @Expose
    private String chrCause;

    @SerializedName("chr_detection")
    @Expose
    private String chrDetection;

    @SerializedName("chr_heading")
    @Expose
    private String chrHeading;

    @SerializedName("chr_system_reaction")
    @Expose
    private String chrSystemReaction;

    /**
     * Unlike the six fields above, this one has no SerializedName or Expose annotation; in this
     * code it gets a value only through setChrSearchID.
     */
    private String chrSearchID;

    public String getChrAction() {
        return chrAction;
    }

    public String getChrCause() {
        return chrCause;
    }

    public String getChrDatasetID() {
        return chrDatasetID;
    }

    public String getChrDetection() {
        return chrDetection;
    }

    public String getChrHeading() {
        return chrHeading;
    }

    public String getChrSearchID() {
        return chrSearchID;
    }

    public String getChrSystemReaction() {
        return chrSystemReaction;
    }

    public void setChrAction(String chrAction) {
        this.chrAction = chrAction;
    }

    public void setChrCause(String chrCause) {
        this.chrCause = chrCause;
    }

    public void setChrDatasetID(String chrDatasetID) {
        this.chrDatasetID = chrDatasetID;
    }

    public void setChrDetection(String chrDetection) {
        this.chrDetection = chrDetection;
    }

    public void setChrHeading(String chrHeading) {
        this.chrHeading = chrHeading;
    }

    public void setChrSearchID(String chrSearchID) {
        this.chrSearchID = chrSearchID;
    }

    public void setChrSystemReaction(String chrSystemReaction) {
        this.chrSystemReaction = chrSystemReaction;
    }

}
