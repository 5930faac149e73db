/*
 * Holds the certificate chain and user certificate returned by the certificate request, with value
 * equality over both fields.
 */
package com.selrator.tagclient.networking.models;

import java.util.Objects;

public class FullPolicy {
    private String chainCert;
    private String userCert;

    public String getChainCert() {
        return chainCert;
    }

    public String getUserCert() {
        return userCert;
    }

    public void setChainCert(String chainCert) {
        this.chainCert = chainCert;
    }

    public void setUserCert(String userCert) {
        this.userCert = userCert;
    }

    /**
     * Two policies are equal when both strings match, and Objects.equals treats two nulls as
     * equal; hashCode hashes the same pair, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FullPolicy)) {
            return false;
        }
        FullPolicy that = (FullPolicy) o;
        return Objects.equals(chainCert, that.chainCert) &&
                Objects.equals(userCert, that.userCert);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chainCert, userCert);
    }
}
