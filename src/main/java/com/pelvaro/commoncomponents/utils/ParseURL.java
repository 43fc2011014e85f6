package com.pelvaro.commoncomponents.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This utility parses a G2M join meeting URL into its various components.
 */
public class ParseURL
{

    /**
     * Attendee is the default; ojoin or pjoin in the path, or a userrole parameter, selects one of
     * the other two.
     */
    enum UserRole
    {
        ATTENDEE,
        PANELIST,
        ORGANIZER
    };
    
    private String _meetingId;
    private String _brokerUrl;
    private String _userId;
    private String _webinarKey;

    private String _userName;
    private String _userEmail;

    private UserRole _userRole = UserRole.ATTENDEE;

    private String _sessionTrackingId;
    
    private static final List<String> G2M_HOSTS = Arrays.asList("seltaren.com",
                                                                "gotowebinar.com",
                                                                "gotomeeting.com",
                                                                "expertcity.com",
                                                                "brlaunch");

    private static final String HTTP_PROTOCOL = "http";
    private static final String LAUNCHER_V1_PROTOCOL = "col-g2m";
    private static final String LAUNCHER_V2_PROTOCOL = "col-g2m-2";
    private static final int MEETING_ID_LENGTH = 9;


    
    /**
     * Group 1 is the first number and group 3 an optional second one. For example,
     * "/join/123456789/987654321" gives 123456789 and 987654321. Both need at least 9 digits.
     */
    private static final String PATH_PATTERN = "\\/[op]?join\\/(\\d{9,})(\\/(\\d{9,}))?(\\?|\\/?$)";
    /**
     * Only a host ending in ".com" can yield a role. An optional 2 to 5 digit port and an optional
     * /android or /meeting segment may sit before the join token, which must be followed by "?",
     * "/" or ";".
     */
    private static final String USER_ROLE_PATTERN = "\\.com(:\\d{2,5})?(\\/(android|meeting))?\\/([op]?join)[\\?\\/\\;]";


    /**
     * Parses the given URL into its components
     * 
     * @param joinMeetingUrl
     *            - URL to be parsed
     * @return boolean indication of if the parse succeeded
     */
    public boolean parseURL(String joinMeetingUrl) {
    	
    	Log.debug("ParseURL parsing URL: " + joinMeetingUrl);
    	
        boolean result = false;

        // Every call starts from these defaults, so one instance can be reused. After a failed
        // parse, the fields may still hold partly parsed values.
        _meetingId = "";
        _brokerUrl = "";
        _userId = null;
        _webinarKey = "";
        _userName = "";
        _userEmail = "";
        _userRole = UserRole.ATTENDEE;
        _sessionTrackingId = null;

        String httpJoinMeetingUrl = joinMeetingUrl.replaceFirst("(?i)" + LAUNCHER_V2_PROTOCOL, HTTP_PROTOCOL);
        httpJoinMeetingUrl = httpJoinMeetingUrl.replaceFirst("(?i)" + LAUNCHER_V1_PROTOCOL, HTTP_PROTOCOL);
        URL meetingURL;
        try
        {
            // java.net.URL throws for a scheme it does not know, so any other scheme makes the
            // parse fail.
            meetingURL = new URL(httpJoinMeetingUrl);
        }
        catch (MalformedURLException e)
        {
            return result;
        }

        if (validURL(meetingURL))
        {
            // The authority includes the port, e.g. "host:8080".
            _brokerUrl = meetingURL.getAuthority();

            String urlPath = meetingURL.getPath(); // Path, up to the query

            // getFile is path plus query. For example, "/join/123456789?name=x" minus
            // "/join/123456789" leaves "?name=x", or "" when there is no query.
            String urlParams = meetingURL.getFile().substring(urlPath.length()); // Starting with
                                                                                 // ?

            _userRole = parseRole(joinMeetingUrl);
            // parseRole gets the original string so it can still see the col-g2m-2 scheme. It may
            // set _brokerUrl, assigned above, back to null.
            if (_userRole != null)
            {
                // Organizer and panelist return true here, without a meeting ID, parameters or
                // validate().
                if ((_userRole == UserRole.ORGANIZER)
                        || (_userRole == UserRole.PANELIST)) // If this is an
                                                             // ojoin or pjoin,
                                                             // we only need the
                                                             // role and broker
                    return true;

                // Attendee - we need the params and the ID.
                parseParameters(urlParams);

                // What we learn from the parms might tell us the meeting ID,
                // but if not, we'll parse it out of the path.
                if (parseMeetingID(urlPath))
                    result = validate();
            }
        }

        return result;

    }

