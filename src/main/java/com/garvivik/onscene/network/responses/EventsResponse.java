/*
 * Gson model of the answer to a case event post, giving the case status string and the returned
 * event list.
 */
package com.garvivik.onscene.network.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

/**
 * Answer to a case event post: the state of the case and the events as the backend holds them.
 */
public class EventsResponse {

    @Expose
    @SerializedName("CaseStatus")
    private String caseStatus;

    @Expose
    @SerializedName("EventResults")
    private List<Event> eventResults;

    public String getCaseStatus() {
        return caseStatus;
    }

    public List<Event> getEventResults() {
        return eventResults;
    }

    @Override
    public String toString() {
        // Relies on List.toString for the events, so each Event prints through its own toString.
        return "{\"" + caseStatus + "\", " + eventResults + "}";
    }

    /**
     * Values the backend sends as CaseStatus.
     */
    public enum CaseStatus {
        /**
         * Each value equals its constant name, so getValue() matches the raw caseStatus string.
         * valueOf would throw on any other status the backend sends.
         */
        OK("OK"), SESFAIL("SESFAIL"), CASE_CLOSED_OR_DELETED("CASE_CLOSED_OR_DELETED"), CASE_HAVE_ANOTHER_USER("CASE_HAVE_ANOTHER_USER");

        String value;

        CaseStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
