/*
 * Steps one engine through its start checks. Each step supplies one more missing precondition and
 * expects startEngine to refuse again, with the error code the listener collects, until the last
 * step starts the engine. Each fix stays in place for the following steps, so the order of steps
 * matters. Only phone runs first: GPS, Play services and storage are added along the way.
 */
package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import app.storage2.DataStore2;
import app.trip3.ErrorManager;
import host.PlayServices;

/** Engine start: each check in turn holds the start back with its error, then the engine idles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class EngineStartTest {

    @Test
    public void startEngineChecksGpsActiveStateCredentialsPlayServicesAndStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.phone(app);
        // Background location is denied, so the final, successful start still reports 70001.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        List<Integer> errors = new ArrayList<>();
        // Collects every error code reported during the steps, so later assertions look for a code
        // anywhere in the list.
        ErrorManager.getInstance().addListener(e -> errors.add(e.getErrorCode()));
        DEMDrivingEngineManager dem = DEMDrivingEngineManager.getInstance();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());

        pm.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        assertFalse(dem.startEngine());
        // A refused start leaves the engine mode at 3, as it still is after the Play services
        // step.
        assertEquals(3, dem.getEngineMode());

        pm.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        DataStore2.setActiveState(app, false);
        assertFalse(dem.startEngine());

        DataStore2.setActiveState(app, true);
        // Active but without credentials: the start is refused with 60001.
        assertFalse(dem.startEngine());
        assertTrue(errors.contains(60001));

        assertTrue(dem.setArityCredentials("user", "device", "token"));
        // With credentials set, the next refusal reports 10007. Installing the Play services
        // package below moves past it.
        assertFalse(dem.startEngine());
        assertTrue(errors.contains(10007));

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        pm.installPackage(gms);
        assertFalse(dem.startEngine());
        assertTrue(errors.contains(90001));
        assertEquals(3, dem.getEngineMode());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // With mounted storage and free blocks, every check passes and the engine mode becomes 0.
        assertTrue(dem.startEngine());
        assertEquals(0, dem.getEngineMode());
        // Without the location permission the engine still starts, and says what it lacks.
        assertTrue(errors.contains(70001));
    }
}
