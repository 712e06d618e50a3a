/*
 * Holds a vehicle record that is both a Realm-persisted object keyed by entryId and a Gson-mapped
 * DTO. Its five string fields are copied from another record or from a Case, and getters and
 * setters give plain access to them. equals overload compares only the fields that identify the
 * vehicle within a case.
 */
package app.model.progress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.model.cases.Case;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class VehicleRecord extends RealmObject {
    /**
     * entryId is the Realm primary key, so storing a second record with the same value targets the
     * same row rather than adding a new one.
     */
    @PrimaryKey
    @SerializedName("EntryId")
    @Expose
    private String entryId;

    @SerializedName("CaseNo")
    @Expose
    private String caseNo;
    @SerializedName("RegNo")
    @Expose
    private String regNo;
    @SerializedName("ChassiNo")
    @Expose
    private String chassiNo;
    @SerializedName("VehicleMilage")
    @Expose
    private String vehicleMilage;

    public VehicleRecord() {
    }

    /**
     * This overloads equals(Object) rather than overriding it, so it runs only when the argument's
     * static type is VehicleRecord. Each of regNo, chassiNo and caseNo must be both null or equal.
     * entryId and vehicleMilage are ignored, so records with different primary keys can still
     * match.
     */
    public boolean equals(VehicleRecord o) {
        if (o == null)
            return false;

        return ((getRegNo() == null && o.getRegNo() == null) || (getRegNo() != null && getRegNo().equals(o.getRegNo()))) &&
                ((getChassiNo() == null && o.getChassiNo() == null) || (getChassiNo() != null && getChassiNo().equals(o.getChassiNo()))) &&
                ((getCaseNo() == null && o.getCaseNo() == null) || (getCaseNo() != null && getCaseNo().equals(o.getCaseNo())));
    }

    public String getCaseNo() {
        return caseNo;
    }

    public String getChassiNo() {
        return chassiNo;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getVehicleMilage() {
        return vehicleMilage;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public void setChassiNo(String chassiNo) {
        this.chassiNo = chassiNo;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setVehicleMilage(String vehicleMilage) {
        this.vehicleMilage = vehicleMilage;
    }

    @Override
    public String toString() {
        return "{\"" + entryId + "\", \""
                + caseNo + "\", \""
                + regNo + "\", \""
                + chassiNo + "\", \""
                + vehicleMilage + "\", "
                + hashCode() + "}";
    }

    /**
     * A null item leaves all five fields null. Fields are assigned directly, not through the
     * setters.
     */
    public VehicleRecord(VehicleRecord item) {
        if (item != null) {
            this.entryId = item.entryId;
            this.caseNo = item.caseNo;
            this.regNo = item.regNo;
            this.chassiNo = item.chassiNo;
            this.vehicleMilage = item.vehicleMilage;
        }
    }

    /**
     * Takes the five fields from a Case by their getters. A null Case leaves every field null, the
     * same as the no-arg constructor.
     */
    public VehicleRecord(Case item) {
        if (item != null) {
            this.entryId = item.getEntryId();
            this.caseNo = item.getCaseNo();
            this.regNo = item.getRegNo();
            this.chassiNo = item.getChassiNo();
            this.vehicleMilage = item.getVehicleMilage();
        }
    }
}
