/*
 * Holds two fixed lists of circular areas written as comma-separated text.
 */
package routes;

/**
 * Known places where ski runs and roller coasters produce collision-like motion, each entry
 * "latitude,longitude,radius in metres".
 */
public class SkiRoutes {
    /**
     * Each entry splits on commas into three numbers: "39.6403,-106.3742,4000" is latitude
     * 39.6403, longitude -106.3742 and a 4000 m radius.
     */
    public final String[] skiLocations = {
            "39.6403,-106.3742,4000",
            "50.1163,-122.9574,5000",
            "46.0207,7.7491,5000"
    };
    public final String[] rollerCoasterLocations = {
            "41.4822,-82.6835,1000",
            "34.4253,-118.5972,1000"
    };
}
