package app.request;

import app.request.RequestTypes.HttpMethod;
import app.request.RequestTypes.NetworkType;
import app.request.RequestTypes.PayloadType;
import app.request.RequestTypes.Priority;
import app.trip3.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * This class stores any network request
 */
public class HttpRequest implements Serializable {

    /**
     * The payload type
     */
    private final RequestTypes.PayloadType type;

    /**
     * The HTTP method associated with the request
     */
    private final RequestTypes.HttpMethod method;

    /**
     * The HTTP headers
     */
    private final HashMap<String, String> headers;

    /**
     * The HTTP params
     */
    private final HashMap<String, String> parameters;

    /**
     * The HTTP body
     */
    private final byte[] body;

    /**
     * The file path
     */
    private final String filePath;

    /**
     * Payload to be uploaded from file
     */
    private final boolean fromFile;

    /**
     * The priority of the request
     */
    private final RequestTypes.Priority priority;

    /**
     * The URL of the request
     */
    private final String url;

    /**
     * The retry count of the request
     */
    private final int retryCount;

    /**
     * The network type of the request
     */
    private final RequestTypes.NetworkType networkType;

    /**
     * The extra parameters
     */
    private final HashMap<String, Object> extras;

    /**
     * Shares the builder's map and array references rather than copying them, so later changes
     * made through the caller's maps or body array show through this request.
     */
    private HttpRequest(RequestBuilder requestBuilder) {
        this.type = requestBuilder.type;
        this.method = requestBuilder.method;
        this.headers = requestBuilder.headers;
        this.parameters = requestBuilder.parameters;
        this.body = requestBuilder.body;
        this.filePath = requestBuilder.filePath;
        this.fromFile = requestBuilder.fromFile;
        this.priority = requestBuilder.priority;
        this.url = requestBuilder.url;
        this.retryCount = requestBuilder.retryCount;
        this.networkType = requestBuilder.networkType;
        this.extras = requestBuilder.extras;
    }

    /**
     * @return the query parameters
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * @return the file path
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * @return the headers
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return the request body
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @return the HTTP method
     */
    public RequestTypes.HttpMethod getMethod() {
        return method;
    }

    /**
     * @return the network type
     */
    public RequestTypes.NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * @return the extra parameters
     */
    public HashMap<String, Object> getExtras() {
        return extras;
    }

    /**
     * @return the priority
     */
    public RequestTypes.Priority getPriority() {
        return priority;
    }

    /**
     * @return the request type
     */
    public RequestTypes.PayloadType getType() {
        return type;
    }

    /**
     * @return the retry count
     */
    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * @return the URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return if it's from a file
     */
    public boolean isFromFile() {
        return fromFile;
    }

    /**
     * This class builds a request and employs Builder pattern to do it
     */
    public static class RequestBuilder {

        private final PayloadType type;
        private final HttpMethod method;
        private final HashMap<String, String> headers;
        private final HashMap<String, String> parameters;
        private final byte[] body;
        private final String url;
        private final String filePath;
        private final boolean fromFile;

        private Priority priority;
        private int retryCount;
        private NetworkType networkType;
        private HashMap<String, Object> extras;

        /**
         * The constructor
         *
         * @param type       the request type
         * @param method     the HTTP method
         * @param headers    the HTTP headers
         * @param parameters the query parameters
         * @param body       the HTTP body
         * @param url        the URL of the request
         */
        public RequestBuilder(PayloadType type,
                              HttpMethod method,
                              HashMap<String, String> headers,
                              HashMap<String, String> parameters,
                              byte[] body,
                              String url) {

            // Sets no file path and fromFile false, so validation takes the body check instead of
            // the file checks.
            this(type, method, headers, parameters, body, null, false, url);
        }

        /**
         * The constructor
         *
         * @param type       the request type
         * @param method     the HTTP method
         * @param headers    the HTTP headers
         * @param parameters the query parameters
         * @param body       the HTTP body
         * @param fromFile   payload is from a file
         * @param filePath   the file path
         * @param url        the URL of the request
         */
        public RequestBuilder(PayloadType type,
                              HttpMethod method,
                              HashMap<String, String> headers,
                              HashMap<String, String> parameters,
                              byte[] body,
                              String filePath,
                              boolean fromFile,
                              String url) {
            this.type = type;
            this.method = method;
            this.headers = headers;
            this.parameters = parameters;
            this.body = body;
            this.filePath = filePath;
            this.fromFile = fromFile;
            this.url = url;

            // Defaults applied before any setter: DEFAULT priority, one attempt, ANY network and
            // no extras; extras stays null because no setter is shown.
            this.priority = Priority.DEFAULT;
            this.retryCount = 1;
            this.networkType = NetworkType.ANY;
            this.extras = null;
        }

        /**
         * To validate the request object
         *
         * @return true if the request is valid, false otherwise
         */
        private boolean validate() {

            // Checks run in a fixed order and only the first failure is kept and logged.
            String errorMessage = null;

            if (headers == null || headers.isEmpty()) {
                errorMessage = "Error, no HTTP header data";
            } else if (parameters == null || parameters.isEmpty()) {
                // A request with no parameters fails here even for a GET, so every request needs
                // at least one parameter entry.
                errorMessage = "Error, no contentType data";
            } else if (fromFile) {
                if (this.filePath == null || this.filePath.length() == 0) {
                    errorMessage = "Error, no file path for uploading from a file";
                } else {
                    try {
                        File file = new File(this.filePath);

                        if (!file.exists()) {
                            errorMessage = "Error, the file does't exist for uploading from a file";
                        } else if (file.length() == 0) {
                            errorMessage = "Error, the file is null for uploading from a file";
                        }
                    } catch (Exception exp) {
                        // Any exception from the file checks counts as a validation failure
                        // instead of escaping build().
                        errorMessage = "Exception: " + exp.getLocalizedMessage();
                    }
                }
            } else if ((body == null || body.length == 0) && (HttpMethod.GET != method)) {
                errorMessage = "Error, RequestBody is null for non-GET HttpMethod";
            }

            // The URL and retry count are checked once the payload source is valid
            if (errorMessage == null) {
                if (url == null || url.isEmpty()) {
                    errorMessage = "Error, URL is empty";
                } else if (retryCount <= 0) {
                    errorMessage = "Error, mRetryCount <= 0";
                } else {

                    // Counts above five are clamped instead of rejected, so setRetryCount(8)
                    // builds with 5; this writes back into the builder.
                    if (retryCount > 5) {

                        retryCount = 5;
                    }

                    return true;
                }
            }

            // Reached only on failure; the message is always set at this point.
            Logger.logDetailed(true, "DERequest", "validateDERequest", errorMessage);

            return false;
        }

        /**
         * Set the retry count
         *
         * @param retryCount the number of retries
         * @return the request builder
         */
        public RequestBuilder setRetryCount(int retryCount) {
            // Not checked here; values of zero or less fail only when build() runs.
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Set the network type
         *
         * @param networkType the network type
         * @return the request builder
         */
        public RequestBuilder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * Set the request priority
         *
         * @param priority the priority
         * @return the request builder
         */
        public RequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * @return the request object, or null if the request is invalid
         */
        public HttpRequest build() {

            // Callers must handle null, because an invalid request is logged and dropped, never
            // thrown.
            if (this.validate()) {
                return new HttpRequest(this);
            }

            return null;
        }
    }
}
