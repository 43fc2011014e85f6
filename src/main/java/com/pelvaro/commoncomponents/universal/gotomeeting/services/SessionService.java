/*
 * Sends one attendee record to a remote sessions service and reports a numeric result code to a
 * listener. addAttendeeInfo puts every argument, plus the legacy flag from InSessionModel, into a
 * string map. An anonymous RestResource reads that map in constructFrom to pick the HTTP method,
 * path, id, headers and body shape. The base URL is chosen from the same two flags, and the
 * resource is then handed to a REST service from RestFactory. The response callback turns the HTTP
 * status into 1, 4 or 2.
 */
package com.pelvaro.commoncomponents.universal.gotomeeting.services;

import com.pelvaro.commoncomponents.rest.IRestResource;
import com.pelvaro.commoncomponents.rest.IRestResponseListener;
import com.pelvaro.commoncomponents.rest.RestFactory;
import com.pelvaro.commoncomponents.rest.RestResource;
import com.pelvaro.commoncomponents.rest.service.IRestService;
import com.pelvaro.commoncomponents.rest.service.IServiceResponseListener;
import com.pelvaro.commoncomponents.rest.transport.HttpRequest;
import com.pelvaro.commoncomponents.rest.transport.HttpResponse;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.COLServicesURL;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.Log;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionService implements ISessionService
{
    /**
     * Created on the first getSessionService call; the private constructor keeps other code from
     * making more instances.
     */
    private static ISessionService _sessionService = null;

    /**
     * The legacy and global meeting paths are the same string, so those two routes differ only in
     * HTTP method and body shape. The %s is filled with the session key, or with the webinar key
     * for webinars.
     */
    private static final String LEGACY_CONTEXT_PATH         = "/meeting/rest/sessions/%s/attendees";
    private static final String GLOBAL_MEETING_CONTEXT_PATH = "/meeting/rest/sessions/%s/attendees";
    private static final String GLOBAL_WEBINAR_CONTEXT_PATH = "/api/webinars/%s/attendees";

    private static final HttpRequest.HttpMethod LEGACY_HTTP_METHOD         = HttpRequest.HttpMethod.POST;
    private static final HttpRequest.HttpMethod GLOBAL_MEETING_HTTP_METHOD = HttpRequest.HttpMethod.PUT;
    private static final HttpRequest.HttpMethod GLOBAL_WEBINAR_HTTP_METHOD = HttpRequest.HttpMethod.POST;

    /**
     * These names serve as keys into the parameter map that constructFrom reads back. MeetingId
     * and MachineId are also used as request header names.
     */
    public enum Params
    {
        IsWebinar,
        ParticipantId,
        Name,
        Email,
        MachineId,
        IsLegacy,
        MeetingId,
        WebinarKey,
        SessionInfoSessionKey,
        SourceIp
    }

    public static ISessionService getSessionService()
    {
        if( _sessionService == null )
        {
            _sessionService = new SessionService();
        }

        return _sessionService;
    }

    private SessionService()
    {
    }

    /**
     * Order matters here: build the map, create the resource, choose the base URL, call
     * constructFrom, then issue the request. constructFrom needs the final base URL to build the
     * URI.
     */
    @Override
    public void addAttendeeInfo( String meetingId, long sessionInfoSessionKey, String machineId, int participantId, String name, String email, boolean isWebinar, String webinarKey, String sourceIp, final IServiceResponseListener responseListener )
    {
        final Map< String, String > resourceParams = new HashMap<String, String>();

        resourceParams.put( Params.IsWebinar.name(),             Boolean.toString( isWebinar ) );
        resourceParams.put( Params.MeetingId.name(),             meetingId );
        resourceParams.put( Params.SessionInfoSessionKey.name(), Long.toString( sessionInfoSessionKey ) );
        resourceParams.put( Params.MachineId.name(),             machineId ); 
        resourceParams.put( Params.ParticipantId.name(),         Integer.toString( participantId ) );
        resourceParams.put( Params.Name.name(),                  name );
        resourceParams.put( Params.Email.name(),                 email );
        resourceParams.put( Params.WebinarKey.name(),            webinarKey );
        resourceParams.put( Params.SourceIp.name(),              sourceIp );
        // Legacy status comes from the session model, not from an argument. It is read again when
        // the base URL is chosen below, so path and host agree only if the model does not change
        // between the two reads.
        resourceParams.put( Params.IsLegacy.name(),              Boolean.toString( InSessionModel.getInSessionModel().isLegacySession() ) );

        // constructFrom sets the _httpMethod, _headers, _resourceBody and _resourceURI fields
        // inherited from RestResource, which the REST service then uses.
        IRestResource attendeeResource = new RestResource()
        {
            @Override
            public void constructFrom( String baseUrl, Map<String, String> resourceParams )
            {
                String contextPath      = "";
                String id               = "";
                ResourceType resourceType  = null;

                // parseBoolean is true only for "true" (any case), so a null flag selects the
                // non-legacy and non-webinar branch. Example: IsLegacy "false", IsWebinar "true",
                // WebinarKey "W1" gives POST to baseUrl + "/api/webinars/W1/attendees".
                if( Boolean.parseBoolean( resourceParams.get( Params.IsLegacy.name() ) ) )
                {
                    _httpMethod  = LEGACY_HTTP_METHOD;
                    contextPath  = LEGACY_CONTEXT_PATH;
                    resourceType = ResourceType.Legacy;
                    id           = resourceParams.get( Params.SessionInfoSessionKey.name() );
                }
                else
                {
                    if( Boolean.parseBoolean( resourceParams.get( Params.IsWebinar.name() ) ) )
                    {
                        _httpMethod  = GLOBAL_WEBINAR_HTTP_METHOD;
                        contextPath  = GLOBAL_WEBINAR_CONTEXT_PATH;
                        resourceType = ResourceType.GlobalWebinar;
                        id           = resourceParams.get( Params.WebinarKey.name() );
                    }
                    else
                    {
                        _httpMethod  = GLOBAL_MEETING_HTTP_METHOD;
                        contextPath  = GLOBAL_MEETING_CONTEXT_PATH;
                        resourceType = ResourceType.GlobalMeeting;
                        id           = resourceParams.get( Params.SessionInfoSessionKey.name() );
                    }
                }

                _headers.put( Params.MeetingId.name(),   resourceParams.get( Params.MeetingId.name() ) );
                _headers.put( Params.MachineId.name(),   resourceParams.get( Params.MachineId.name() ) );

                // The body is built before the URI, so it is set even when URI creation fails.
                _resourceBody = setResourceBody( resourceParams, resourceType );

                try
                {
                    _resourceURI = new URI( baseUrl + String.format( contextPath, id ) );
                }
                catch( URISyntaxException uriExc )
                {
                    // Only logged. No URI is assigned here, and the request below is still issued.
                    Log.error( "Unable to create URI for resource AttendeeInfoResource", uriExc );
                }
            }
        };

        // Legacy sessions keep the legacy broker URL. Other sessions switch to the webinar or
        // meeting host, depending on the isWebinar argument.
        String baseUrl = COLServicesURL.getInstance().getLegacyBrokerURL();
        IRestService restRequest = RestFactory.create();
        if( !InSessionModel.getInSessionModel().isLegacySession() )
        {
            if( isWebinar )
            {
                baseUrl = COLServicesURL.getInstance().getGlobalWebinarURL();
            }
            else
            {
                baseUrl = COLServicesURL.getInstance().getGlobalMeetingURL();
            }
        }
        else
        {
            // Legacy sessions post participant data as ISO-8859-1.
            restRequest.setEncoding("ISO-8859-1");
        }
        attendeeResource.constructFrom( baseUrl, resourceParams );

        restRequest.doRequest( attendeeResource, new IRestResponseListener(){
			@Override
			public void handleResponse(HttpResponse restResponse) {
				
				int responseCode;
				
				// 200 and 201 both count as success (1), 404 gives 4, and every other status gives
				// 2 and is logged.
				switch (restResponse.responseCode) {
					case HttpURLConnection.HTTP_OK :
					case HttpURLConnection.HTTP_CREATED :
					{
						responseCode = 1;
						break;
					}
					case HttpURLConnection.HTTP_NOT_FOUND : 
					{
						responseCode = 4;
						break;
					}
					default :
					{
						responseCode = 2;
						Log.error( "SessionService: Error making addAttendeeInfo request, httpResponse: " + restResponse.responseCode );
						break;
					}
				}
		 		
				// No response data is passed on; the listener receives only the code.
				responseListener.processResponse( responseCode, null );

			}
        });
    }

    /**
     * Every value comes from the string map, so participantId is sent as a JSON string. Legacy
     * bodies are wrapped as {"attendee": {...}}, while others are the flat attendee object.
     * sourceIp is added only for webinars. If a JSONException occurs, the partly built object is
     * still returned.
     */
    @SuppressWarnings("boxing")
	private String setResourceBody( Map<String, String> resourceParams, ResourceType resourceType )
    {
        JSONObject attendeeJSON = new JSONObject();
        JSONObject json = new JSONObject();

        try
        {
            attendeeJSON.put( "participantId", resourceParams.get( Params.ParticipantId.name() ) );
            attendeeJSON.put( "name",          resourceParams.get( Params.Name.name() ) );
            attendeeJSON.put( "email",         resourceParams.get( Params.Email.name() ) );

            if( resourceType == ResourceType.GlobalWebinar )
            {
                attendeeJSON.put( "sourceIp", resourceParams.get( Params.SourceIp.name() ) );
            }

            if( resourceType == ResourceType.Legacy )
            {
                json.put( "attendee", attendeeJSON );
            }
            else
            {
                json = attendeeJSON;
            }
        }
        catch( JSONException jsonExc )
        {
            Log.error( "Unable to create JSON objects", jsonExc );
        }

        return json.toString();
    }

    /**
     * Chosen in constructFrom and used by setResourceBody to decide the body shape.
     */
    private enum ResourceType
    {
        Legacy,
        GlobalMeeting,
        GlobalWebinar
    }
}
