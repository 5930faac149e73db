package app.trip4;

import app.sensor2.GpsFix;

public class GeoMath {
    public static void updateDerivedValues(GpsFix fix) {
        double distanceMeters=GeoMath2.distanceMeters(fix.getPreviousLatitude(), fix.getPreviousLongitude(), fix.getLatitude(), fix.getLongitude());
        // The distance from the previous point in miles; 1609.344 m gives about 1.0.
        fix.setDistance(GeoMath2.metersToMiles((float) distanceMeters));
        fix.setStationary(isStationary(fix.getPreviousAccuracy(), fix.getGpsAccuracy()));
    }
    public static void applyLocation(GpsFix fix, double latitude, double longitude, float speed){
        // Exactly (0,0) is treated as no fix, and the fix is left unchanged, derived values
        // included.
        if(latitude==0.0&&longitude==0.0){
            return;
        }
        fix.setPreviousLatitude(latitude);
        fix.setPreviousLongitude(longitude);
        fix.setPreviousAccuracy(speed);
        updateDerivedValues(fix);

    }
    // Accurate fixes count as stationary; otherwise speed and accuracy must lie within 5 of each other.
    static boolean isStationary(float accelerometerSpeed, float gpsAccuracy) {
        boolean isStationary = true;
        // Accuracy at or below 20 wins over any speed. Otherwise, speed 18 with accuracy 22
        // differs by 4 and is stationary, while speed 10 with accuracy 30 differs by 20 and is
        // moving.
        if (gpsAccuracy <= 20) {
            isStationary = true;
        } else if (gpsAccuracy > 20 && accelerometerSpeed > 20) {
            isStationary = false;
        } else {
            float diff = Math.abs(accelerometerSpeed - gpsAccuracy);
            isStationary = diff > 5 ? false : true;
        }
        return isStationary;
    }
}
