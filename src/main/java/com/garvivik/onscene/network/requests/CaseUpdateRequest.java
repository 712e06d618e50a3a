/*
 * Builds the JSON body of a case event post from a case and a user, with the events attached
 * afterwards.
 */
package com.garvivik.onscene.network.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;

import app.model.User;

import java.util.List;

/**
 * Body of the case event post: which case, who posts, and the events.
 */
public class CaseUpdateRequest {

    @Expose
    @SerializedName("EntryId")
    private String entryId;

    @Expose
    @SerializedName("CaseNo")
    private String caseNo;

    @Expose
    @SerializedName("UserName")
    private String userName;

    @Expose
    @SerializedName("Base64UserKey")
    private String base64UserKey;

    @Expose
    @SerializedName("Events")
    private List<Event> events;

    /**
     * Copies the identifiers from the case and the user at construction; events stays null until
     * setEvents is called.
     */
    public CaseUpdateRequest(Case item, User user) {
        entryId = item.getEntryId();
        caseNo = item.getCaseNo();
        userName = user.getUserName();
        base64UserKey = user.getBase64UserKey();
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Returns this so the body can be built in one expression, e.g. new CaseUpdateRequest(item,
     * user).setEvents(events).
     */
    public CaseUpdateRequest setEvents(List<Event> events) {
        this.events = events;
        return this;
    }
}
