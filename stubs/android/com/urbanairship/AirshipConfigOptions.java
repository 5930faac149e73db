/*
 * Push settings copied once from a chaining builder; when unset, the URL allow list is empty, the
 * key and secret null, production false and the icon zero.
 */
package com.urbanairship;

/**
 * Stand-in for the Urban Airship push SDK's take-off settings (the SDK isn't served): the app's
 * key and secret, production mode, the URLs it may open and the notifications' small icon.
 */
public class AirshipConfigOptions {

    public final String[] urlAllowList;
    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final int notificationIcon;

    private AirshipConfigOptions(Builder builder) {
        urlAllowList = builder.urlAllowList;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        inProduction = builder.inProduction;
        notificationIcon = builder.notificationIcon;
    }

    public static class Builder {

        private String[] urlAllowList = new String[0];
        private String appKey;
        private String appSecret;
        private boolean inProduction;
        private int notificationIcon;

        public Builder setUrlAllowList(String[] urls) {
            urlAllowList = urls;
            return this;
        }

        public Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public Builder setAppSecret(String secret) {
            appSecret = secret;
            return this;
        }

        public Builder setInProduction(boolean production) {
            inProduction = production;
            return this;
        }

        public Builder setNotificationIcon(int icon) {
            notificationIcon = icon;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
