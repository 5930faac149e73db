/*
 * Services a receiver relies on: logging with an enable flag, tag and method name, plus time zone,
 * settings, storage, error reports, stopping a trip and speed-event notification.
 */
package app.sensor3;

import app.events.SpeedEvent;
import app.settings.SettingsHolder;
import collision.telemetry.ErrorDetails;
import app.config.Storage;

import java.util.TimeZone;

public interface ReceiverContext
{
    TimeZone getTimeZone();

    void stopTrip(int firstRate, int secondRate);


    boolean isEnabled();

    SettingsHolder getSettings();

    void setSettings(ErrorDetails message);

    void log(boolean enabled, String tag, String method, String... messages);

    Storage getStorage();

    void reportError(String... messages);

    void onEventOccurred( SpeedEvent location);
}