    /**
     * Determines if the given string is a valid URL
     * 
     * @param url
     *            - string to be checked
     * @return - boolean if string was a valid URL
     */
    private boolean validURL(URL url)
    {
        // No check for [op]join here: the role hasn't been extracted yet,
        // and it may be missing for LAUNCHER_V2_PROTOCOL.
        return (url.getAuthority() != null) && (url.getPath() != null) && (url.getFile() != null)
                && validateG2MHost(url.getHost());
    }

    /**
     * Parses the given URI for the user role
     * 
     * @param url
     *            - the URI
     * @return - user role parsed from the URI or null on error
     */
    private UserRole parseRole(String url)
    {
        UserRole role = null;
        UserRole joinRole = UserRole.ATTENDEE; // Default to attendee.

        Pattern pattern = Pattern.compile(USER_ROLE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find())
        {
            String userRole = matcher.group(4); // 4th group is (join|ojoin|pjoin)

            // The pattern matches case-insensitively, but group 4 keeps the URL's case. Only
            // lower-case join, ojoin and pjoin map to a role; any other spelling returns null.
            if (userRole.equals("join"))
                joinRole = UserRole.ATTENDEE;
            else
            if (userRole.equals("ojoin"))
                joinRole = UserRole.ORGANIZER;
            else
            if (userRole.equals("pjoin"))
                joinRole = UserRole.PANELIST;
            else
            {
                Log.error("ParseURL.parseURL() found an invalid user role: " + userRole, new Exception());
                return role;
            }


            Log.debug("ParseURL found Join Type: " + joinRole);
        }
        else if (url.toLowerCase().startsWith(LAUNCHER_V2_PROTOCOL))
        {
            // A V2 URL without a role doesn't give us the broker.
            _brokerUrl = null;
        }
        else
        {
            // If we didn't find it, it must be missing - blow up.
            Log.error("ParseURL.parseURL() was unable to find a User Role", new Exception());
            return role;
        }

        role = joinRole;
        return role;
    }

    /**
     * Parses the given string for url parameters
     * 
     * @param parameters
     *            - url parameters to be parsed
     */
    private void parseParameters(String parameters)
    {
        // With no query, the parameter fields keep their reset defaults.
        if (parameters == null || parameters.equals(""))
            return;

        String[] params = parameters.split("&");
        HashMap<String, String> paramMap = new HashMap<String, String>();

        for (String param : params)
        {
            String key;
            String value;
            // "a=b=c" keeps only "b". "a=" and "a" split to one element, so index 1 throws and the
            // parameter is skipped.
            String[] keyValue = param.split("=");
            try
            {
                // The leading "?" is stripped and the key lower-cased, so "?meetingId=1" is stored
                // under "meetingid".
                key = keyValue[0].replace("?", "").toLowerCase();
                value = keyValue[1].replace("/", ""); // the /join/#/myname URLs
                                                      // have a problem with "/"
                                                      // in the "&name=" and
                                                      // "&email=" params
            }
            catch (IndexOutOfBoundsException e)
            {
                Log.warn("ParseURL.parseURL(): malformed url parameters" + e);
                continue;
            }

            // For a repeated key, the last value wins.
            paramMap.put(key, value);
        }
        // A key missing from the query sets its field to null, replacing the "" default. Later
        // checks treat null and "" alike.
        _meetingId = paramMap.get("meetingid");
        _userId = paramMap.get("userid");
        _userName = paramMap.get("name");
        _userEmail = paramMap.get("email");
        _sessionTrackingId = paramMap.get("sessiontrackingid");
        
        // Normalize the user role
        String userRole = paramMap.get("userrole");
        // Only the exact lower-case values are recognised. Any other value leaves the role from
        // the path unchanged.
        if ("attendee".equals(userRole))
            _userRole = UserRole.ATTENDEE;
        else if ("organizer".equals(userRole))
            _userRole = UserRole.ORGANIZER;
        else if ("panelist".equals(userRole))
            _userRole = UserRole.PANELIST;


        Log.debug("ParseURL param values found -- MeetingID: " + _meetingId + " UserId: " + _userId
                    + " Name: " + _userName + " Email: " + _userEmail + " UserRole: " + _userRole);
    }

