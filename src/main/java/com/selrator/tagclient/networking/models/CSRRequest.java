/*
 * A bare request body with one public field, set directly before sending.
 */
package com.selrator.tagclient.networking.models;

/**
 * Body of the certificate signing request: the CSR that the keychain generator made.
 */
public class CSRRequest {
    public String csr;
}
