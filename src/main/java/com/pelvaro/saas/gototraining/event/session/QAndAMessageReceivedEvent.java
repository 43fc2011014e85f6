package com.pelvaro.saas.gototraining.event.session;

/**
 * Despite the name, no message is attached to this event.
 */
public class QAndAMessageReceivedEvent {
    // carries no data, only signals that the qandas were updated
}
