/*
 * Describes an error or warning by category, numeric code, message and a map of extra details;
 * only category, errorCode and additionalInfo carry @SerializedName keys.
 */
package collision.telemetry;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ErrorDetails
{
    @SerializedName("category")
    private String category;

    @SerializedName("errorCode")
    private int errorCode;

    private String errorMessage = "";

    @SerializedName("additionalInfo")
    private Map<String, Object> additionalInfo = new HashMap<>();

    private boolean isWarning = false;

    public ErrorDetails( String category, int errorCode, boolean warning, String message, Map<String, Object> additionalInfo )
    {
        this.category = category;
        this.errorCode = errorCode;
        // A null message or map keeps the field defaults, an empty string and an empty HashMap, so
        // toString never prints null for these two.
        if(message != null)
            this.errorMessage = message;
        if(additionalInfo != null)
            this.additionalInfo = additionalInfo;
        this.isWarning = warning;
    }

    public int getErrorCode()
    {
        return errorCode;
    }


    @Override
    public String toString()
    {
        return "DEKError{" +
                "mCategory='" + category + '\'' +
                ", mErrorCode=" + errorCode +
                ", mErrorMessage='" + errorMessage + '\'' +
                ", mAdditionalInfo=" + additionalInfo +
                ", mIsWarning=" + isWarning +
                '}';
    }
}
