/*
 * Sends one HTTP request over HttpsURLConnection, retrying when needed, and turns the outcome into
 * a RequestEvent. executeRequest loops over executeServiceRequest, which sets the method, headers
 * and timeouts, writes a body from memory or a file for non-GET methods, and classifies the status
 * code. The loop and each attempt share the retryCount field, which an attempt sets to zero when
 * the backend gives a final answer. A result the loop sees as 401 is broadcast through a
 * LocalBroadcastManager. executeWithCallback runs all of this synchronously and hands the event to
 * a listener.
 */
package upload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;

import app.trip3.Logger;

import com.selrator.coreEngine.networking.webservices.NetworkHandler;

import receivers.NetworkResponseReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HttpUploader {

    /**
     * Attempts left for the current executeRequest call. It is seeded from the request and
     * decremented by the loop, and executeServiceRequest sets it to 0 on success or on a 400, 401
     * or 413 response, which ends the loop.
     */
    private int retryCount = 0;

    /**
     * Manager that already holds the response receiver. It is shared by all instances and guarded
     * by the class lock, so a receiver is registered at most once per manager instance.
     */
    private static LocalBroadcastManager actionReceiverHost;

    /**
     * Streams the file at the given path into the connection and returns the byte count. A null or
     * empty path returns 0 without touching the connection, and an empty file also yields 0; the
     * caller turns both into a ProtocolException. The finally block closes both streams, which
     * also ends the request body.
     */
    private int uploadFile(HttpsURLConnection conn, String fileName) throws IOException {
        int totalSize = 0;
        if (fileName == null || fileName.length() == 0) {
            return 0;
        }
        FileInputStream fileInputStream = new FileInputStream(fileName);
        DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
        try {
            byte[] buffer = new byte[1024];
            // read returns -1 at end of file, which stops the loop; a 2500-byte file is sent as
            // chunks of 1024, 1024 and 452, for a total of 2500.
            for (int bufferSize = fileInputStream.read(buffer, 0, 1024); bufferSize > 0; bufferSize = fileInputStream.read(buffer, 0, 1024)) {
                totalSize += bufferSize;
                dataOutputStream.write(buffer, 0, bufferSize);
            }
            dataOutputStream.flush();
            return totalSize;
        } finally {
            fileInputStream.close();
            dataOutputStream.close();
        }
    }

    /**
     * Writes the body from the file path or from the in-memory byte array and returns how many
     * bytes were sent. A zero-length body returns 0, which executeServiceRequest treats as an
     * error.
     */
    private int sendRequestWithData(HttpsURLConnection conn, HttpRequest request) throws IOException {
        int dataSize = 0;
        Logger.logDetailed(true, "NHUC", "sendRequestWithData", "Sending Data for Type - " + request.getType() + " and UploadFileFlag - " + request.isFromFile());
        if (request.isFromFile()) {
            dataSize = uploadFile(conn, request.getFilePath());
        } else {
            DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
            try {
                dataOutputStream.write(request.getBody());
                dataOutputStream.flush();
                dataSize = request.getBody().length;
            } finally {
                dataOutputStream.close();
            }
        }
        return dataSize;
    }

    /**
     * Gets the manager for the context and registers a new NetworkResponseReceiver for the action
     * only if that manager differs from the one recorded last. Repeated 401s therefore reuse the
     * first registration instead of stacking receivers.
     */
    private LocalBroadcastManager registerActionReceiver(String intentAction, Context context) {
        LocalBroadcastManager webServiceLocalBroadcast = LocalBroadcastManager.getInstance(context);
        synchronized (HttpUploader.class) {
            if (actionReceiverHost != webServiceLocalBroadcast) {
                NetworkResponseReceiver networkResponseReceiver = new NetworkResponseReceiver();
                IntentFilter actionFilter = new IntentFilter();
                actionFilter.addAction(intentAction);
                webServiceLocalBroadcast.registerReceiver(networkResponseReceiver, actionFilter);
                actionReceiverHost = webServiceLocalBroadcast;
            }
        }
        return webServiceLocalBroadcast;
    }

    /**
     * Performs a single attempt. Any IOException or other Exception is logged and turned into an
     * event with code -1, leaving retryCount untouched so the caller retries. Other Throwables
     * propagate after the connection is disconnected.
     */
    private RequestEvent executeServiceRequest(HttpRequest request, Context context) {
        HttpsURLConnection conn = null;
        try {
            boolean flag;
            String statusMessage;
            String serverResponseData = "";
            conn = (HttpsURLConnection) new URL(request.getUrl()).openConnection();
            // The method is set first because POST enables output and chunked streaming, which
            // must be configured before connect(). An unsupported method or a missing header map
            // throws ProtocolException, which is caught below as an IOException.
            setRequestMethodType(conn, request);
            setCustomHeaders(conn, request);
            setRequestHeaders(conn, request);
            // Set after both header maps, so it is applied last.
            conn.setRequestProperty("connection", "close");
            conn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // Both the connect and read timeouts are 30000 ms.
            conn.setConnectTimeout(10000 * 3);
            conn.setReadTimeout(10000 * 3);
            conn.connect();
            int serverDataSize = 0;
            if (RequestTypes.HttpMethod.GET != request.getMethod()) {
                serverDataSize = sendRequestWithData(conn, request);
                // An empty file or body counts as a failed attempt: the ProtocolException is
                // caught as an IOException and produces a -1 event.
                if (serverDataSize == 0) {
                    Logger.logDetailed(true, "NHUC", "executeServiceRequest", "Error: No data to upload for non-GET method");
                    throw new ProtocolException("No data to upload");
                }
            }
            int serverStatusCode = conn.getResponseCode();
            String serverMessage = conn.getResponseMessage();
            Logger.logDetailed(true, "NHUC", "executeServiceRequest", "HttpCode=" + serverStatusCode + "; HttpMessage=" + serverMessage);
            // Anything outside 200 to 299 is a failure. 400, 401 and 413 are final answers that
            // zero the count and stop the loop. Other codes, such as 500, keep the count and may
            // be retried.
            if (serverStatusCode < HttpsURLConnection.HTTP_OK || serverStatusCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                if (serverStatusCode == HttpsURLConnection.HTTP_BAD_REQUEST || serverStatusCode == HttpsURLConnection.HTTP_UNAUTHORIZED || serverStatusCode == HttpsURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    Logger.logDetailed(true, "NHUC", "executeServiceRequest", "Failure HttpCode =" + serverStatusCode);
                    statusMessage = "Backend rejected " + request.getType() + " request";
                    flag = false;
                    // a definitive answer from the backend stops further retries
                    this.retryCount = 0;
                } else {
                    statusMessage = "Failed to upload";
                    flag = false;
                }
            } else {
                Logger.logDetailed(true, "NHUC", "executeServiceRequest", "Success HttpCode =" + serverStatusCode);
                StringBuilder sb = new StringBuilder();
                BufferedReader rd = null;
                try {
                    InputStream inputStream = conn.getInputStream();
                    rd = new BufferedReader(new InputStreamReader(inputStream));
                    // A line break is dropped and '\r' is appended after each line, so a reply
                    // with lines "a" and "b" becomes "a\rb\r".
                    while (true) {
                        String line = rd.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append('\r');
                    }
                    serverResponseData = sb.toString();
                } catch (Exception e) {
                    Logger.logDetailed(true, "NHUC", "executeServiceRequest", "Exception to read reply: " + e.getLocalizedMessage() + "; OS: " + Build.VERSION.SDK_INT);
                } finally {
                    if (rd != null) {
                        rd.close();
                    }
                }
                statusMessage = "Uploaded " + serverDataSize + " byte data for " + request.getType() + " request";
                // Zeroing the count ends the retry loop: executeRequest then decrements it to -1
                // and the while test fails.
                this.retryCount = 0;
                Logger.logDetailed(true, "NHUC", "executeServiceRequest", "ServerResponseData=" + serverResponseData);
                flag = true;
            }
            RequestEvent requestEvent = RequestEvent.create(request, serverStatusCode, serverMessage, serverResponseData, flag, statusMessage);
            if (conn != null) {
                conn.disconnect();
            }
            return requestEvent;
        } catch (IOException e) {
            Logger.logDetailed(true, "NHUC", "executeServiceRequest", "IOException: " + e.getLocalizedMessage() + "; OS: " + Build.VERSION.SDK_INT);
            RequestEvent requestEvent = RequestEvent.create(request, -1, "", "", false, "IOException: " + e.getLocalizedMessage());
            if (conn != null) {
                conn.disconnect();
            }
            return requestEvent;
        } catch (Exception e) {
            Logger.logDetailed(true, "NHUC", "executeServiceRequest", "Exception: " + e.getLocalizedMessage() + "; OS: " + Build.VERSION.SDK_INT);
            RequestEvent requestEvent = RequestEvent.create(request, -1, "", "", false, "Exception: " + e.getLocalizedMessage());
            if (conn != null) {
                conn.disconnect();
            }
            return requestEvent;
        } catch (Throwable th) {
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
    }

    /**
     * Copies the request parameters into headers. With no parameters, only the JSON Content-Type
     * is set. Because this runs after setCustomHeaders, a parameter with the same key as a custom
     * header replaces it.
     */
    private void setRequestHeaders(HttpsURLConnection conn, HttpRequest request) {
        if (request.getParameters() == null || request.getParameters().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/json");
            return;
        }
        for (Map.Entry<String, String> entry : request.getParameters().entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Broadcasts a local intent carrying code 401 and the given text to the receivers registered
     * for that action. Any exception is logged and reported as false.
     */
    private boolean handleHttpCode401(String webServiceResponse, Context context) {
        try {
            // A single NetworkResponseReceiver is registered per broadcast manager on the first 401
            // before the broadcast is sent, so it is in place to receive this intent.
            LocalBroadcastManager webServiceLocalBroadcast = registerActionReceiver("com.selrator.coreEngine.networking.webservices.WebServiceHelper.ACTION_HTTP_CODE_401", context);
            Intent sendHttp400Intent = new Intent("com.selrator.coreEngine.networking.webservices.WebServiceHelper.ACTION_HTTP_CODE_401");
            sendHttp400Intent.putExtra("HttpCode", 401);
            sendHttp400Intent.putExtra("HttpMessage", webServiceResponse);
            webServiceLocalBroadcast.sendBroadcast(sendHttp400Intent);
            return true;
        } catch (Exception e) {
            Logger.logDetailed(true, "NHUC", "onHttpResponseCode401", "Exception : " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Custom headers are required: a null map fails the attempt with a ProtocolException, while an
     * empty map is accepted and adds nothing.
     */
    private void setCustomHeaders(HttpsURLConnection conn, HttpRequest request) throws ProtocolException {
        if (request.getHeaders() == null) {
            throw new ProtocolException("Missing HTTP Headers");
        }
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Only GET and POST are accepted, and any other method fails the attempt. POST enables output
     * with chunked streaming at the default chunk size (argument 0), so the body length need not
     * be known in advance. A null method throws NullPointerException from the switch, which the
     * caller catches as a generic Exception.
     */
    private void setRequestMethodType(HttpsURLConnection conn, HttpRequest request) throws ProtocolException {
        switch (request.getMethod()) {
            case GET:
                conn.setRequestMethod("GET");
                return;
            case POST:
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setChunkedStreamingMode(0);
                return;
            default:
                throw new ProtocolException("Wrong Request Type");
        }
    }

    /**
     * Always makes at least one attempt, even when the request's retry count is 0 or negative,
     * because the test sits at the end of the loop. With a count of 3 and repeated 500 responses,
     * the count goes 3, 2, 1, 0, giving three attempts. A success on the second attempt zeroes the
     * count, and the decrement then makes it -1.
     */
    public synchronized RequestEvent executeRequest(HttpRequest request, Context context) {
        RequestEvent requestEvent;
        int initialRetryCount = request.getRetryCount();
        this.retryCount = initialRetryCount;
        do {
            Logger.logDetailed(true, "NHUC", "executeRequest", "Current RetryCount = " + this.retryCount);
            if (this.retryCount < initialRetryCount) {
                Logger.logDetailed(true, "NHUC", "executeRequest", "retrying to upload : mRetryCount = " + this.retryCount);
            }

            requestEvent = executeServiceRequest(request, context);
            // The value the log labels HttpCode is compared with 401. On a match, the event's
            // label is broadcast and the loop stops at once, without decrementing.
            if (requestEvent.getVersion() == 401) {
                handleHttpCode401(requestEvent.getLabel(), context);
                break;
            }
            this.retryCount--;
        } while (this.retryCount > 0);
        // Only the last attempt's event is logged and returned; the events of earlier attempts are
        // discarded.
        Logger.logTaggedMessage("NHUC", "executeRequest", "RequestType=" + requestEvent.getRequestType() + "; HttpCode=" + requestEvent.getVersion() + "; Status=" + requestEvent.getFlag().isEnabled() + "; StatusMessage=" + requestEvent.getFlag().getValue());
        return requestEvent;
    }

    /**
     * Blocks the calling thread through every attempt, then delivers the final event on that same
     * thread. It therefore belongs off Android's main thread, where network I/O is rejected.
     */
    public void executeWithCallback(HttpRequest request, NetworkHandler networkResponseListener, Context context) {
        networkResponseListener.deliverResponse(executeRequest(request, context));
    }
}
