/*
 * Holds the collision AMD settings in the shape Gson reads and writes for the manager's stored
 * copies, with value equality and a readable form for logs.
 */
package collision8

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CollisionAmdConfiguration(
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("enableHFUpload")
    var enableHFUpload: Boolean = false,
    @SerializedName("eventConfig")
    var eventConfig: JsonObject? = null
) {

    /**
     * eventConfig uses JsonObject.equals, which compares members, so two separately parsed
     * identical event configs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollisionAmdConfiguration) return false

        if (enabled != other.enabled) return false
        if (enableHFUpload != other.enableHFUpload) return false
        if (eventConfig != other.eventConfig) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        // Combines the fields with multiplier 31; e.g. enabled=true, enableHFUpload=false,
        // eventConfig=null gives 31*(31*1+0)+0 = 961.
        result = 31 * result + if (enableHFUpload) 1 else 0
        result = 31 * result + (eventConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels differ from the JSON keys; this text is what the manager's log lines print.
        return "CollisionAMDConfiguration(" +
                "collisionAMDEnabled=$enabled, " +
                "collisionAMDEnableHFUpload=$enableHFUpload, " +
                "eventConfig=$eventConfig" +
                ")"
    }
}
