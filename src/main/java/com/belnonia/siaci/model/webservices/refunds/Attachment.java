/*
 * Tracks one attachment: a status code, an id, a name and a URI, plus the "delete" file and the
 * "message" bound from JSON. The status starts as processing and is changed only through
 * setStatus.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment {

    // Attachment status is initially set to 'processing'.
    public static final int STATUS_PROCESSING = 2;
    /**
     * The codes are not in lifecycle order: finished is 1, processing 2 and error 3. Compare
     * against the constants, not by size.
     */
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 3;


    /**
     * The literal 2 equals STATUS_PROCESSING; keep the two in step if either changes.
     */
    private int status = 2;

    @JsonProperty("delete")
    private RefoundFile delete;

    private String attachmentId;

    private String attachmentName;

    private String attachmentUri;

    @JsonProperty("message")
    private String message;

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public RefoundFile getDelete() {
        return delete;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    public void setDelete(RefoundFile delete) {
        this.delete = delete;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
