/*
 * Builds and sends one HTTP request through HttpURLConnection and returns its status code and body
 * as an HttpResponse. Setters fill the request settings; execute opens the connection via
 * getURLConnection, which applies them and writes any PUT or POST body, then reads the code and
 * body, maps failures to synthetic codes, logs a censored body and, on an accepted 302, re-runs
 * itself against the new Location.
 */
package com.pelvaro.commoncomponents.rest.transport;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.ParseURL;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest implements IHttpRequest {

    /**
     * Synthetic result codes outside the HTTP range; the static map lets execute log UNKNOWN_HOST
     * instead of 1000.
     */
    private enum Errors {
        UNKNOWN_HOST(1000);

        private static Map<Integer, Errors> _errors = new HashMap<Integer, Errors>();

        static {
            _errors.put(UNKNOWN_HOST.getErrorCode(), UNKNOWN_HOST);
        }

        private int _errorCode = -1;

        Errors(int errorCode) {
            _errorCode = errorCode;
        }

        public int getErrorCode() {
            return _errorCode;
        }

        public static Errors getFromErrorCode(int errorCode) {
            return _errors.get(errorCode);
        }
    }

    public enum HttpMethod {
        PUT, DELETE, POST, GET, HEAD,
    }

    private static final String CENSORED = "\"CENSORED\"";
    /**
     * Caps how many 302 responses execute follows through recursion before returning the 302
     * itself.
     */
    private static final int MAXIMUM_REDIRECTS = 10;
    private static String HTTP_METHOD_PUT = "PUT";
    private static String HTTP_METHOD_POST = "POST";
    private Map<String, String> _headers = new HashMap<String, String>();
    private String _uri = "";
    private String _requestMethod = "";
    private int _timeout = 20000;
    private ISSLConfigurer _configurer = null;
    private String _body = "";
    /**
     * Counts redirects already followed by this object; it is never reset, so calling execute
     * again continues from the earlier count.
     */
    private int _redirectCount = 0;
    private String _encoding = "UTF-8";

    public HttpRequest(String uri) {
        this._uri = uri;
    }

    public void setURI(String uri) {
        _uri = uri;
    }

    public void setRequestMethod(String requestMethod) {
        _requestMethod = requestMethod;
    }

    public void setRequestMethod(HttpMethod requestMethod) {
        // Stores the enum name, so HttpMethod.PUT becomes PUT, the exact text getURLConnection
        // compares to decide whether to write a body.
        _requestMethod = requestMethod.name();
    }

    public void addHeader(String headerName, String headerValue) {
        _headers.put(headerName, headerValue);
    }

    public void setBody(String body) {
        _body = body;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
    }

    public void setSSLConfigurer(ISSLConfigurer configurer) {
        _configurer = configurer;
    }

    public void setTimeout(int timeout) {
        _timeout = timeout;
    }

    public HttpResponse execute() {
        Log.debug("HttpRequest to: " + _uri);

        HttpURLConnection urlConnection = null;
        // Starts as 500 with an empty body, so any failure before the code is read returns 500.
        HttpResponse serviceResponse = new HttpResponse(500, "");
        boolean followRedirect = false;
        try {
            urlConnection = getURLConnection(_uri);

            serviceResponse.responseCode = urlConnection.getResponseCode();

            setBodyInResponse(urlConnection, serviceResponse);

            // Only 302 is followed, since automatic redirects are off on the connection; other 3xx
            // codes are returned as they are. Example: after ten followed redirects the count is
            // 10 and the next 302 is returned.
            if (serviceResponse.responseCode == 302
                    && _redirectCount < MAXIMUM_REDIRECTS) {
                URI redirectURI = new URI(
                        urlConnection.getHeaderField("Location"));
                // If the host check fails the 302 response is returned unchanged; a Location that
                // is not a valid URI lands in the URISyntaxException handler.
                if (ParseURL.validateG2MHost(redirectURI.getHost())) {
                    _uri = urlConnection.getHeaderField("Location");
                        /*
                         * Flag the request as needing to follow a redirected to the
                         * new URI
                         */
                    followRedirect = true;
                }
            }
        } catch (UnknownHostException ex) {
            // Replaces the 500 default, so an unresolvable host reaches the caller as 1000.
            serviceResponse.responseCode = Errors.UNKNOWN_HOST.getErrorCode();
        } catch (URISyntaxException ex) {
            Log.error("Could not follow 302", ex);
        } catch (Exception e) {
            // The two messages are matched case-insensitively; any other exception, including one
            // from a null connection returned by getURLConnection, is logged and keeps the current
            // code.
            String message = e.getMessage();
            // A malformed authentication challenge is reported as 401
            if (message != null
                    && (message
                    .equalsIgnoreCase("Received authentication challenge is null")
                    || message
                    .equalsIgnoreCase("No authentication challenges found"))) {
                Log.debug("Http Response header fields : " + urlConnection.getHeaderFields());
                serviceResponse.responseCode = 401;
            }
            else {
                Log.error("HttpRequest failed to execute properly.", e);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        String response = null;
        if (Errors.getFromErrorCode(serviceResponse.responseCode) == null) {
            response = Integer.toString(serviceResponse.responseCode);
        } else {
            response = Errors.getFromErrorCode(serviceResponse.responseCode)
                    .name();
        }
        Log.debug("HttpRequest response from: " + _requestMethod + " " + _uri
                + " -> " + response);
        Log.debug("HttpRequest response body: " + _requestMethod + " " + _uri
                + " -> " + censor(serviceResponse.body));

        if (followRedirect) {
            this._redirectCount = _redirectCount + 1;
            // Recursion reuses the same headers, method and body against the new _uri, and the
            // last hop's result replaces this one.
            serviceResponse = this.execute();
        }

        return serviceResponse;
    }

    private void setBodyInResponse(HttpURLConnection urlConnection,
                                   HttpResponse serviceResponse) throws IOException {
        InputStream is = null;
        String body = "";
        try {
            // For 400, 404 and 500 the body is read from the error stream; other codes use the
            // input stream, where a FileNotFoundException leaves the body empty and any other
            // IOException propagates to execute.
            if ((serviceResponse.responseCode == 400)
                    || (serviceResponse.responseCode == 404)
                    || (serviceResponse.responseCode == 500)) {
                is = urlConnection.getErrorStream();
            } else {
                is = urlConnection.getInputStream();
            }
            body = convertStreamToString(is);
        } catch (FileNotFoundException ex) {
            Log.debug("HttpRequest could not read response body");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.error("Unable to close inputStream", e);
                }
            }
        }
        serviceResponse.body = body;
    }

    private HttpURLConnection getURLConnection(String urlString)
            throws IOException {
        HttpURLConnection urlConnection = null;
        URL url = null;
        url = new URL(urlString);

        try {
            // Sets a JVM-wide system property on each call, so keep-alive is off for all
            // HttpURLConnection use in the process, not just this request.
            System.setProperty("http.keepAlive", "false");
            urlConnection = (HttpURLConnection) url
                    .openConnection(Proxy.NO_PROXY);

            if (urlConnection instanceof HttpsURLConnection) {
                // The configurer is only applied to HTTPS connections; a plain http URL ignores
                // it.
                if (_configurer != null) {
                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                    _configurer.configureSSL(httpsUrlConnection);

                }
            }
            urlConnection.setConnectTimeout(_timeout);
            urlConnection.setReadTimeout(_timeout);
            urlConnection.setRequestMethod(_requestMethod);
            urlConnection.setInstanceFollowRedirects(false);

            for (String name : _headers.keySet()) {
                addHeader(urlConnection, name, _headers.get(name));
            }

            // Comparison is case-sensitive, so a method set as put writes no body.
            if (_requestMethod.equals(HTTP_METHOD_PUT)
                    || _requestMethod.equals(HTTP_METHOD_POST)) {
                // getBytes() uses the platform default charset, while _encoding only governs how
                // the response is read.
                byte[] postData = _body.getBytes();

                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                // An empty body opens no output stream; fixed-length mode takes the byte count,
                // not the character count.
                if (postData.length > 0) {
                    urlConnection.setFixedLengthStreamingMode(postData.length);
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(postData);

                    os.flush();
                    os.close();
                }
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller may receive a null or partly
            // configured connection.
            Log.error("HttpRequest.getURLConnection failed.", e);
        }

        return urlConnection;
    }

    private void addHeader(HttpURLConnection urlConnection, String headerName,
                           String headerValue) {
        if (urlConnection.getRequestProperty(headerName) == null) {
            urlConnection.addRequestProperty(headerName, headerValue);
        } else {
            urlConnection.setRequestProperty(headerName, headerValue);
        }
    }

    private String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                _encoding));
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Each line gets a trailing newline, so line endings become \n and a final newline is
            // added: a\r\nb becomes a\nb\n, and an empty stream gives an empty string.
            sb.append(line + "\n");
        }
        return sb.toString();
    }

    private String censor(String responseBody) {
        Pattern pattern = Pattern
                .compile("(\"\\w*([tT]oken|[sS]ecret)\":)\"([^\"])*\"");
        Matcher matcher = pattern.matcher(responseBody);
        StringBuffer responseBodyStringBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(responseBodyStringBuffer, "$1"
                    + CENSORED);
        }
        matcher.appendTail(responseBodyStringBuffer);
        return responseBodyStringBuffer.toString();
    }
}
