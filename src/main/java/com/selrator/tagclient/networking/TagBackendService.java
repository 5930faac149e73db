/*
 * Retrofit endpoints for the tag backend. They issue a user certificate from a certificate signing
 * request, post log entries, and ingest either paired trip metadata or a batch of unpaired trip
 * metadata. Every call is a POST under the shared service prefix and returns a Call that the
 * caller must execute or enqueue.
 */
package com.selrator.tagclient.networking;

import com.selrator.tagclient.networking.models.CSRRequest;
import com.selrator.tagclient.networking.models.FullPolicy;
import com.selrator.tagclient.networking.models.LogContent;
import com.selrator.tagclient.networking.models.PairedTripMetadata;
import com.selrator.tagclient.networking.models.UnpairedTripMetadata;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit API interface
 */
public interface TagBackendService {

    String TAG_SERVICES = "tagendpoints-v1";

    String CSR_PATH = TAG_SERVICES + "/api/cert/issueUserCert/{company}/{userId}";
    String LOGGING_PATH = TAG_SERVICES + "/api/log";
    String PAIRED_METADATA_PATH = TAG_SERVICES + "/api/metadata/ingestPairedTrip";
    String UNPAIRED_METADATA_PATH = TAG_SERVICES + "/api/metadata/ingestListOfUnPairedTrips";

    @POST(CSR_PATH)
    Call<FullPolicy> postCSR(
            @Path("company") String company,
            @Path("userId") String userId,
            @Body CSRRequest csrRequest
    );

    @POST(LOGGING_PATH)
    Call<Void> postLog(@Body LogContent log);


    /**
     * The JSON content type header is declared only on the two metadata posts.
     */
    @Headers("Content-Type: application/json")
    @POST(PAIRED_METADATA_PATH)
    Call<Void> postPairedTrip(@Body PairedTripMetadata request);


    @Headers("Content-Type: application/json")
    @POST(UNPAIRED_METADATA_PATH)
    Call<Void> postUnpairedTrip(@Body List<UnpairedTripMetadata> requests);


}
