/*
 * Turns a list of NetworkLog records into a JSONArray with one compact object per record, in list
 * order, using short keys. toJsonArray builds each object and calls the helpers for the nested
 * error, gRPC, request and response parts. Each helper returns null when it has nothing to add,
 * and the caller then leaves that key out. Every item must be a NetworkLog because each one is
 * cast without a check. The start time under "bg" is the one key written for every record.
 */
package apm.json;

import android.text.TextUtils;

import com.instabug.apm.cache.model.NetworkLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLogJsonConverter implements JsonConverter {

    /**
     * Strips every '[' and ']' from the string, so "[text/html]" becomes "text/html"; both
     * patterns are regexes, which is why the opening bracket is escaped.
     */
    private String removeBrackets(String s) {
        return s.replaceAll("\\[", "").replaceAll("]", "");
    }

    /**
     * Returns null when there is no error message and the client error code is 0 or less, so
     * toJsonArray can fall back to the status code; a null message with code 7 gives {"c":7}.
     */
    private JSONObject createErrorJson(NetworkLog networkLog) throws JSONException {
        String error = networkLog.getErrorMessage();
        int errorCode = networkLog.getClientErrorCode();

        if (error != null || errorCode > 0) {
            JSONObject json = new JSONObject();

            if (error != null) {
                json.put("e", error);
            }

            if (errorCode > 0) {
                json.put("c", errorCode);
            }

            return json;
        }
        return null;
    }

    /**
     * Wraps a non-null gRPC message as {"m": message}; in toJsonArray its presence also allows a
     * response code of 0 to be written.
     */
    private JSONObject createGrpcJson(NetworkLog networkLog) throws JSONException {
        String grpcMessage = networkLog.getGrpcMessage();
        if(grpcMessage != null){
            JSONObject json = new JSONObject();
            json.put("m", grpcMessage);
            return json;
        }
        return null;
    }

    /**
     * Returns null only when the body size is 0 or less and both content type and headers are
     * null; otherwise each part that is present is added, with brackets stripped from the header
     * and content-type strings.
     */
    private JSONObject createRequestJson(NetworkLog networkLog) throws JSONException {
        if (networkLog.getRequestBodySize() <= 0 && networkLog.getRequestContentType() == null && networkLog.getRequestHeaders() == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        if (networkLog.getRequestBodySize() > 0) {
            json.put("ps",networkLog.getRequestBodySize());
        }

        String host = networkLog.getRequestHeaders();
        if (host != null) {
            json.put("h",removeBrackets(host));
        }

        String contentType = networkLog.getRequestContentType();
        if (contentType != null) {
            json.put("ct",removeBrackets(contentType));
        }

        return json;
    }

    /**
     * Response-side counterpart of createRequestJson, reading the response body size, headers and
     * content type under the same keys.
     */
    private JSONObject createResponseJson(NetworkLog networkLog) throws JSONException {
        if (networkLog.getResponseBodySize() <= 0 && networkLog.getResponseContentType() == null && networkLog.getResponseHeaders() == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        if (networkLog.getResponseBodySize() > 0) {
            json.put("ps",networkLog.getResponseBodySize());
        }

        String host = networkLog.getResponseHeaders();
        if (host != null) {
            json.put("h",removeBrackets(host));
        }

        String contentType = networkLog.getResponseContentType();
        if (contentType != null) {
            json.put("ct",removeBrackets(contentType));
        }

        return json;
    }

    @Override
    public JSONArray toJsonArray(List items) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (Object item : items) {
            NetworkLog networkLog = (NetworkLog) item;
            JSONObject network = new JSONObject();

            // The method is lowercased, so "GET" is written as "get".
            if (networkLog.getMethod() != null) {
                network.put("m",networkLog.getMethod().toLowerCase());
            }

            if (networkLog.getUrl() != null) {
                network.put("u",networkLog.getUrl());
            }

            // TextUtils.isEmpty covers both null and "", so an empty radio or carrier value is
            // left out.
            if (!TextUtils.isEmpty(networkLog.getRadio())) {
                network.put("ra",networkLog.getRadio());
            }

            if (!TextUtils.isEmpty(networkLog.getCarrier())) {
                network.put("ca",networkLog.getCarrier());
            }

            int responseCode = networkLog.getResponseCode();

            JSONObject grpcNetwork = createGrpcJson(networkLog);
            boolean hasGrpcBlob = grpcNetwork != null;
            if (hasGrpcBlob){
                network.put("grpc",grpcNetwork);
            }

            // An error object takes the place of the status code, so "sc" is never written next to
            // "cse". Otherwise code 200 gives "sc":200, and code 0 is written only when a gRPC
            // message exists.
            JSONObject error = createErrorJson(networkLog);
            if (error != null) {
                network.put("cse",error);
            } else if(responseCode >= 0 && (hasGrpcBlob || responseCode > 0)){
                // A negative response code means there is none, so no sc key is added.
                network.put("sc",responseCode);
            }

            JSONObject request = createRequestJson(networkLog);
            if (request != null) {
                network.put("rq",request);
            }

            JSONObject response = createResponseJson(networkLog);
            if (response != null) {
                network.put("rs",response);
            }

            // Response time is written only when it is positive, but the start time below is
            // written even when it is 0.
            if (networkLog.getResponseTime() > 0) {
                network.put("rt",networkLog.getResponseTime());
            }

            long startedAt = networkLog.getStartTime();
            network.put("bg",startedAt);

            if (networkLog.getStatus() != null) {
                network.put("st",networkLog.getStatus());
            }

            if(networkLog.getAttributes()!=null){
                network.put("att",new JSONObject(networkLog.getAttributes()));
            }

            String graphqlName = networkLog.getGraphQlQueryName();
            if (graphqlName!=null){
                JSONObject gqlJson = new JSONObject();
                gqlJson.put("qn",graphqlName);
                network.put("gql",gqlJson);
            }

            String sseError = networkLog.getServerSideEventError();

            if(sseError!=null){
                JSONObject sseJson = new JSONObject();
                sseJson.put("e", sseError);
                network.put("sse",sseJson);
            }

            jsonArray.put(network);
        }
        return jsonArray;
    }
}
