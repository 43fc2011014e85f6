/*
 * One start and end time pair, kept as strings and serializable.
 */
package com.pelvaro.saas.gototraining.networking.data.join.api;

import java.io.Serializable;

public interface IWebinarDetailsTime extends Serializable {
    String getEndTime();
    String getStartTime();
}
