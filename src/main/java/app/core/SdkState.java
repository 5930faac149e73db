/*
 * Keeps SDK configuration and runtime flags in one lazily created instance, reached through
 * getInstance and shared by every caller in the process. Most members read or write a single
 * mutable field, with no locking beyond instance creation. Two methods hold real logic:
 * resolveLocale prefers an explicit override before falling back to the device or JVM locale, and
 * addScreenshot keeps a small insertion-ordered map of screenshot URIs to ids by evicting the
 * oldest entry. The attachments list, listener set and screenshot map are handed out as live
 * objects, so changes made through them are seen by all users.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.instabug.library.Platform;
import com.instabug.library.model.Report;

import files.UriChecker;
import reporting.Reporter;
import features.Features;
import onboarding2.ReleaseStage;
import settings.ColorTheme;
import settings.Config;
import settings.ConfigProvider;
import settings.Feature;
import settings.ReportCallbacks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Process-wide singleton holding SDK configuration values and runtime flags.
 */
public class SdkState {

    /**
     * The shared instance, created on the first getInstance call; nothing in this class resets it.
     */
    private static SdkState sBullshitState;
    private ColorTheme colorTheme = ColorTheme.InstabugColorThemeLight;
    private ReleaseStage environment = ReleaseStage.LIVE;
    private Locale locale;
    private Locale overrideLocale;
    /**
     * Colors are packed ARGB ints as Android uses them; the leading 0xff byte makes both defaults
     * fully opaque.
     */
    private int primaryColor = 0xff0d7aff;
    private int secondaryColor = 0xffc5c6c7;
    private boolean debugMode = false;
    private String appToken = null;
    private Config config;
    private Bitmap headerImage;
    private Bitmap logo;
    private Report.OnReportCreatedListener reportListener;
    private boolean trackingEnabled = false;

    private boolean enabled = true;

    private boolean sdkActive;
    private int retryCount = -2;

    private boolean inProgress = false;
    private boolean ready = false;

    private long startTime;

    private boolean recording = false;
    private boolean shakeEnabled = false;

    private boolean screenshotEnabled = true;
    private boolean locked = false;
    private boolean lockedOrientation = false;
    private Feature.FeatureState feature = Feature.FeatureState.DISABLED;

    /** Entries are held weakly and disappear once no longer referenced elsewhere. */
    private final Collection weakListeners = Collections.newSetFromMap(new WeakHashMap<>());

    private boolean autoDetect = true;
    @Platform
    private int platform = 2;

    /**
     * Package-private with no setter, so code in app.core changes it directly; getReportType only
     * reads it.
     */
    int reportType = 1;

    private boolean shown = false;

    private boolean dimmed = false;
    private ArrayList attachments = new ArrayList();

    /** Holds at most three entries, in insertion order. */
    private final LinkedHashMap screenshotsByUri = new LinkedHashMap(3);

    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private SdkState() {
    }

    /**
     * Synchronized so that two threads making the first call together still create one instance;
     * later reads and writes of the fields are not guarded by this lock.
     */
    public static synchronized SdkState getInstance() {
        if (sBullshitState == null) {
            sBullshitState = new SdkState();
        }
        return sBullshitState;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public Locale getLocale() {
        return locale;
    }

    public Feature.FeatureState getFeatureState() {
        return feature;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Config getConfig() {
        return config;
    }

    public Bitmap getHeaderImage() {
        return headerImage;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    /**
     * Returns the live map, not a copy; entries put through this reference skip the three-entry
     * eviction done in addScreenshot.
     */
    public LinkedHashMap getScreenshotsByUri() {
        return screenshotsByUri;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setLockedOrientation(boolean lockedOrientation) {
        this.lockedOrientation = lockedOrientation;
    }

    void setSdkActive(boolean sdkActive) {
        this.sdkActive = sdkActive;
    }

    public Bitmap getLogo() {
        return logo;
    }

    void setScreenshotEnabled(boolean screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
    }

    public int getReportType() {
        return reportType;
    }

    void setRecording(boolean recording) {
        this.recording = recording;
    }

    public Features getFeatures() {
        return null;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    Report.OnReportCreatedListener getReportListener() {
        return reportListener;
    }

    public ReportCallbacks getReportCallbacks() {
        return null;
    }

    public ConfigProvider getConfigProvider() {
        return null;
    }

    @Platform
    public int getPlatform() {
        return platform;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Live set; its size can shrink between two reads as referents are garbage-collected.
     */
    public Collection getWeakListeners() {
        return weakListeners;
    }

    public boolean isReady() {
        return ready;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public boolean isAutoDetect() {
        return autoDetect;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public Reporter getReporter() {
        return null;
    }

    public boolean isLockedOrientation() {
        return lockedOrientation;
    }

    public ReleaseStage getEnvironment() {
        return environment;
    }

    boolean isSdkActive() {
        return sdkActive;
    }

    boolean isScreenshotEnabled() {
        return screenshotEnabled;
    }

    boolean isRecording() {
        return recording;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Swaps in a new list instead of emptying the old one, so a list obtained earlier from
     * getAttachments keeps its old contents and no longer sees later additions.
     */
    public void clearAttachments() {
        this.attachments =  new ArrayList();
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Resolution order is override, then the context's configuration, then the JVM default when
     * context is null. The locale stored by setLocale is not consulted here. On API 24 and above
     * the first entry of the locale list is used; older versions read the single configuration
     * locale.
     */
    public Locale resolveLocale(Context context) {
        // Read into a local once so the null check and the return see the same value even if
        // setOverrideLocale runs meanwhile.
        Locale overrideLocale = this.overrideLocale;
        if (overrideLocale != null) {
            return overrideLocale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (context != null)
                ? context.getResources().getConfiguration().getLocales().get(0)
                : Locale.getDefault();
        } else {
            return (context != null)
                ? context.getResources().getConfiguration().locale
                : Locale.getDefault();
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Stores nothing unless UriChecker.isWithinLimit(path, 5.0) accepts the URI. Example: holding
     * A, B, C, adding D evicts A and leaves B, C, D; adding B again evicts nothing and only
     * replaces B's uuid.
     */
    public void addScreenshot(Uri path, String uuid) {
        if (screenshotsByUri != null &&UriChecker.isWithinLimit(path,5.0)){
            // when full, evict the oldest entry to make room for a new key
            if (screenshotsByUri.size() == 3 && !screenshotsByUri.containsKey(path)){
                // LinkedHashMap iterates keys in insertion order, so the first key is the oldest
                // one added.
                Uri oldest = (Uri) screenshotsByUri.keySet().iterator().next();
                screenshotsByUri.remove(oldest);
            }
          // Putting an existing key updates its value but keeps its original position in the
          // order, so a re-added URI is not treated as newest.
          screenshotsByUri.put(path,uuid);
        }
    }

    public void setAppToken(String token) {
        this.appToken = token;
    }

    /**
     * Only getLocale reads this value; resolveLocale uses the override and the context instead.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setEnvironment(ReleaseStage environment) {
        this.environment = environment;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    /**
     * Fixed at 30000; no field or setter here changes it.
     */
    public int getRequestTimeout() {
        return 30000;
    }

    /**
     * A non-null value wins over everything else in resolveLocale; passing null makes it fall back
     * to the context or JVM locale again.
     */
    public void setOverrideLocale(Locale locale) {
        this.overrideLocale = locale;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

}
