/*
 * Models a case event that is stored in Realm and mapped to JSON by Gson. The no-argument
 * constructor marks an event as coming from the backend. The (entryId, Code) constructor builds a
 * local post: it records the current time, zeroes the position, derives the id from entry, code
 * and status, and picks a title and a starting params list for each code. Params are a list of
 * strings. addParam creates the list when needed and appends to it, and getFlagFromParams reads
 * back the first entry carrying a Flag label.
 */
package com.garvivik.onscene.model.cases;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.FormatUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;

/**
 * Model class reflect Event objects
 * In Realm it is a RealmObject holding only primitive types
 */
public class Event extends RealmObject {

    /**
     * Each label is what gets stored in the code field and in the id, without the POST or SAVE
     * prefix, so POST_GOP is stored as GOP.
     */
    public enum Code {
        POST_GOP("GOP"),
        POST_TR("TR"),
        POST_RFP("RFP"),
        POST_ETC("ETC"),
        POST_BOS("BOS"),
        POST_CA("CA"),
        POST_ETA("ETA"),
        POST_RA("RA"),
        POST_RD("RD"),
        POST_MBH("MBH"),
        POST_BOR("BOR"),
        POST_MA("MA"),
        POST_ER("ER"),
        SAVE_VI("VI"),
        SAVE_TOW("TOW");

        String label;

        Code(String label) {
            this.label = label;
        }

        public String getLabel() { return label; }
    };

    /**
     * Numeric status kept in the status field; LOCAL (0) is set by the local-post constructor and
     * BACKEND (1) by the no-argument one.
     */
    public enum Status {
        LOCAL(0),
        BACKEND(1);

