/*
 * Turns one JSON meeting object into a MeetingInfo, which getMeetingInfo then returns.
 * setMeetingInfo reads optional keys in a fixed order, and later keys can overwrite earlier ones.
 * It reads the id and webinar flag, start and end times from ISO strings or epoch numbers, the
 * recurring and impromptu flags, and the in-session state with its status code. It also reads the
 * organizer and the password and registration fields. Any exception during parsing is logged and
 * rethrown as ApiException, and each call replaces the previous result.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.meeting;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.IMeetingInfo;
import com.pelvaro.commoncomponents.utils.Log;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

public class MeetingInfoDataAdapter {

	public static final String MEETING_ID = "meetingId";
	public static final String WEBINAR_ID = "webinarId";
	public static final String WEBINAR_KEY = "webinarKey";
	public static final String TRAINING_ID = "trainingId";
	
	/**
	 * Null until the first setMeetingInfo call and replaced at the start of each call, so after a
	 * failed parse it holds the partly filled object, not the previous one.
	 */
	private  IMeetingInfo _meetingInfo;
	
	public void setMeetingInfo(JSONObject json) throws ApiException{
		try{
			_meetingInfo = new MeetingInfo();
			
			// Preliminary status is 6 when screenSharing data is present and 7 otherwise; it is
			// set again below once the in-session flag is resolved.
			if (json.has("screenSharing")) {
			    _meetingInfo.setStatus(6);
			}
			else {
			    _meetingInfo.setStatus(7); //default to not in a session;
			}
			
			if ( json.has("subject")){
				_meetingInfo.setSubject(json.getString("subject"));
			}
			
			// The three id checks run in order and each overwrites the last, so webinarId beats
			// trainingId, which beats meetingId. For example, {meetingId: 1, webinarId: 2} yields
			// id 2 with webinar true.
			if ( json.has(MEETING_ID)){
			    // A meetingId is marked as a webinar only when a webinarKey comes with it.
			    if(json.has(WEBINAR_KEY)){
			        _meetingInfo.setMeetingId(json.getLong(MEETING_ID));
			        _meetingInfo.setWebinar(true);
			    }
			    else {
			        _meetingInfo.setMeetingId(json.getLong(MEETING_ID));
			        _meetingInfo.setWebinar(false);
			    }
			}
			if ( json.has(TRAINING_ID)){
                _meetingInfo.setMeetingId(json.getLong(TRAINING_ID));
                _meetingInfo.setWebinar(false);
			}
			if ( json.has( WEBINAR_ID )){
			    _meetingInfo.setMeetingId( json.getLong(WEBINAR_ID) );
                _meetingInfo.setWebinar(true);
			}
			
			// The epoch fallback runs only when scheduledStartTime is absent. If the key is
			// present but empty or the text "null", the start time stays unset and startTime is
			// not read.
			if ( json.has("scheduledStartTime")){
				
			    final String startTime = json.getString("scheduledStartTime");
			    						
				if ( (startTime != null) && (!startTime.equals("")) 
						&& (!startTime.equals("null")))
				{
					// A malformed string makes parseDateTime throw IllegalArgumentException, which
					// the catch below turns into ApiException.
					DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
					DateTime x = formatter.parseDateTime(startTime);
					_meetingInfo.setStartTime(x.toDate());
				}
			}
                                 			
			else
			{
				if ( json.has("startTime")) {
				    
				    long startTime=json.getLong("startTime");
				    // Normalises a seconds value to milliseconds before building the Date.
				    startTime=getMilliseconds( startTime );
				    
                    Date date = new Date(startTime);
                    _meetingInfo.setStartTime(date);
				}	
			}
			
			// Same rules as the start time: an ISO string wins, and an empty or "null" string
			// leaves the end time unset without falling back to endTime.
			if ( json.has("scheduledEndTime")){
			
			    final String endTime = json.getString("scheduledEndTime");

				if ( (endTime != null) && (!endTime.equals("")) 
						&& (!endTime.equals("null")))
				{
					DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
					DateTime x = formatter.parseDateTime(endTime);
					_meetingInfo.setEndTime(x.toDate());
				}
			}
			
			else
			{
				if ( json.has("endTime")) {
					
					long endTime=json.getLong("endTime");
					endTime=getMilliseconds( endTime );
					
                    Date date = new Date(endTime);
                    _meetingInfo.setEndTime(date);
				}
			}
			
			// default both to false and then override based on deserialized data type, impromptu or recurring
	        _meetingInfo.setRecurring(false);
            _meetingInfo.setImPromptu(false);
			if ( json.has("meetingType")){
			   		final String meetingType = json.getString("meetingType");

			    	// These are substring matches, so a type containing both words sets both
			    	// flags.
			    	if(meetingType.contains("recurring"))
			    		_meetingInfo.setRecurring(true);
			    	else
			    		_meetingInfo.setRecurring(false);
			    	
			    	if(meetingType.contains("impromptu")) {
			    		_meetingInfo.setImPromptu(true);
			    	}
			    	else
			    		_meetingInfo.setImPromptu(false);			    	
			}
			else {                                         // separate impromptu / recurring flags
				if ( json.has("impromptu")) {
					final boolean imp = json.getBoolean("impromptu");
		            _meetingInfo.setImPromptu(imp);
		            
		            // An impromptu meeting overwrites any subject read earlier with the fixed text
		            // "Meet Now".
		            if (imp)
		                _meetingInfo.setSubject("Meet Now");
				}
				if ( json.has("recurring")) {
					final boolean  recur = json.getBoolean("recurring");
		            _meetingInfo.setRecurring( recur);
				}				
			}
			
        	// An explicit inSession flag wins; otherwise the presence of screenSharing data
        	// decides.
        	if ( json.has("inSession")){
        		final boolean inSession = json.getBoolean("inSession");
        		_meetingInfo.setInSession(inSession);
        	}
        	else{
        		if(json.has( "screenSharing" ))                   // treat the meeting as in session when screenSharing data is present
                    _meetingInfo.setInSession(true);
        		else
        		       _meetingInfo.setInSession(false);        		
        	}
    		 
    		// Recomputes status from the resolved flag, replacing the preliminary value: 6 in
    		// session, 7 not.
    		if(_meetingInfo.isInSession())
                 _meetingInfo.setStatus(6);
             else
             	 _meetingInfo.setStatus(7); 

			if ( json.has("organizerKey")){
				final long organizerKey = json.getLong("organizerKey");
				_meetingInfo.setOrganizerKey(organizerKey);
			}
			
			if ( json.has("organizerName")){
				_meetingInfo.setOrganizerName(json.getString("organizerName"));
			}
			else
			{
				// Builds the name as firstName, a space, then lastName; if either key is absent
				// getString throws and the whole parse fails.
				if ( json.has("organizer")) {
					final JSONObject organizer = json.getJSONObject("organizer"); 
					String name = organizer.getString("firstName") + " " + organizer.getString("lastName");
					_meetingInfo.setOrganizerName(name);
				}
			}
				
			if ( json.has("passwordRequired")) 
				_meetingInfo.setPasswordRequired(json.getBoolean("passwordRequired"));
            if ( json.has("registrationRequired")){                
				_meetingInfo.setRegistrationURL(json.getString("registrationRequired"));
            }
		}
		catch(Exception e)
		{
			Log.error("Could not construct MeetingInfo object", e );
			// The original exception is only logged, not chained, so callers see just the generic
			// ApiException message.
			throw new ApiException("Could not construct Domain objects"); 
		}
	}
	
	public IMeetingInfo getMeetingInfo() {
		return _meetingInfo;
	}
	
	/**
	 * Treats any value whose thousandth is below 1,000,000,000 (that is, below 10^12) as seconds.
	 * For example, 1,500,000,000 / 1000 = 1,500,000, so it becomes 1,500,000,000,000 ms. By
	 * contrast, 1,500,000,000,000 / 1000 = 1,500,000,000 is not below the limit, so it is returned
	 * unchanged.
	 */
	private Long getMilliseconds(Long time ) {
	    int tenDigitDistinguisher = 1000000000;               // 1,000,000,000 / 10 digits
	    if( time.longValue() / 1000 < tenDigitDistinguisher ) // value is in seconds
	        return time * 1000;                               // convert to milliseconds
	    else
	        return time;                                      // already in milliseconds
	}
}
