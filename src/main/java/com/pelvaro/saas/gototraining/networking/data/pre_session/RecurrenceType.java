package com.pelvaro.saas.gototraining.networking.data.pre_session;

/**
 * How a webinar's sessions recur; the order is that of R.array.webinar_recurrence_types.
 */
public enum RecurrenceType {
    SINGLE("single"), DAILY("daily"), WEEKLY("weekly"), MONTHLY("monthly"), CUSTOM("custom");
    private final String recurrence;

    RecurrenceType(String recurrence) {
        this.recurrence = recurrence;
    }

    public String getValue() {
        return recurrence;
    }
}
