package com.pelvaro.commoncomponents.utils;

import java.util.regex.Pattern;

/**
 * This class has basic validation routines
 */
public class ValidationUtil {

    private static final int MEETING_ID_SIZE = 9;

    private static final int USER_ID_MIN_SIZE = 9;

    private static final int WEBINAR_KEY_MIN_SIZE = 10;

    public enum Result
    {
        VALID,
        INVALID_DOMAIN,
        ILLEGAL_CHARS,
        ILLEGAL_FORMAT
    };


    /**
     * Validates an Email address against expected character sets. allows a null argument to be valid
     * @param email
     * @return a result enum value to indicate what was wrong with the string result
     */
    public static Result validateEmail(String email)
    {

    	
        // Null or blank counts as valid; other input is checked after trimming.
        if (email == null || "".equals(email.trim()))
            return Result.VALID;
        
        String s = email.trim();

        Result result = Result.VALID;
        
        if (s.indexOf('@') == -1 || s.indexOf('@') != s.lastIndexOf('@')) {
            result = Result.ILLEGAL_FORMAT;
        }
        else {
            // If we have a single '@' and some illegal chars, it's illegal chars.
            if (!s.matches("^[_-]*[A-Za-z0-9]+[_A-Za-z0-9-]*(\\.[A-Za-z0-9]+[_A-Za-z0-9-]*)*@.*$"))
                return Result.ILLEGAL_CHARS;

            if (!s.matches("^.*@[A-Za-z0-9][A-Za-z0-9-]*(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"))
                return Result.INVALID_DOMAIN;

            // note: domains without a top-level part, such as localhost, are rejected
        }
        
        return result;
    }

    /**
     * Validates a given fullname based on size and spaces only
     * @param fullName
     * @return a boolean if the fullname is valid
     */
    public static boolean validateFullName(String fullName)
    {
        boolean result = true;

        // At least two whitespace-separated words are required. "Ann" and "" give 1 and fail; "Ann
        // Lee" passes.
        if (fullName == null || fullName.trim().split("\\s+").length < 2 /* min size */)
            return false;
         
        return result;
    }

    /**
     * Validates a given meetingID based on size and digits only
     * @param meetingID
     * @return a boolean if the meetingID is valid
     */
    public static boolean validateMeetingID(String meetingID)
    {
        boolean result = false;
        // Exactly 9 ASCII digits. Pattern.matches throws on null, so ParseURL checks for null
        // first.
        result =  Pattern.matches("^\\d{" + MEETING_ID_SIZE + "}$", meetingID);

        return result;
    }
    
    /**
     * Validates a given user ID based on size and digits only
     * @param userID
     * @return a boolean if the userID is valid
     */
    public static boolean validateUserID(String userID)
    {
        boolean result = false;
        // 9 or more digits.
        result = Pattern.matches("^\\d{" + USER_ID_MIN_SIZE + ",}$", userID);

        return result;
    }

    /**
     * Validates a given webinar key based on size and digits only
     * @param webinarKey
     * @return a boolean if the webinarkey is valid
     */
    public static boolean validateWebinarKey(String webinarKey) {
        // 10 or more digits, so the 9-digit meeting ID format never passes.
        boolean result = Pattern.matches("^\\d{" + WEBINAR_KEY_MIN_SIZE + ",}$", webinarKey);
        return result;
    }

}
