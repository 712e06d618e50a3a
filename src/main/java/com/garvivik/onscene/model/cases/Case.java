/*
 * Holds one service case as both a Gson-mapped JSON record and a Realm-stored object. Every field
 * is reached through the realmGet$ and realmSet$ accessors, so a Realm proxy subclass can route
 * reads and writes to the database. Public getters wrap those accessors, and the copy constructor
 * builds a detached copy with fresh event and document lists. Most of the logic reads the events
 * list: helpers pick events by code, by status (LOCAL or BACKEND) and by a flag kept in an event's
 * params, and checks such as isRepairingDone and isStartDone combine those lookups. Documents are
 * split into image and non-image lists by file extension, and the nested enums name the integer
 * type and state codes.
 */
package com.garvivik.onscene.model.cases;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.DateUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garvivik_onscene_model_cases_CaseRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Persisted fields are read and written through the realmGet$ and realmSet$ methods at the end of
 * the class rather than directly. On a Realm proxy subclass those accessors are what reach the
 * stored values, so new code should use them or the public getters instead of the fields.
 */
public class Case extends RealmObject implements com_garvivik_onscene_model_cases_CaseRealmProxyInterface {
    /**
     * Integer state code. toString turns it into a name through State.nameOfValue, so 0 prints
     * PENDING, and equals compares it directly.
     */
    @Expose
    @SerializedName("CaseState")
    private int caseState;

    @Expose
    @SerializedName("CaseStateSES")
    private int caseStateSES;

    /**
     * Matched against Case.Type values by isCaseType; for example 2 matches WORKSHOP and 4 matches
     * PLANNED_SERVICE.
     */
    @Expose
    @SerializedName("CaseType")
    private int caseType;

    /**
     * User name that isCurrentUserIsOwner compares, ignoring case, with the user name of the
     * logged-in profile.
     */
    @Expose
    @SerializedName("ActiveCaseUser")
    private String activeCaseUser;

    @Expose
    @SerializedName("ActiveCaseUserFullname")
    private String activeCaseUserFullname;

    @Expose
    @SerializedName("CaseLocation")
    private String caseLocation;

    @Expose
    @SerializedName("LocationDetailedInfo")
    private String locationDetailedInfo;

    @Expose
    @SerializedName("LocationDetailDescription")
    private String locationDetailDescription;

    /**
     * Realm primary key and the only input to hashCode. equals also requires it to be non-null on
     * the receiving object.
     */
    @Expose
    @PrimaryKey
    @SerializedName("EntryId")
    private String entryId;

    @Expose
    @SerializedName("CaseNo")
    private String caseNo;

    @Expose
    @SerializedName("CreateDate")
    private String createDate;

    @Expose
    @SerializedName("WsAcceptDate")
    private String wsAcceptDate;

    @Expose
    @SerializedName("VORLocation")
    private String VORLocation;

    @Expose
    @SerializedName("RegNo")
    private String regNo;

    @Expose
    @SerializedName("ChassiNo")
    private String chassiNo;

    @Expose
    @SerializedName("VehicleModel")
    private String vehicleModel;

    @Expose
    @SerializedName("VehicleMilage")
    private String vehicleMilage;

    @Expose
    @SerializedName("VehicleDeliveryDate")
    private String vehicleDeliveryDate;

    @Expose
    @SerializedName("VehicleUnderWarranty")
    private boolean vehicleUnderWarranty;

    @Expose
    @SerializedName("VehicleType")
    private String vehicleType;

    /**
     * This JSON key starts in lower case, as does the key for faultCodesGuid. Gson matches
     * serialized names exactly, so the payload must use this spelling.
     */
    @Expose
    @SerializedName("fuelType")
    private String fuelType;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    @Expose
    @SerializedName("ProblemDesc")
    private String problemDesc;

    @Expose
    @SerializedName("SpecialInstructions")
    private String specialInstructions;

    @Expose
    @SerializedName("CustomersCountry")
    private String customersCountry;

    @Expose
    @SerializedName("CustomersName")
    private String customersName;

    @Expose
    @SerializedName("AssignedTo")
    private String assignedTo;

    @Expose
    @SerializedName("DriverName")
    private String driverName;

    @Expose
    @SerializedName("DriverPhoneNo")
    private String driverPhoneNo;

    @Expose
    @SerializedName("DriverCountry")
    private String driverCountry;

    @Expose
    @SerializedName("GOPAmount")
    private String GOPAmount;

    @Expose
    @SerializedName("GOPCurrency")
    private String GOPCurrency;

    @Expose
    @SerializedName("GOPAmountWithCard")
    private String GOPAmountWithCard;

    @Expose
    @SerializedName("GOPCurrencyWithCard")
    private String GOPCurrencyWithCard;

    @Expose
    @SerializedName("ContractNo")
    private String contractNo;

    @Expose
    @SerializedName("RefNo")
    private String refNo;

    @Expose
    @SerializedName("Sign")
    private String sign;

    @Expose
    @SerializedName("FaultCodeUrl")
    private String faultCodeUrl;

    @Expose
    @SerializedName("faultCodesGuid")
    private String faultCodesGuid;

    /**
     * Stored as a plain int and copied, printed and returned as is; nothing in this class gives
     * its values a meaning.
     */
    @Expose
    @SerializedName("FaultCodeStatus")
    private int faultCodeStatus;

