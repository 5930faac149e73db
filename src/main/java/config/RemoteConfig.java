/*
 * The constructor reads the configuration file from the internal assets folder with Gson and logs
 * any failure. It falls back to a default PersonalizationResponseModel, so model is never null.
 * Many getters return that same model under different names, while each feature flag reads a
 * section's enable field and treats only the value 1 as on. The file is never read again, so
 * changes on disk show only in a new instance.
 */
package config;

import android.content.Context;

import com.google.gson.Gson;
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.Gamification;
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.MigrationText;
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import app.format.AssetCopier;
import app.personalization.InformationType;
import log.Logger;

/**
 * The personalization configuration of the activated organization. It is read once, at
 * construction, from the configuration file that the personalization download stored in the
 * internal assets folder; without a readable file the defaults of PersonalizationResponseModel
 * apply. A new instance is built after each download.
 */
public class RemoteConfig {
    /**
     * Final and set once in the constructor, and every alias getter returns this same object.
     */
    private final PersonalizationResponseModel model;
    /**
     * Recorded before the fallback replaces a null result, so it tells a parsed file apart from
     * defaults.
     */
    private final boolean loaded;

    public RemoteConfig(Context context) {
        PersonalizationResponseModel stored = null;
        try {
            File file = new File(new AssetCopier().getInternalAssetsPath(), InformationType.CONFIGURATION.getFileName());
            // A missing file, or a directory at that path, skips parsing and leaves stored null.
            if (file.isFile()) {
                // try-with-resources closes the reader even when parsing throws.
                try (Reader reader = new FileReader(file)) {
                    // Gson returns null for an empty file, which ends in the defaults just as a
                    // missing file does.
                    stored = new Gson().fromJson(reader, PersonalizationResponseModel.class);
                }
            }
        } catch (Exception e) {
            Logger.tag("remote-log-tag");
            Logger.error(e, "RemoteConfig: unable to read the stored configuration");
        }
        loaded = stored != null;
        model = loaded ? stored : new PersonalizationResponseModel();
    }

    /** True when the configuration came from a downloaded file rather than the defaults. */
    public boolean isConfigurationLoaded() {
        return loaded;
    }

    public PersonalizationResponseModel getConfig() {
        return model;
    }

    public PersonalizationResponseModel config() {
        return model;
    }

    public PersonalizationResponseModel getAppConfig() {
        return model;
    }

    public PersonalizationResponseModel appConfig() {
        return model;
    }

    public PersonalizationResponseModel getPersonalization() {
        return model;
    }

    public PersonalizationResponseModel getPersonalisation() {
        return model;
    }

    public PersonalizationResponseModel getPersonalizationModel() {
        return model;
    }

    public PersonalizationResponseModel getPersonalizationResponse() {
        return model;
    }

    public PersonalizationResponseModel getPersonalizationResponseModel() {
        return model;
    }

    public Gamification getGamification() {
        return model.getGamification();
    }

    public MigrationText getMigrationText() {
        return model.getMigrationText();
    }

    public boolean isGamificationFeatureEnabled() {
        // Only exactly 1 counts as enabled; 0, 2 or any other value reads as off.
        return model.getGamification().getEnable() == 1;
    }

    public boolean isScoringEnabled() {
        return model.getScore().getEnable() == 1;
    }

    public boolean isStreaksEnabled() {
        return model.getStreaks().getEnable() == 1;
    }

    public boolean isVehicleModeEnabled() {
        return model.getVehicleMode().getEnable() == 1;
    }

    /** Trip types are inferred only while vehicle mode is on. */
    public boolean isTripInference() {
        return isVehicleModeEnabled();
    }

    public boolean isSelectorIconEnabled() {
        return model.getIconCustomization().getEnable() == 1;
    }

    /** Bug reports are invoked by shaking the phone when user feedback is enabled. */
    public boolean isShakeEnabled() {
        return model.getUserFeedback().getEnable() == 1;
    }

    public boolean isMigrationEnabled() {
        return model.getMigration().getEnable() == 1;
    }

    public boolean stopTripRecording() {
        // Like the enable flags, only the value 1 turns this on, and it is read independently of
        // isMigrationEnabled.
        return model.getMigration().getStopTripRecording() == 1;
    }

    public String getMigrationClientId() {
        return model.getMigration().getClientId();
    }

    public String getMigrationClientSecret() {
        return model.getMigration().getClientSec();
    }

    /** The organization's configuration can turn the whole app off; HomeActivity then returns to the splash. */
    public boolean isAppDisabled() {
        // Read from the model's top level rather than from a section, with the same rule that only
        // 1 counts.
        return model.getAppDisabled() == 1;
    }

    /** Hex colour, without "#", of the selected tab. */
    public String getTabActiveColor() {
        // Taken from the colour scheme's action colour, so the active tab shares that colour.
        return model.getColourScheme().getAction();
    }
}
