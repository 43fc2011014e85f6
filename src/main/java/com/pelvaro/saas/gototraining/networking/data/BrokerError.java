/*
 * Gson-mapped error payload from a service call, carrying a code, a description, details, an
 * incident number and per-field validation codes.
 */
package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrokerError{
    @SerializedName("errorCode")
    private String errorCode;
    public String getErrorCode() { return errorCode; }
    /**
     * The JSON key is the capitalised Details, and Gson matches serialized names exactly.
     */
    @SerializedName("Details")
    private String details;
    public String getDetails() { return details; }
    @SerializedName("description")
    private String description;
    public String getDescription() { return description; }
    @SerializedName("incident")
    private Long incident;
    /**
     * An absent incident yields 0 instead of failing while unboxing a null Long.
     */
    public long getIncident() { return incident != null ? incident : 0L; }
    @SerializedName("validationErrorCodes")
    private List<ValidationErrorCode> validationErrorCodes;
    /**
     * Returns null, not an empty list, when the payload has no validationErrorCodes.
     */
    public List<ValidationErrorCode> getValidationErrorCodes() { return validationErrorCodes; }

    public static class ValidationErrorCode{
        @SerializedName("code")
        private String errorCode;
        public String getErrorCode() { return errorCode; }
        @SerializedName("description")
        private String description;
        public String getDescription() { return description; }
    }
}
