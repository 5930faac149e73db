package app.request;

import app.request.RequestTypes.PayloadType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents a request event
 */
public class RequestEvent implements Serializable {

    /**
     * The version code
     */
    private final int version;

    /**
     * The label of the request
     */
    private final String label;

    /**
     * The type of the request
     */
    private final PayloadType requestType;

    /**
     * Holds the error flag and attempt text for the event; may be null only if the private
     * constructor is passed null.
     */
    private final Marker2 flag;

    private final String detail;

    /**
     * extras and timeStamp are accepted but not stored, so the event keeps neither.
     */
    private RequestEvent(PayloadType requestType,
                         int version,
                         String label,
                         String detail,
                         HashMap<String, Object> extras,
                         long timeStamp,
                         Marker2 flag) {
        this.requestType = requestType;
        this.version = version;
        this.label = label;
        this.detail = detail;
        this.flag = flag;
    }

    /**
     * method to create request event
     *
     * @param request  the HTTP request
     * @param code     the status code associated with the event
     * @param label    the label of the request event
     * @param detail   a detailed explanation of the request event
     * @param isError  indicates if it's an error
     * @param attempts the number of retry attempts
     * @return the final request event
     */
    public static RequestEvent create(
            HttpRequest request,
            int code,
            String label,
            String detail,
            boolean isError,
            String attempts) {

        // The attempts string is stored as given, with no parsing.
        Marker2 flag = new Marker2(isError, attempts);

        // The code argument becomes the event's version; request must be non-null since it is read
        // directly.
        return new RequestEvent(request.getType(), code, label, detail, request.getExtras(), System.currentTimeMillis(), flag);
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * @return The payload type
     */
    public PayloadType getRequestType() {
        return requestType;
    }

    /**
     * @return the flag parameter
     */
    public Marker2 getFlag() {
        return flag;
    }

    /**
     * @return the detail
     */
    public String getDetail() {
        return this.detail;
    }

    /**
     * @return the flag indicating the error status
     */
    public boolean isFlagged() {
        // Guards against a null flag so the check never throws.
        return flag != null && flag.enabled;
    }

    /**
     * Inner class that represents the flag parameter
     */
    public static class Marker2 implements Serializable {

        /**
         * Enabled or not
         */
        private final boolean enabled;

        private final String value;

        private Marker2(boolean enabled, String value) {
            this.enabled = enabled;
            this.value = value;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
