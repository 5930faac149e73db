/*
 * Wraps a single reason code string as a Gson-serialized request body.
 */
package app.trip2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying a reject reason code.
 */
public class RejectReasonBody {

  /**
   * Sent under the JSON key rejectReasonCode.
   */
  @Expose
  @SerializedName("rejectReasonCode")
  private String rejectReasonCode;

  public RejectReasonBody(String rejectReasonCode) {
    this.rejectReasonCode = rejectReasonCode;
  }

}