        int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Maps a stored number back to its constant name for display, e.g. 1 gives BACKEND; a
         * number with no constant comes back as its digits, e.g. 7 gives 7, so the result is never
         * null.
         */
        public static String fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status.name();
                }
            }

            return ""+value;
        }

        public int getValue() { return value; }
    };

    /**
     * Labels of the form Flag:..., meant to be placed in params, where getFlagFromParams finds
     * them by the Flag: prefix; UNKNOWN has a null label.
     */
    public enum Flag {
        YES("Flag:Yes"),
        NO_TEMPORARY_REPAIR("Flag:No:Temporary repair"),
        NO_RETURN_FOR_PARTS("Flag:No:Return for parts"),
        NO_WILL_BE_DELIVERED("Flag:No:Will be delivered"),
        TOW_TO_WORKSHOP("Flag:Tow to workshop"),
        TOW_TO_SAFE_PLACE("Flag:Tow to safe place"),
        UNKNOWN(null);

        String label;

        Flag(String label) {
            this.label = label;
        }

        public String getLabel() { return label; }
    };

    /**
     * Unique identifier of the event (entry + code + status)
     */
    @PrimaryKey
    @Expose
    private String id;

    /**
     * Unique entry identifier of event
     */
    @Expose
    private String entryId;

    /**
     * Code of event activity
     */
    @SerializedName("Code")
    @Expose
    private String code;

    /**
     * Status of event, refers to {@link com.garvivik.onscene.model.cases.Event.Status}
     */
    @SerializedName("Status")
    @Expose
    private int status;

    /**
     * Title of event
     */
    @SerializedName("Title")
    @Expose
    private String title;

    /**
     * Array of strings with the event parameters itself
     */
    @SerializedName("Params")
    @Expose
    private RealmList<String> params;

    /**
     * Time stamp when event happen
     */
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;

    /**
     * Estimated time for an event
     */
    @SerializedName("TimeStampEstimated")
    @Expose
    private String timeStampEstimated;

    /**
     * Longitude where event happen (or expected to happen)
     */
    @SerializedName("LongPos")
    @Expose
    private double longPos;

    /**
     * Latitude where event happen (or expected to happen)
     */
    @SerializedName("LatPos")
    @Expose
    private double latPos;

    /**
     * No arguments constructor
     */
    public Event() {
        // Gson creates objects through this constructor when one exists, so an event whose JSON
        // has no Status still reads as BACKEND.
        setStatus(Status.BACKEND.getValue());
    }

    /**
     * Constructor for local posts
     *
     * @param entryId Unique entry id for the event
     * @param code Event code (one of {@link com.garvivik.onscene.model.cases.Event.Code}) used in a label
     */
    public Event(String entryId, Code code) {

        setEntryId(entryId);
        setCode(code.label);
        setStatus(Status.LOCAL.getValue());
        // Must come after the three setters above because it reads their values back; e.g. entry
        // E7 with POST_ETA and LOCAL gives E7-ETA-0.
        setId(getEntryId()+"-"+getCode()+"-"+getStatus());
        setLongPos(0);
        setLatPos(0);
        // The time comes from DateUtils when the event is built; no estimate is known yet, so the
        // estimated time is an empty string rather than null.
        setTimeStamp(DateUtils.nowIsoUtcString());
        setTimeStampEstimated("");

        // Only the POST codes have a case; SAVE_VI and SAVE_TOW match none, so their title and
        // params stay unset.
        switch (code) {
            case POST_GOP: {
                setTitle("Guarantee of payment");
                setParams(new RealmList<String>());
                break;
            }
            case POST_TR: {
                setTitle("Temporary repair");
                setParams(new RealmList<String>());
                break;
            }
            case POST_RFP: {
                setTitle("All parts available");
                setParams(new RealmList<String>());
                break;
            }
            case POST_ETC: {
                setTitle("Estimated time of complition");
                // Assigned directly because setParams would turn null into an empty list; these
                // codes start with no params, and addParam creates the list on first use.
                this.params = null;
                break;
            }
            case POST_BOS: {
                setTitle("Back on scene");
                this.params = null;
                break;
            }
            case POST_CA: {
                setTitle("Case accepted");
                setParams(new RealmList<String>());
                break;
            }
            case POST_ETA: {
                setTitle("Estimated Time of Arrival");
                this.params = null;
                break;
            }
            case POST_RA: {
                setTitle("Dump riskassessment");
                setParams(new RealmList<String>());
                break;
            }
            case POST_RD: {
                setTitle("Repair description");
                setParams(new RealmList<String>());
                break;
            }
            case POST_MBH: {
                setTitle("Mechanic Back Home");
                setParams(new RealmList<String>());
                break;
            }
            case POST_BOR: {
                setTitle("Back on road");
                this.params = null;
                break;
            }
            case POST_MA: {
                setTitle("Mechanic arrived");
                setParams(new RealmList<String>());
                break;
            }
            case POST_ER: {
                setTitle("En route");
                setParams(new RealmList<String>());
                break;
            }
        }
    }

    /**
     * Copy constructor
     */
    public Event(Event event) {

        // A null source leaves every field at its Java default, so status is 0, which fromValue
        // reports as LOCAL.
        if (event != null) {
            setId(event.id);
            setEntryId(event.getEntryId());
            setCode(event.getCode());
            setStatus(event.getStatus());
            setTitle(event.getTitle());
            // setParams copies the elements into a new list, so later adds on this copy do not
            // show up in the source's list.
            setParams(event.getParams());
            setTimeStamp(event.getTimeStamp());
            setTimeStampEstimated(event.getTimeStampEstimated());
            setLongPos(event.getLongPos());
            setLatPos(event.getLatPos());
            setParams(event.getParams());
        }
    }

    /**
     * Creates the list on first use, appends, and returns this so calls can be chained, e.g. new
     * Event(id, Code.POST_RD).addParam(a).addParam(b); the check and the append run under the
     * instance lock.
     */
    public synchronized Event addParam(String param) {
        if (getParams() == null) {
            setParams(new RealmList<String>());
        }

        getParams().add(param);
        return this;
    }

    public String getCode() {
        return code;
    }

    public String getEntryId() {
        return entryId;
    }

    /**
     * Scans params in order and returns the first non-null entry starting with Flag:, e.g. [x,
     * Flag:Yes, Flag:Tow to workshop] gives Flag:Yes; returns null when params is null or nothing
     * matches.
     */
    public String getFlagFromParams() {

        if (getParams() != null) {
            for (String entry: getParams()) {
                if (entry != null && entry.startsWith("Flag:")) {
                    return entry;
                }
            }
        }

        return null;
    }

    public double getLatPos() {
        return latPos;
    }

    public double getLongPos() {
        return longPos;
    }

    public RealmList<String> getParams() {
        return params;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTimeStampEstimated() {
        return timeStampEstimated;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatPos(double latPos) {
        this.latPos = latPos;
    }

    public void setLongPos(double longPos) {
        this.longPos = longPos;
    }

    /**
     * Always installs a new list and copies the given elements into it, so a null argument leaves
     * an empty list rather than null, and the caller's list object is not kept.
     */
    public void setParams(RealmList<String> params) {
        this.params = new RealmList<>();
        if (params != null) {
            this.params.addAll(params);
        }
    }

    /**
     * Same as the list version but takes an array; a null array also leaves an empty list.
     */
    public void setParams(String[] params) {
        this.params = new RealmList<>();
        if (params != null) {
            this.params.addAll(Arrays.asList(params));
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeStampEstimated(String timeStampEstimated) {
        this.timeStampEstimated = timeStampEstimated;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Status is printed by name through Status.fromValue, and params are printed through
     * FormatUtils.
     */
    @Override
    public String toString() {
        return "{\""+id+"\", \""+entryId +"\", \""+code+"\", " +Status.fromValue(status)+", "+
                "\""+title+"\", \""+timeStamp+"\", \""+ timeStampEstimated +"\", "+ longPos +", " +
                ""+ latPos +", "+FormatUtils.realmListToString(params)+"}";
    }
}
