/*
 * Gson-mapped start and end of one webinar session, kept as received; WebinarDetails parses the
 * end as ISO 8601 to choose the current session.
 */
package com.pelvaro.saas.gototraining.networking.data.join;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetailsTime;
import com.google.gson.annotations.SerializedName;

public class WebinarDetailsTime implements IWebinarDetailsTime {

	@SerializedName("startTime")
	String startTime;

	@SerializedName("endTime")
	String endTime;

	@Override
	public String getStartTime() {
		return startTime;
	}

	@Override
	public String getEndTime() {
		return endTime;
	}
}
