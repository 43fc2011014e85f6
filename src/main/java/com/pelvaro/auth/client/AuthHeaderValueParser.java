package com.pelvaro.auth.client;

import java.util.LinkedList;
import java.util.List;

/**
 * Parses the value of the WWW-Authenticate response header into its constituent components.
 */
class AuthHeaderValueParser {
    private String _scheme;
    private String _error;
    private String _errorDescription;
    
    /**
     * Instantiates an instance of {@code AuthHeaderValueParser}.
     * @param headerValue  The value of the WWW-Authenticate response header.
     */
    public AuthHeaderValueParser(String headerValue) {
        // headerValue must not be null. The value is split at the first whitespace only, giving
        // the scheme and the raw parameter list. For example, `Bearer error="invalid_token"` gives
        // the scheme "Bearer". A value with no whitespace leaves the scheme, error and description
        // all null.
        String[] tokens = headerValue.trim().split("\\s", 2);
        if (tokens.length >= 2) {
            _scheme = tokens[0];
            String rawParams = tokens[1];
            List<String> unparsedParams = splitParamsOnCommasOutsideQuotes(rawParams);
            
            if (unparsedParams.size() != 0) {
                for (String s : unparsedParams) {
                    // The limit of 2 keeps a value that itself contains '=' in one piece. A
                    // parameter with no '=' gets a null value.
                    String[] parts = s.split("=", 2);
                    if (parts.length != 0) {
                        String name = parts[0].trim();
                        String value = null;
                        if (parts.length > 1) {
                            String quotedValue = parts[1].trim();
                            int quotedLength = quotedValue.length();
                            // Only one pair of surrounding quotes is stripped, and escapes inside
                            // the value are not processed. A lone '"' is kept as part of the
                            // value.
                            if (quotedLength >= 2 && quotedValue.charAt(0) == '"' && quotedValue.charAt(quotedLength - 1) == '"')
                                value = quotedValue.substring(1, quotedLength - 1);
                            else
                                value = quotedValue;
                        }
                        // Names are matched case-insensitively. If a parameter repeats, the later
                        // one wins; any other parameter is ignored.
                        if (name.compareToIgnoreCase("error") == 0)
                            _error = value;
                        else if (name.compareToIgnoreCase("error_description") == 0)
                            _errorDescription = value;
                    }
                }
            }
            
        }       
    }
    
    /**
     * Splits on commas outside double quotes and keeps the quotes in each piece. Empty segments
     * such as ",," are dropped. For example, `a="x,y", b=1` gives [`a="x,y"`, ` b=1`].
     */
    protected static List<String> splitParamsOnCommasOutsideQuotes(String rawParams) {
        List<String> params = new LinkedList<String>();
        int begin = 0;
        int end;
        boolean inQuotes = false;
        for (end = 0; end < rawParams.length(); ++end) {
            char current = rawParams.charAt(end);
            // Escaped quotes are not relevant to the errors we are looking for.
            if (current == '"') {
                // Toggle inQuotes.  This will NOT handle escaped quotes, but we don't expect
                // them in the errors we care about.
                if (!inQuotes) {
                    inQuotes = true;
                } else {
                    inQuotes = false;
                }
            } else if (!inQuotes && current == ',') {
                if (end > begin)
                    params.add(rawParams.substring(begin, end));
                begin = end + 1;
            }
        }
        // The last segment has no trailing comma, so it is added after the loop.
        if (end > begin)
            params.add(rawParams.substring(begin, end));
        
        return params;
    }
    
    /*
     * Methods on the parser follow.
     */

    /**
     * Gets the authentication scheme.
     */
    public String getScheme() {
        return _scheme;
    }
    
    /**
     * Gets the error code in the header value, or {@code null} if none was present.
     */
    public String getError() {
        return _error;
    }
    
    /**
     * Gets the error description in the header value, or {@code null} if none was present.
     */
    public String getErrorDescription() {
        return _errorDescription;
    }


}