    @Expose
    @SerializedName("CustMax24")
    private boolean custMax24;

    @Expose
    @SerializedName("ContractType")
    private String contractType;

    @Expose
    @SerializedName("ContractEndKm")
    private String contractEndKm;

    @Expose
    @SerializedName("ContractEpcNo")
    private String contractEpcNo;

    @Expose
    @SerializedName("MechanicsName")
    private String mechanicsName;

    /**
     * Kept as text. The ETA helpers parse it with DateUtils.parseDate and treat a value that does
     * not parse as no ETA.
     */
    @Expose
    @SerializedName("EstimatedTimeOfArrivalSES")
    private String estimatedTimeOfArrivalSES;

    /**
     * Event history read by every event lookup below. Entries carry a LOCAL or BACKEND status, and
     * the loops skip entries that are null or no longer valid.
     */
    @Expose
    @SerializedName("Events")
    private RealmList<Event> events;

    private RealmList<Document> documents;

    /**
     * Always installs a fresh list before adding, so a null argument leaves an empty list rather
     * than null, and the caller's list is never kept as the backing list. It is synchronized on
     * this case, like getEvents and the event lookups that hold the lock.
     */
    public synchronized void setEvents(List<Event> events) {
        realmSet$events(new RealmList<>());
        if (events != null)
            realmGet$events().addAll(events);
    }

    /**
     * Works like setEvents: a null argument gives an empty document list, and the new list never
     * aliases the caller's.
     */
    public synchronized void setDocuments(List<Document> documents) {
        realmSet$documents(new RealmList<>());
        if (documents != null)
            realmGet$documents().addAll(documents);
    }

