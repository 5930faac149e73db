/*
 * A log entry with public fields for the time and for the tag, user, device and organization ids,
 * plus nested user agent and event objects. toString prints every field, quoting the strings and
 * delegating to the nested toString methods.
 */
package com.selrator.tagclient.networking.models;

public final class LogContent {
    public long timestamp;
    public String tagId;
    public String userId;
    public String deviceId;
    public String orgId;
    public UserAgent userAgent;
    public Event event;

    @Override
    public String toString() {
        // A null string field prints as 'null' inside quotes, so a null value and the literal text
        // null look the same in the output.
        return "LogContent{" +
                "timestamp=" + timestamp +
                ", tagId='" + tagId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", userAgent=" + userAgent +
                ", event=" + event +
                '}';
    }

    /**
     * The nested classes are static, so they can be built without a LogContent instance.
     */
    public static final class Event {
        public String name;
        public String description;

        @Override
        public String toString() {
            return "Event{" +
                    "name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    public static final class UserAgent {

        public String appId;
        public String appName;
        public String appVersion;
        public String clientModel;
        public String clientOS;
        /**
         * userAgentType is an int and prints unquoted, unlike the string fields beside it.
         */
        public int userAgentType;

        @Override
        public String toString() {
            return "UserAgent{" +
                    "appId='" + appId + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", clientModel='" + clientModel + '\'' +
                    ", clientOS='" + clientOS + '\'' +
                    ", userAgentType=" + userAgentType +
                    '}';
        }
    }
}
