/*
 * Validates a candidate Storage against fixed numeric ranges and makes it the current
 * configuration only when every check passes. validate appends one message per failed check to a
 * shared errors list and judges the result by whether that list is empty. setConfiguration calls
 * validate, then either swaps in the new Storage or, with a logger present, reports the collected
 * messages in an ErrorDetails and clears the list. The no-argument constructor leaves the logger
 * null, so every logging step in setConfiguration is skipped for that instance.
 */
package app.settings;

import collision.telemetry.ErrorDetails;
import app.config.Storage;
import app.sensor3.ReceiverContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private Storage config;
    private List<String> errors;
    private final ReceiverContext logger;

    public ConfigManager() {
        this.config = new Storage();
        this.logger = null;
        this.errors = new ArrayList();
    }

    /**
     * receiverContext must not be null, because the constructor logs through it straight away.
     */
    public ConfigManager(ReceiverContext receiverContext) {
        this.logger = receiverContext;
        this.config = new Storage();
        this.errors = new ArrayList();
        this.logger.log(false, "C_MAN", "constructor");
    }

    public Storage getConfig() {
        return this.config;
    }

    /**
     * Each check adds its own message instead of returning early, so one call can report several
     * problems; only a null config returns at once. The result is true only when the errors list
     * is empty after all checks, and only setConfiguration empties it, after a failed validation.
     */
    public boolean validate(Storage conifg) {
        boolean valid = false;
        if (conifg == null) {
            this.errors.add("Configuration is null");
            return false;
        }
        // Equal values fail: a maximum of 80 with a limit of 80 adds the message.
        if (conifg.getMaximumPermittedSpeed() <= conifg.getSpeedLimit()) {
            this.errors.add("Maximum permitted speed should be above speed limit");
        }
        // Strict bound: 180 fails and 181 passes.
        if (conifg.getMaxTripRecordingTime() <= 180) {
            this.errors.add("Maximum trip recording time should be greater than 180 seconds");
        }
        if (conifg.getMaxTripRecordingDistance() <= 0.0f) {
            this.errors.add("Maximum trip recording distance should be above 0");
        }
        if (((double) conifg.getBrakingThreshold()) < 1.0d || ((double) conifg.getBrakingThreshold()) > 5.0d) {
            this.errors.add("Braking threshold should be between 1 and 5");
        }
        if (((double) conifg.getAccelerationThreshold()) < 1.0d || ((double) conifg.getAccelerationThreshold()) > 5.0d) {
            this.errors.add("Acceleration threshold should be between 1 and 5");
        }
        if (conifg.getAirplaneModeDuration() < 30 || conifg.getAirplaneModeDuration() > 600) {
            this.errors.add("Airplane mode duration should be between 30 seconds and 600 seconds");
        }
        if (((double) conifg.getTripDataSaveDistance()) < 0.5d || ((double) conifg.getTripDataSaveDistance()) > 10.0d) {
            this.errors.add("Distance for saving trip data should be between 0.5 and 10.0 miles");
        }
        if (this.errors.size() == 0) {
            valid = true;
        }
        return valid;
    }

    public List<String> getErrors() {
        return this.errors;
    }

    public boolean setConfiguration(Storage config) {
        if (validate(config)) {
            this.config = config;
            if (this.logger != null) {
                this.logger.reportError(config.toString());
            }
            return true;
        }
        if (this.logger != null) {
            Map<String, Object> details = new HashMap();
            details.put("ConfigurationInvalidParam", this.errors);
            ErrorDetails errorDetails = new ErrorDetails("ErrorTripConfiguration", 200001, false, "Configuration values are unrealistic or contradictory. ", details);
            this.logger.log(false, "C_MAN", "setConfiguration", "Configuration values are unrealistic or contradictory. " + errorDetails.toString());
            this.logger.setSettings(errorDetails);
        }
        this.errors.clear();
        return false;
    }
}