    private boolean parseMeetingID(String urlPath)
    {
        boolean result = false;

        // MeetingID might already be assigned from the parameters.
        if ((_meetingId != null) && !_meetingId.equals(""))
            return true;


        // Reached only without a meetingid parameter. With one, the path is not read, and
        // _webinarKey and a path user ID stay unset.
        Pattern pattern = Pattern.compile(PATH_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(urlPath);

        if (matcher.find())
        {
            String meetingIdOrWebinarKey = matcher.group(1); // 1st group is
                                                             // "(\\d{9,})"
            // more than 9 digits means that it is a webinar key
            // 9 digits means that it is a meeting ID
            if (meetingIdOrWebinarKey.length() == MEETING_ID_LENGTH) {
                _meetingId = meetingIdOrWebinarKey;
                Log.debug("ParseURL Got MeetingID from path: " + _meetingId);
            } else if (meetingIdOrWebinarKey.length() > MEETING_ID_LENGTH) {
                _webinarKey = meetingIdOrWebinarKey;
                Log.debug("ParseURL Got Webinar Key from path: " + _webinarKey);
            } else {
                Log.error("ParseURL.parseURL() found an invalid value for /join/XXX/: "
                        + meetingIdOrWebinarKey, new Exception());
                return result;
            }

            // A second number in the path replaces any userid parameter.
            String userId = matcher.group(3); // 3rd group is "(\\d{9,})"
            if ((userId != null) && !userId.equals(""))
            {
                _userId = userId;
                Log.debug("ParseURL Got UserID from path: " + _userId);
            }
        }
        else
        {
            // If we didn't find it, it must be missing - blow up.
            Log.error("ParseURL.parseURL() could not find a Meeting ID in the URL ", new Exception());
            return result;
        }
        return true;
    }

    private boolean validate()
    {
        boolean result = false;
        // Decoding happens before the checks, so "+" becomes a space and "12345+678" fails the
        // meeting ID check. Null stays null.
        _meetingId = decode(_meetingId);
        _webinarKey = decode(_webinarKey);
        _userId = decode(_userId);
        _userName = decode(_userName);
        _userEmail = decode(_userEmail);
        _sessionTrackingId = decode(_sessionTrackingId);

        // Null or empty values skip their check; only a present value must be well formed.
        if ((_meetingId != null) && !_meetingId.equals("") && !ValidationUtil.validateMeetingID(_meetingId))
        {
            Log.error("ParseURL.parseURL() found an invalid Meeting ID: " + _meetingId, new Exception());
            return result;
        }

        if ((_webinarKey != null) && !_webinarKey.equals("") && !ValidationUtil.validateWebinarKey(_webinarKey))
        {
            Log.error("ParseURL.parseURL() found an invalid  Webinar Key: " + _webinarKey, new Exception());
            return result;
        }

        if ((_userId != null) && !_userId.equals(""))
        {
            if (!ValidationUtil.validateUserID(_userId))
            {
                Log.error("ParseURL.parseURL() found an invalid User ID: " + _userId, new Exception());
                return result;
            }
        }
        
        return true;
        
    }
    
    /**
     * Gets the Meeting ID
     * 
     * @return meeting ID
     */
    public String getMeetingID()
    {
        return _meetingId;
    }

    /**
     * Gets the Broker Url
     * 
     * @return broker url
     */
    public String getBrokerUrl()
    {
        return _brokerUrl;
    }

    /**
     * Gets the User ID
     * 
     * @return user ID
     */
    public String getUserID()
    {
        return _userId;
    }

    /**
     * Gets the User Role
     * 
     * @return user role
     */
    public UserRole getUserRole()
    {
        return _userRole;
    }

    /**
     * Gets the User Name
     * 
     * @return username
     */
    public String getUserFullName()
    {
        return _userName;
    }

    /**
     * Gets the User Email 
     * 
     * @return user email
     */
    public String getUserEmail()
    {
        return _userEmail;
    }

    /**
     * Gets the Webinar Key 
     * 
     * @return webinar key
     */
    public String getWebinarKey()
    {
        return _webinarKey;
    }

    /**
     * Gets the Session Tracking ID
     * 
     * @return session tracking ID
     */
    public String getSessionTrackingId()
    {
        return _sessionTrackingId;
    }

    /**
     * Validates if this is a valid G2M host
     * 
     * @return true if the host is one of the allowed G2M hosts or a subdomain of one
     */
    public static boolean validateG2MHost(String host)
    {
    	boolean result = false;

        String lowerHost = host.toLowerCase();
        for (String allowed : G2M_HOSTS)
        {
            // The leading dot in the suffix test means a host that only ends with the same
            // letters, without a dot boundary, does not match.
            if (lowerHost.equals(allowed) || lowerHost.endsWith("." + allowed))
                return true;
        }
        return result;
    }

    /**
     * URL-decodes the given value
     * 
     * @return the decoded value, or null for a null value
     */
    private String decode(String value)
    {
        String decoded;
        try
        {
            // Each %XX becomes one ISO-8859-1 character, e.g. "%E9" gives "é", and "+" becomes a
            // space.
            decoded = value == null ? null : URLDecoder.decode(value, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException | UnsupportedCharsetException e)
        {
            decoded = URLDecoder.decode(value);
        }
        return decoded;
    }

}
