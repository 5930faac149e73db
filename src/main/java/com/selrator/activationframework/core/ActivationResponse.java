/*
 * Holds the reply under a nested Data object that has only getters. No code in these classes
 * assigns any field, so every getter returns null until the fields are set.
 */
package com.selrator.activationframework.core;

/**
 * Response of the activation service: the ids and scope token issued for an activation code.
 */
public class ActivationResponse {
    /**
     * Nothing here assigns it, so getData can return null; check it before calling Data's getters.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userId;
        private String deviceId;
        private String mobileScopeToken;
        private String orgId;
        private String activationCode;

        public String getUserId() {
            return userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getMobileScopeToken() {
            return mobileScopeToken;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getActivationCode() {
            return activationCode;
        }
    }
}
