/*
 * Gson model of the document upload answer, with enums that hold the expected status and message
 * strings.
 */
package com.garvivik.onscene.network.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a document upload.
 */
public class ImageUploadResponse {

    @Expose
    @SerializedName("Status")
    private String status;

    @Expose
    @SerializedName("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public enum Status {
        /**
         * Only OK is known; any other status string has no constant.
         */
        OK("OK");

        String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Message {
        /**
         * Each text is the whole Message string, with spacing and case as written, so a plain
         * equals against it needs the exact wording.
         */
        DOCUMENT_UPLOADED_SUCCESS("Document uploaded successfully"), CASE_HAVE_ANOTHER_USER("Case have another user");

        String text;

        Message(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