    /**
     * Realm requires a public no-argument constructor. When the instance is a proxy, its object
     * context is injected before any field is used.
     */
    public Case() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies every persisted field from caseCurrent. A null source gives an object with default
     * fields and with null event and document lists, because setEvents and setDocuments are then
     * never called.
     */
    public Case(Case caseCurrent) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        if (caseCurrent != null) {
            realmSet$caseState(caseCurrent.getCaseState());
            realmSet$caseStateSES(caseCurrent.getCaseStateSES());
            realmSet$caseType(caseCurrent.getCaseType());
            realmSet$activeCaseUser(caseCurrent.getActiveCaseUser());
            realmSet$activeCaseUserFullname(caseCurrent.getActiveCaseUserFullname());
            // caseLocation has no public getter, so it is read through the raw accessor.
            realmSet$caseLocation(caseCurrent.realmGet$caseLocation());
            realmSet$locationDetailedInfo(caseCurrent.getLocationDetailedInfo());
            realmSet$locationDetailDescription(caseCurrent.getLocationDetailDescription());
            realmSet$entryId(caseCurrent.getEntryId());
            realmSet$caseNo(caseCurrent.getCaseNo());
            realmSet$createDate(caseCurrent.getCreateDate());
            realmSet$wsAcceptDate(caseCurrent.getWsAcceptDate());
            realmSet$VORLocation(caseCurrent.getVORLocation());
            realmSet$regNo(caseCurrent.getRegNo());
            realmSet$chassiNo(caseCurrent.getChassiNo());
            realmSet$vehicleModel(caseCurrent.getVehicleModel());
            realmSet$vehicleMilage(caseCurrent.getVehicleMilage());
            realmSet$vehicleDeliveryDate(caseCurrent.getVehicleDeliveryDate());
            realmSet$vehicleUnderWarranty(caseCurrent.getVehicleUnderWarranty());
            realmSet$vehicleType(caseCurrent.getVehicleType());
            realmSet$fuelType(caseCurrent.getFuelType());
            // getLatitude and getLongitude return boxed Doubles that unbox here. They cannot be
            // null, because they wrap primitive fields.
            realmSet$latitude(caseCurrent.getLatitude());
            realmSet$longitude(caseCurrent.getLongitude());
            realmSet$problemDesc(caseCurrent.getProblemDesc());
            realmSet$specialInstructions(caseCurrent.getSpecialInstructions());
            realmSet$customersCountry(caseCurrent.getCustomersCountry());
            realmSet$customersName(caseCurrent.getCustomersName());
            realmSet$assignedTo(caseCurrent.getAssignedTo());
            realmSet$driverName(caseCurrent.getDriverName());
            realmSet$driverPhoneNo(caseCurrent.getDriverPhoneNo());
            realmSet$driverCountry(caseCurrent.getDriverCountry());
            realmSet$GOPAmount(caseCurrent.getGOPAmount());
            realmSet$GOPCurrency(caseCurrent.getGOPCurrency());
            realmSet$GOPAmountWithCard(caseCurrent.getGOPAmountWithCard());
            realmSet$GOPCurrencyWithCard(caseCurrent.getGOPCurrencyWithCard());
            realmSet$contractNo(caseCurrent.getContractNo());
            realmSet$refNo(caseCurrent.getRefNo());
            realmSet$sign(caseCurrent.getSign());
            realmSet$faultCodeUrl(caseCurrent.getFaultCodeUrl());
            realmSet$faultCodesGuid(caseCurrent.getFaultCodesGuid());
            realmSet$faultCodeStatus(caseCurrent.getFaultCodeStatus());
            realmSet$custMax24(caseCurrent.getCustMax24());
            realmSet$contractType(caseCurrent.getContractType());
            realmSet$contractEndKm(caseCurrent.getContractEndKm());
            realmSet$contractEpcNo(caseCurrent.getContractEpcNo());
            realmSet$mechanicsName(caseCurrent.getMechanicsName());
            realmSet$estimatedTimeOfArrivalSES(caseCurrent.getEstimatedTimeOfArrivalSes());

            // The lists are rebuilt rather than shared, so adding or removing entries on the copy
            // leaves the source's lists alone. For an unmanaged copy, though, the elements are the
            // same Event and Document objects.
            setEvents(caseCurrent.getEvents());
            setDocuments(caseCurrent.getDocuments());
        }
    }

    /**
     * Prints most fields in declaration order, with the state as a name. vehicleType, fuelType and
     * driverCountry are left out. Events and documents go through FormatUtils.realmListToString,
     * and the hash code is appended last.
     */
    @Override
    @NonNull
    public String toString() {
        return
                "{"
                        + State.nameOfValue(realmGet$caseState()) + ", "
                        + realmGet$caseStateSES() + ", "
                        + realmGet$caseType() + ", \""
                        + realmGet$activeCaseUser() + "\", \""
                        + realmGet$activeCaseUserFullname() + "\", \""
                        + realmGet$caseLocation() + "\", \""
                        + realmGet$locationDetailedInfo() + "\", \""
                        + realmGet$locationDetailDescription() + "\", \""
                        + realmGet$entryId() + "\", \""
                        + realmGet$caseNo() + "\", \""
                        + realmGet$createDate() + "\", \""
                        + realmGet$wsAcceptDate() + "\", \""
                        + realmGet$VORLocation() + "\", \""
                        + realmGet$regNo() + "\", \""
                        + realmGet$chassiNo() + "\", \""
                        + realmGet$vehicleModel() + "\", \""
                        + realmGet$vehicleMilage() + "\", \""
                        + realmGet$vehicleDeliveryDate() + "\", "
                        + realmGet$vehicleUnderWarranty() + ", "
                        + realmGet$latitude() + ", "
                        + realmGet$longitude() + ", \""
                        + realmGet$problemDesc() + "\", \""
                        + realmGet$specialInstructions() + "\", \""
                        + realmGet$customersCountry() + "\", \""
                        + realmGet$customersName() + "\", \""
                        + realmGet$assignedTo() + "\", \""
                        + realmGet$driverName() + "\", \""
                        + realmGet$driverPhoneNo() + "\", \""
                        + realmGet$GOPAmount() + "\", \""
                        + realmGet$GOPCurrency() + "\", \""
                        + realmGet$GOPAmountWithCard() + "\", \""
                        + realmGet$GOPCurrencyWithCard() + "\", \""
                        + realmGet$contractNo() + "\", \""
                        + realmGet$refNo() + "\", \""
                        + realmGet$sign() + "\", \""
                        + realmGet$faultCodeUrl() + "\", \""
                        + realmGet$faultCodesGuid() + "\", "
                        + realmGet$faultCodeStatus() + ", "
                        + realmGet$custMax24() + ", \""
                        + realmGet$contractType() + "\", \""
                        + realmGet$contractEndKm() + "\", \""
                        + realmGet$contractEpcNo() + "\", \""
                        + realmGet$mechanicsName() + "\", \""
                        + realmGet$estimatedTimeOfArrivalSES() + "\", "
                        + FormatUtils.realmListToString(realmGet$events()) + ", "
                        + FormatUtils.realmListToString(realmGet$documents()) + ", "
                        + hashCode() + "}";
    }

    /**
     * Two cases are equal only when entryId, caseNo and caseState match and caseLocation,
     * customersName and wsAcceptDate are both null or equal. A case whose own entryId or caseNo is
     * null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Case))
            return false;
        Case c = (Case) other;
        // The first two checks require non-null values on this side only. If the other case has a
        // null entryId, String.equals returns false, so no exception is thrown.
        return realmGet$entryId() != null && realmGet$entryId().equals(c.realmGet$entryId()) &&
                realmGet$caseNo() != null && realmGet$caseNo().equals(c.realmGet$caseNo()) &&
                realmGet$caseState() == c.realmGet$caseState() &&
                (realmGet$caseLocation() == null && c.realmGet$caseLocation() == null || realmGet$caseLocation() != null && realmGet$caseLocation().equals(c.realmGet$caseLocation())) &&
                (realmGet$customersName() == null && c.realmGet$customersName() == null || realmGet$customersName() != null && realmGet$customersName().equals(c.realmGet$customersName())) &&
                (realmGet$wsAcceptDate() == null && c.realmGet$wsAcceptDate() == null || realmGet$wsAcceptDate() != null && realmGet$wsAcceptDate().equals(c.realmGet$wsAcceptDate()))
                ;
    }

    /**
     * Uses only entryId. Since equals requires equal non-null entryIds, equal cases always share a
     * hash code.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        if (realmGet$entryId() != null) {
            // Example: a null entryId gives 1, and an entryId whose String hash is h gives 31 + h,
            // with normal int overflow.
            hashCode = 31 * hashCode + realmGet$entryId().hashCode();
        }
        return hashCode;
    }

    public int getCaseState() {
        return realmGet$caseState();
    }

    public int getCaseStateSES() {
        return realmGet$caseStateSES();
    }

    public int getCaseType() {
        return realmGet$caseType();
    }

    public String getActiveCaseUser() {
        return realmGet$activeCaseUser();
    }

    public String getActiveCaseUserFullname() {
        return realmGet$activeCaseUserFullname();
    }

    public String getLocationDetailedInfo() {
        return realmGet$locationDetailedInfo();
    }

    public String getLocationDetailDescription() {
        return realmGet$locationDetailDescription();
    }

    public String getEntryId() {
        return realmGet$entryId();
    }

    public String getCaseNo() {
        return realmGet$caseNo();
    }

    public String getCreateDate() {
        return realmGet$createDate();
    }

    public String getWsAcceptDate() {
        return realmGet$wsAcceptDate();
    }

    public String getVORLocation() { return realmGet$VORLocation(); }

    public String getRegNo() {
        return realmGet$regNo();
    }

    public String getChassiNo() {
        return realmGet$chassiNo();
    }

    public String getVehicleModel() {
        return realmGet$vehicleModel();
    }

    public String getVehicleMilage() {
        return realmGet$vehicleMilage();
    }

    public String getVehicleDeliveryDate() {
        return realmGet$vehicleDeliveryDate();
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getVehicleUnderWarranty() {
        return realmGet$vehicleUnderWarranty();
    }

    public String getVehicleType() {
        return realmGet$vehicleType();
    }

    public String getFuelType() {
        return realmGet$fuelType();
    }

    /**
     * Boxed from a primitive double, so it is never null; an unset coordinate reads as 0.0.
     */
    public Double getLatitude() {
        return realmGet$latitude();
    }

    public Double getLongitude() {
        return realmGet$longitude();
    }

    public String getProblemDesc() {
        return realmGet$problemDesc();
    }

    public String getSpecialInstructions() {
        return realmGet$specialInstructions();
    }

    public String getCustomersCountry() {
        return realmGet$customersCountry();
    }

    public String getCustomersName() {
        return realmGet$customersName();
    }

    public String getAssignedTo() {
        return realmGet$assignedTo();
    }

    public String getDriverName() {
        return realmGet$driverName();
    }

    public String getDriverPhoneNo() {
        return realmGet$driverPhoneNo();
    }

    public String getDriverCountry() {
        return realmGet$driverCountry();
    }

    public String getGOPAmount() {
        return realmGet$GOPAmount();
    }

    public String getGOPCurrency() {
        return realmGet$GOPCurrency();
    }

    public String getGOPAmountWithCard() {
        return realmGet$GOPAmountWithCard();
    }

    public String getGOPCurrencyWithCard() {
        return realmGet$GOPCurrencyWithCard();
    }

    public String getContractNo() {
        return realmGet$contractNo();
    }

    public String getRefNo() {
        return realmGet$refNo();
    }

    public String getSign() {
        return realmGet$sign();
    }

    public String getFaultCodeUrl() {
        return realmGet$faultCodeUrl();
    }

    public String getFaultCodesGuid() {
        return realmGet$faultCodesGuid();
    }

    public int getFaultCodeStatus() {
        return realmGet$faultCodeStatus();
    }

    public Boolean getCustMax24() {
        return realmGet$custMax24();
    }

    public String getContractType() {
        return realmGet$contractType();
    }

    public String getContractEndKm() {
        return realmGet$contractEndKm();
    }

    public String getContractEpcNo() {
        return realmGet$contractEpcNo();
    }

    public String getMechanicsName() {
        return realmGet$mechanicsName();
    }

    public String getEstimatedTimeOfArrivalSes() {
        return realmGet$estimatedTimeOfArrivalSES();
    }

    /**
     * Returns the case's own list, not a copy, so edits made through it change this case. It is
     * null only if no list was ever set.
     */
    public synchronized List<Event> getEvents() {
        return realmGet$events();
    }

    /**
     * Collects, in list order, every valid event whose status is LOCAL, including SAVE_VI and
     * SAVE_TOW events. With no events list it returns an empty list, never null.
     */
    public List<Event> getOfflineEvents() {
        List<Event> list = new ArrayList<>();
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid() && currentEvent.getStatus() == Event.Status.LOCAL.getValue())
                    list.add(currentEvent);

        return list;
    }

    /**
     * Same as getOfflineEvents but drops events whose code is the SAVE_VI or SAVE_TOW label. These
     * are the LOCAL events counted as unsynchronized.
     */
    public List<Event> getOfflineEventsForPosting() {
        List<Event> list = new ArrayList<>();
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid() && currentEvent.getStatus() == Event.Status.LOCAL.getValue())
                    if (!Event.Code.SAVE_VI.getLabel().equals(currentEvent.getCode()) && !Event.Code.SAVE_TOW.getLabel().equals(currentEvent.getCode()))
                        list.add(currentEvent);
        return list;
    }

    /**
     * Joins the toString of each event from getOfflineEventsForPosting and hashes the result, so
     * the value changes if any of those events changes or their order changes. With no such events
     * the string is empty and the result is 0.
     */
    public int getOfflineEventsForPostingHashcode() {
        List<Event> events = getOfflineEventsForPosting();
        StringBuilder stringBuilderHash = new StringBuilder();
        if (events != null)
            for (Event currentEvent : events)
                if (currentEvent != null && currentEvent.isValid())
                    stringBuilderHash.append(currentEvent.toString());
        return stringBuilderHash.toString().hashCode();
    }

    /**
     * Collects the valid events whose status is BACKEND, in list order. An empty list comes back
     * when there are none.
     */
    public List<Event> getOnlineEvents() {
        List<Event> list = new ArrayList<>();
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid() && currentEvent.getStatus() == Event.Status.BACKEND.getValue())
                    list.add(currentEvent);
        return list;
    }

    /**
     * True exactly when getOfflineEvents would be non-empty. It stops at the first match instead
     * of building the list.
     */
    public boolean isHaveOfflineEvents() {
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid() && currentEvent.getStatus() == Event.Status.LOCAL.getValue())
                    return true;
        return false;
    }

    /**
     * True exactly when getOfflineEventsForPosting would be non-empty, so a case whose only LOCAL
     * events are SAVE_VI or SAVE_TOW returns false.
     */
    public boolean isHaveUnsynchronizedOfflineEvents() {
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid() && currentEvent.getStatus() == Event.Status.LOCAL.getValue())
                    if (!Event.Code.SAVE_VI.getLabel().equals(currentEvent.getCode()) && !Event.Code.SAVE_TOW.getLabel().equals(currentEvent.getCode()))
                        return true;
        return false;
    }

    /**
     * The ETA counts as present only if DateUtils.parseDate returns a date; a null or malformed
     * string counts as absent.
     */
    public boolean isEstimatedTimeOfArrivalSesExist() {
        return DateUtils.parseDate(realmGet$estimatedTimeOfArrivalSES()) != null;
    }

    /**
     * The string is parsed a second time for the comparison. A missing ETA gives false, never an
     * exception, because the first check short-circuits.
     */
    public boolean isEstimatedTimeOfArrivalSesInPast() {
        return isEstimatedTimeOfArrivalSesExist() && DateUtils.isBeforeNow(DateUtils.parseDate(realmGet$estimatedTimeOfArrivalSES()));
    }

    /**
     * Keeps documents whose extension matches none of the six image type labels, ignoring case. A
     * null extension never matches, so such a document lands here. Each match is copied with new
     * Document(doc) into a new unmanaged list, so the result is detached from this case's list.
     */
    public RealmList<Document> getDocumentsWithoutImages() {
        RealmList<Document> list = new RealmList<>();
        if (realmGet$documents() != null)
            for (Document doc : realmGet$documents())
                if (!Document.Type.BMP.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) &&
                        !Document.Type.GIF.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) &&
                        !Document.Type.JPG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) &&
                        !Document.Type.JPEG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) &&
                        !Document.Type.PNG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) &&
                        !Document.Type.TIFF.getLabel().equalsIgnoreCase(doc.getAttachmentExt())) {
                    list.add(new Document(doc));
                }
        return list;
    }

    /**
     * The reverse of getDocumentsWithoutImages: the extension must match BMP, GIF, JPG, JPEG, PNG
     * or TIFF, ignoring case. For example "Png" matches, while "pdf" and a null extension do not.
     * Matches are also copied into a new list.
     */
    public RealmList<Document> getDocumentsOnlyImages() {
        RealmList<Document> list = new RealmList<>();
        if (realmGet$documents() != null)
            for (Document doc : realmGet$documents())
                if (Document.Type.BMP.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) ||
                        Document.Type.GIF.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) ||
                        Document.Type.JPG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) ||
                        Document.Type.JPEG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) ||
                        Document.Type.PNG.getLabel().equalsIgnoreCase(doc.getAttachmentExt()) ||
                        Document.Type.TIFF.getLabel().equalsIgnoreCase(doc.getAttachmentExt())) {
                    list.add(new Document(doc));
                }
        return list;
    }

    public RealmList<Document> getDocuments() {
        return realmGet$documents();
    }

    /**
     * Returns the params of the first valid event with this code, whatever its status. Later
     * events with the same code are never looked at, and the result is null when nothing matches
     * or the code is null.
     */
    private List<String> getEventParams(Event.Code code) {
        if (code == null)
            return null;
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid()) {
                    String currentEventCode = currentEvent.getCode();
                    if (currentEventCode != null && currentEventCode.equals(code.getLabel())) {
                        return currentEvent.getParams();
                    }
                }
        return null;
    }

    /**
     * Returns the first valid event in list order whose code label and status both match, or null.
     * A null code or status returns null at once.
     */
    private synchronized Event getEventByCode(Event.Code code, Event.Status status) {
        if (code == null || status == null)
            return null;
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid()) {
                    String currentEventCode = currentEvent.getCode();
                    if (currentEventCode != null && currentEventCode.equals(code.getLabel()))
                        if (status.getValue() == currentEvent.getStatus()) {
                            return currentEvent;
                        }
                }
        return null;
    }

    // A locally stored event takes precedence over the one received from the backend
    public synchronized Event getEventByCode(Event.Code code) {
        Event event = getEventByCode(code, Event.Status.LOCAL);
        if (event != null && event.isValid())
            return event;
        // Reached when no valid LOCAL event exists. The result is null if there is no BACKEND one
        // either, or if the code is null.
        return getEventByCode(code, Event.Status.BACKEND);
    }

    /**
     * Matches by raw code string rather than by Event.Code. Statuses are tried in Event.Status
     * declaration order, so an event with an earlier status wins over one later in the list with a
     * later status. A null or empty flag skips the params check; otherwise the event's params must
     * contain the flag exactly.
     */
    public synchronized Event getEventByCodeNameAndFlag(String code, String flag) {
        if (code == null)
            return null;
        if (realmGet$events() != null)
            for (Event.Status status : Event.Status.values())
                for (Event currentEvent : realmGet$events())
                    if (currentEvent != null && currentEvent.isValid()) {
                        // A null code returned early, so calling equals on it is safe, and an
                        // event with a null code simply does not match.
                        if (code.equals(currentEvent.getCode()) && currentEvent.getStatus() == status.getValue()) {
                            boolean paramResult = true;
                            if (flag != null && flag.length() != 0) {
                                paramResult = currentEvent.getParams() != null && currentEvent.getParams().contains(flag);
                            }
                            if (paramResult) {
                                return currentEvent;
                            }
                        }
                    }
        return null;
    }

    /**
     * True if any valid event has this code label, whatever its status.
     */
    public boolean isEventExist(Event.Code code) {
        if (code == null)
            return false;
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid()) {
                    String currentEventCode = currentEvent.getCode();
                    if (currentEventCode != null && currentEventCode.equals(code.getLabel()))
                        return true;
                }
        return false;
    }

    /**
     * Only the params of the first event with this code, taken from getEventParams, are checked.
     * If that event lacks the flag, the result is false even when a later event with the same code
     * has it.
     */
    public boolean isEventExist(Event.Code code, Event.Flag flag) {
        if (!isEventExist(code))
            return false;
        boolean result = false;
        List<String> eventParams = getEventParams(code);
        if (eventParams != null && eventParams.contains(flag.getLabel())) {
            result = true;
        }
        return result;
    }

    /**
     * Like isEventExist but counts only events with LOCAL status.
     */
    public boolean isOfflineEventExist(Event.Code code) {
        if (code == null)
            return false;
        if (realmGet$events() != null)
            for (Event currentEvent : realmGet$events())
                if (currentEvent != null && currentEvent.isValid()) {
                    String currentEventCode = currentEvent.getCode();
                    if (currentEventCode != null && currentEventCode.equals(code.getLabel()) && currentEvent.getStatus() == Event.Status.LOCAL.getValue())
                        return true;
                }
        return false;
    }

    /**
     * Checks the flag against the first valid LOCAL event with this code. The guard above proves
     * such an event exists, so the lookup on the next lines finds it.
     */
    public boolean isOfflineEventExist(Event.Code code, Event.Flag flag) {
        if (!isOfflineEventExist(code))
            return false;
        boolean result = false;
        List<String> eventParams = getEventByCode(code, Event.Status.LOCAL).getParams();
        if (eventParams != null && eventParams.contains(flag.getLabel())) {
            result = true;
        }
        return result;
    }

    /**
     * Repair counts as done when any of five event combinations holds. First, POST_GOP exists and
     * the first POST_RFP lacks NO_RETURN_FOR_PARTS, which also holds when there is no POST_RFP.
     * Second, that flag is present and POST_BOS exists. Third to fifth, POST_RFP carries
     * NO_TEMPORARY_REPAIR, POST_TR carries YES, or SAVE_TOW carries TOW_TO_WORKSHOP. Example:
     * POST_GOP plus POST_RFP flagged NO_RETURN_FOR_PARTS but no POST_BOS fails the first two
     * terms.
     */
    public boolean isRepairingDone() {
        return (isEventExist(Event.Code.POST_GOP) && !isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS)) ||
                (isEventExist(Event.Code.POST_GOP) && isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS) && isEventExist(Event.Code.POST_BOS)) ||
                isEventExist(Event.Code.POST_RFP, Event.Flag.NO_TEMPORARY_REPAIR) ||
                isEventExist(Event.Code.POST_TR, Event.Flag.YES) ||
                isEventExist(Event.Code.SAVE_TOW, Event.Flag.TOW_TO_WORKSHOP);
    }

    /**
     * True once any POST_MA event exists, LOCAL or BACKEND.
     */
    public boolean isStartDone() {
        return isEventExist(Event.Code.POST_MA);
    }

    /**
     * Compares the stored integer with the enum's value; for example caseType 0 matches ROADSIDE.
     * A null type gives false.
     */
    public boolean isCaseType(Type type) {
        if (type == null) return false;
        return realmGet$caseType() == type.getValue();
    }

    /**
     * Compares activeCaseUser with the profile's user name, ignoring case. With no profile, the
     * argument is null and equalsIgnoreCase returns false, so nobody owns the case.
     */
    public boolean isCurrentUserIsOwner() {
        return getActiveCaseUser() != null && getActiveCaseUser().equalsIgnoreCase(UserDataProvider.getInstance().getProfile() != null
                ? UserDataProvider.getInstance().getProfile().getUserName()
                : null);
    }

    /**
     * The raw accessors below only read or write the matching field. A Realm proxy subclass can
     * override them to reach stored data, which is why all other methods in this class go through
     * them.
     */
    @Override
    public String realmGet$GOPAmount() {
        return GOPAmount;
    }

    @Override
    public String realmGet$GOPAmountWithCard() {
        return GOPAmountWithCard;
    }

    @Override
    public String realmGet$GOPCurrency() {
        return GOPCurrency;
    }

    @Override
    public String realmGet$GOPCurrencyWithCard() {
        return GOPCurrencyWithCard;
    }

    @Override
    public String realmGet$VORLocation() {
        return VORLocation;
    }

    @Override
    public String realmGet$activeCaseUser() {
        return activeCaseUser;
    }

    @Override
    public String realmGet$activeCaseUserFullname() {
        return activeCaseUserFullname;
    }

    @Override
    public String realmGet$assignedTo() {
        return assignedTo;
    }

    @Override
    public String realmGet$caseLocation() {
        return caseLocation;
    }

    @Override
    public String realmGet$caseNo() {
        return caseNo;
    }

    @Override
    public int realmGet$caseState() {
        return caseState;
    }

    @Override
    public int realmGet$caseStateSES() {
        return caseStateSES;
    }

    @Override
    public int realmGet$caseType() {
        return caseType;
    }

    @Override
    public String realmGet$chassiNo() {
        return chassiNo;
    }

    @Override
    public String realmGet$contractEndKm() {
        return contractEndKm;
    }

    @Override
    public String realmGet$contractEpcNo() {
        return contractEpcNo;
    }

    @Override
    public String realmGet$contractNo() {
        return contractNo;
    }

    @Override
    public String realmGet$contractType() {
        return contractType;
    }

    @Override
    public String realmGet$createDate() {
        return createDate;
    }

    @Override
    public boolean realmGet$custMax24() {
        return custMax24;
    }

    @Override
    public String realmGet$customersCountry() {
        return customersCountry;
    }

    @Override
    public String realmGet$customersName() {
        return customersName;
    }

    @Override
    public RealmList<Document> realmGet$documents() {
        return documents;
    }

    @Override
    public String realmGet$driverCountry() {
        return driverCountry;
    }

    @Override
    public String realmGet$driverName() {
        return driverName;
    }

    @Override
    public String realmGet$driverPhoneNo() {
        return driverPhoneNo;
    }

    @Override
    public String realmGet$entryId() {
        return entryId;
    }

    @Override
    public String realmGet$estimatedTimeOfArrivalSES() {
        return estimatedTimeOfArrivalSES;
    }

    @Override
    public RealmList<Event> realmGet$events() {
        return events;
    }

    @Override
    public int realmGet$faultCodeStatus() {
        return faultCodeStatus;
    }

    @Override
    public String realmGet$faultCodeUrl() {
        return faultCodeUrl;
    }

    @Override
    public String realmGet$faultCodesGuid() {
        return faultCodesGuid;
    }

    @Override
    public String realmGet$fuelType() {
        return fuelType;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$locationDetailDescription() {
        return locationDetailDescription;
    }

    @Override
    public String realmGet$locationDetailedInfo() {
        return locationDetailedInfo;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$mechanicsName() {
        return mechanicsName;
    }

    @Override
    public String realmGet$problemDesc() {
        return problemDesc;
    }

    @Override
    public String realmGet$refNo() {
        return refNo;
    }

    @Override
    public String realmGet$regNo() {
        return regNo;
    }

    @Override
    public String realmGet$sign() {
        return sign;
    }

    @Override
    public String realmGet$specialInstructions() {
        return specialInstructions;
    }

    @Override
    public String realmGet$vehicleDeliveryDate() {
        return vehicleDeliveryDate;
    }

    @Override
    public String realmGet$vehicleMilage() {
        return vehicleMilage;
    }

    @Override
    public String realmGet$vehicleModel() {
        return vehicleModel;
    }

    @Override
    public String realmGet$vehicleType() {
        return vehicleType;
    }

    @Override
    public boolean realmGet$vehicleUnderWarranty() {
        return vehicleUnderWarranty;
    }

    @Override
    public String realmGet$wsAcceptDate() {
        return wsAcceptDate;
    }

    /**
     * Setters assign without checks or conversion. The list setters store the given list itself,
     * unlike setEvents and setDocuments, which always build a new one.
     */
    @Override
    public void realmSet$GOPAmount(String GOPAmount) {
        this.GOPAmount = GOPAmount;
    }

    @Override
    public void realmSet$GOPAmountWithCard(String GOPAmountWithCard) {
        this.GOPAmountWithCard = GOPAmountWithCard;
    }

    @Override
    public void realmSet$GOPCurrency(String GOPCurrency) {
        this.GOPCurrency = GOPCurrency;
    }

    @Override
    public void realmSet$GOPCurrencyWithCard(String GOPCurrencyWithCard) {
        this.GOPCurrencyWithCard = GOPCurrencyWithCard;
    }

    @Override
    public void realmSet$VORLocation(String VORLocation) {
        this.VORLocation = VORLocation;
    }

    @Override
    public void realmSet$activeCaseUser(String activeCaseUser) {
        this.activeCaseUser = activeCaseUser;
    }

    @Override
    public void realmSet$activeCaseUserFullname(String activeCaseUserFullname) {
        this.activeCaseUserFullname = activeCaseUserFullname;
    }

    @Override
    public void realmSet$assignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    @Override
    public void realmSet$caseLocation(String caseLocation) {
        this.caseLocation = caseLocation;
    }

    @Override
    public void realmSet$caseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    @Override
    public void realmSet$caseState(int caseState) {
        this.caseState = caseState;
    }

    @Override
    public void realmSet$caseStateSES(int caseStateSES) {
        this.caseStateSES = caseStateSES;
    }

    @Override
    public void realmSet$caseType(int caseType) {
        this.caseType = caseType;
    }

    @Override
    public void realmSet$chassiNo(String chassiNo) {
        this.chassiNo = chassiNo;
    }

    @Override
    public void realmSet$contractEndKm(String contractEndKm) {
        this.contractEndKm = contractEndKm;
    }

    @Override
    public void realmSet$contractEpcNo(String contractEpcNo) {
        this.contractEpcNo = contractEpcNo;
    }

    @Override
    public void realmSet$contractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    @Override
    public void realmSet$contractType(String contractType) {
        this.contractType = contractType;
    }

    @Override
    public void realmSet$createDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public void realmSet$custMax24(boolean custMax24) {
        this.custMax24 = custMax24;
    }

    @Override
    public void realmSet$customersCountry(String customersCountry) {
        this.customersCountry = customersCountry;
    }

    @Override
    public void realmSet$customersName(String customersName) {
        this.customersName = customersName;
    }

    @Override
    public void realmSet$documents(RealmList<Document> documents) {
        this.documents = documents;
    }

    @Override
    public void realmSet$driverCountry(String driverCountry) {
        this.driverCountry = driverCountry;
    }

    @Override
    public void realmSet$driverName(String driverName) {
        this.driverName = driverName;
    }

    @Override
    public void realmSet$driverPhoneNo(String driverPhoneNo) {
        this.driverPhoneNo = driverPhoneNo;
    }

    @Override
    public void realmSet$entryId(String entryId) {
        this.entryId = entryId;
    }

    @Override
    public void realmSet$estimatedTimeOfArrivalSES(String estimatedTimeOfArrivalSES) {
        this.estimatedTimeOfArrivalSES = estimatedTimeOfArrivalSES;
    }

    @Override
    public void realmSet$events(RealmList<Event> events) {
        this.events = events;
    }

    @Override
    public void realmSet$faultCodeStatus(int faultCodeStatus) {
        this.faultCodeStatus = faultCodeStatus;
    }

    @Override
    public void realmSet$faultCodeUrl(String faultCodeUrl) {
        this.faultCodeUrl = faultCodeUrl;
    }

    @Override
    public void realmSet$faultCodesGuid(String faultCodesGuid) {
        this.faultCodesGuid = faultCodesGuid;
    }

    @Override
    public void realmSet$fuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$locationDetailDescription(String locationDetailDescription) {
        this.locationDetailDescription = locationDetailDescription;
    }

    @Override
    public void realmSet$locationDetailedInfo(String locationDetailedInfo) {
        this.locationDetailedInfo = locationDetailedInfo;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$mechanicsName(String mechanicsName) {
        this.mechanicsName = mechanicsName;
    }

    @Override
    public void realmSet$problemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    @Override
    public void realmSet$refNo(String refNo) {
        this.refNo = refNo;
    }

    @Override
    public void realmSet$regNo(String regNo) {
        this.regNo = regNo;
    }

    @Override
    public void realmSet$sign(String sign) {
        this.sign = sign;
    }

    @Override
    public void realmSet$specialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    @Override
    public void realmSet$vehicleDeliveryDate(String vehicleDeliveryDate) {
        this.vehicleDeliveryDate = vehicleDeliveryDate;
    }

    @Override
    public void realmSet$vehicleMilage(String vehicleMilage) {
        this.vehicleMilage = vehicleMilage;
    }

    @Override
    public void realmSet$vehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    @Override
    public void realmSet$vehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    @Override
    public void realmSet$vehicleUnderWarranty(boolean vehicleUnderWarranty) {
        this.vehicleUnderWarranty = vehicleUnderWarranty;
    }

    @Override
    public void realmSet$wsAcceptDate(String wsAcceptDate) {
        this.wsAcceptDate = wsAcceptDate;
    }

    /**
     * A two-way choice between all cases and only the current user's; nothing in this class reads
     * it.
     */
    public enum Filter {
        ALL, ONLY_MY
    }

    /**
     * Each constant holds the integer stored in caseType. The values are 0, 2 and 4, so an integer
     * such as 1 matches no type.
     */
    public enum Type {
        ROADSIDE(0), WORKSHOP(2), PLANNED_SERVICE(4);
        public final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each label equals the constant's own name; the class itself never compares fuelType with
     * these labels.
     */
    public enum FuelType {
        DIESEL("DIESEL"),
        HYBRID("HYBRID"),
        ELECTRIC("ELECTRIC"),
        GAS("GAS"),
        LNG("LNG"),
        CNG("CNG");

        String label;

        FuelType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Maps the integer caseState to a name. UNKNOWN (99) is also the fallback for any value
     * without a constant.
     */
    public enum State {
        PENDING(0), ONGOING(1), ARCHIVED(2), UNKNOWN(99);
        int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the four constants. For example 1 returns "ONGOING", while 5 matches
         * none and returns "UNKNOWN", the same as 99.
         */
        public static String nameOfValue(int stateValue) {
            for (State state : State.values()) {
                if (state.getValue() == stateValue) {
                    return state.name();
                }
            }
            return UNKNOWN.name();
        }
    }
}
