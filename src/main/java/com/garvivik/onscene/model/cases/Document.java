package com.garvivik.onscene.model.cases;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Model class reflect Document objects
 * In Realm it is a RealmObject holding only primitive types
 */
public class Document extends RealmObject {

    /**
     * The type field stores a plain string, not this enum; these labels are the strings it is
     * expected to hold, and each label equals its constant name.
     */
    public enum Type {
        BMP("BMP"),
        GIF("GIF"),
        JPG("JPG"),
        JPEG("JPEG"),
        PNG("PNG"),
        TIFF("TIFF");

        String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() { return label; }
    }


    /**
     * Unique identity of a document (picture)
     */
    @PrimaryKey
    @SerializedName("RequestId")
    @Expose
    private String requestId;

    /**
     * Unique identity of a case associated with a document
     */
    @Expose
    private String caseNo;

    /**
     * Creation date of the document
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    /**
     * Document name
     */
    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Document attachment name
     */
    @SerializedName("AttachmentName")
    @Expose
    private String attachmentName;

    /**
     * Document file extension
     */
    @SerializedName("AttachmentExt")
    @Expose
    private String attachmentExt;

    /**
     * Document type (contains one of predefined type, see {@link com.garvivik.onscene.model.cases.Document.Type})
     */
    @SerializedName("Type")
    @Expose
    private String type;

    /**
     * Document short description
     */
    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    /**
     * Version number
     */
    @SerializedName("Version")
    @Expose
    private int version;

    /**
     * Original size of the document
     */
    @SerializedName("OrigSize")
    @Expose
    private int origSize;

    /**
     * Name/ID of the user that created a document
     */
    @SerializedName("CreatedByUser")
    @Expose
    private String createdByUser;

    /**
     * Takes part in equals, together with the request id, case number and name.
     */
    @SerializedName("Sign")
    @Expose
    private String sign;

    /**
     * No arguments constructor
     */
    public Document() { }

    public String getAttachmentExt() {
        return attachmentExt;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreatedByUser() {
        return createdByUser;
    }

    public String getName() {
        return name;
    }

    public int getOrigSize() {
        return origSize;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getSign() {
        return sign;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    /**
     * Equality is based on the request id, case number, name and sign.
     */
    @Override
    public boolean equals(Object o) {

        // Subclasses also pass this check.
        if (!(o instanceof Document)) {
            return false;
        }

        Document c = (Document)o;

        // A document whose request id is null is never equal to anything, not even itself. The
        // other three fields count as equal when both are null.
        return this.requestId != null && requestId.equals(c.requestId)
                        && (this.caseNo == null && c.caseNo == null || this.caseNo != null && caseNo.equals(c.caseNo))
                        && (this.name == null && c.name == null || this.name != null && name.equals(c.name))
                        && (this.sign == null && c.sign == null || this.sign != null && sign.equals(c.sign));
    }

    /**
     * Hash code is related to the request id only.
     */
    @Override
    public int hashCode() {
        // Only the request id is hashed, which stays consistent with equals because equal
        // documents always share a non-null request id. A null request id gives 1; request id "a"
        // gives 31 * 1 + 97 = 128.
        int hash = 1;

        if (requestId != null) {
            hash = 31 * hash + requestId.hashCode();
        }

        return hash;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as "null" inside quotes. The hash code is appended last.
        return "{\""+requestId+"\", \""+ caseNo +"\", \""+createDate+"\", \""+name+"\", " +
                "\""+attachmentName+"\", \""+attachmentExt+"\", \""+type+"\", \""+shortDesc+"\", " +
                version+", "+origSize+", \""+createdByUser+"\", \""+sign+"\", "+hashCode()+"}";
    }

    /**
     * Copy constructor
     */
    public Document(Document document) {
        // A null source leaves every field at its default: null strings and zero numbers.
        if (document != null) {
            this.requestId = document.requestId;
            this.caseNo = document.caseNo;
            this.createDate = document.createDate;
            this.name = document.name;
            this.attachmentName = document.attachmentName;
            this.attachmentExt = document.attachmentExt;
            this.type = document.type;
            this.shortDesc = document.shortDesc;
            this.version = document.version;
            this.origSize = document.origSize;
            this.createdByUser = document.createdByUser;
            this.sign = document.sign;
        }
    }
}
