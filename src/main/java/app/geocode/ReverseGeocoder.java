package app.geocode;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * Accepts a list of coordinates (latitude and longitude) and asynchronously asks the Android
 * geocoder to find the corresponding addresses (locality, city, etc).
 * When asynchronous geocoding is complete, returns a list of Strings formatted
 * as <locality, state> for each lat/long pair
 * If geocoding fails for a given lat/long, the result for it is null.
 */

public class ReverseGeocoder implements ReverseGeocodeTask.GeocoderListener {

    /**
     * Implement this and register with the ReverseGeocodeTask to be notified when results are
     * ready
     */
    public interface ReverseGeocodeListener {
        void onResultsReady(List<String> results);
    }

    // listener to be notified when geocoding results are ready
    private ReverseGeocodeListener listener;

    // the context used to access the geocoding API
    private Context context;

    // list of coordinates be geocoded
    private List<Coordinate> coordinates;

    // the index into coordinates of the coordinate currently being processed
    private int index;

    // true while processing coordinates else false
    private boolean running;

    // the resulting String representations of addresses (<locality, state>)
    private List<String> results;

    /**
     * Kept so onAddressesResolved can check whether the current task was cancelled.
     */
    private AsyncTask<Double,Void,List<Address>> task;

    // tag used in log statements
    public static final String TAG = "e";

    /**
     * To create a new instance of ReverseGeocoder, a Context is required. The geocoding
     * service from Google uses the context to acquire resources needed to perform the
     * reverse geocoding.
     * @param context the context used to access the geocoding API
     */
    public ReverseGeocoder(Context context, ReverseGeocodeListener listener) {

        if (context == null) {
            throw new IllegalArgumentException("Context is required");
        }

        if (listener == null) {
            throw new IllegalArgumentException("ReverseGeocodeListener is required");
        }

        // Keeps the application context so running tasks do not hold an Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Perform asynchronous reverse geocoding on the list of points.
     * @param points list of lat/lon pairs to be geocoded
     */
    private void startGeocoding(List<Coordinate> points) {

        // Only one batch runs at a time. running is cleared when results are delivered or when
        // starting a task fails.
        if (running) {
            throw new IllegalStateException(TAG + " is already running and cannot process additional requests");
        }

        running = true;
        coordinates = points;
        index = 0;
        results = new ArrayList<>();

        geocodeCurrentCoordinate();
    }

    /**
     * Return a formatted representation of an address containing locality and state information.
     * If no usable elements of the address are present, return null.
     * @param addresses a list of Address objects obtained from the geocoding service
     * @return string representation of locality and state of the Address
     */
    private String formatAddress(List<Address> addresses) {


        // Only the first address is used, so a non-null list must hold at least one element.
        // onAddressesResolved checks for empty before calling this.
        if(addresses == null){
            return null;
        }

        StringBuilder formattedString = new StringBuilder();

        // an Address object has lots of information including lat/lon, locality, state, zip
        Address addr = addresses.get(0);

        if (addr==null) return null;

        String adminArea = addr.getAdminArea();

        // Without an admin area the result is always null, even when locality is present.
        if (!TextUtils.isEmpty(adminArea)) {
            // admin area is probably a state or territory or province
            String locality = addr.getLocality();
            if (TextUtils.isEmpty(locality)) {
                // if locality is empty, try thoroughfare
                locality = addr.getThoroughfare();
                if (TextUtils.isEmpty(locality)) {
                    // if thoroughfare is also empty, try sub admin area
                    locality = addr.getSubAdminArea();
                }
            }

            if (!TextUtils.isEmpty(locality)) {
                // if locality or thoroughfare or sub-admin worked, format state and locality
                Logger.debug("Reverse Geocode: Locality, thoroughfare or sub-admin ok" );
                // set the locality on the formatted string buffer
                formattedString.append(locality);

                // now append the abbreviated state name, if there is one
                String abbreviation = StateAbbreviations.getAbbreviation(adminArea);
                if (!TextUtils.isEmpty(abbreviation)) {
                    formattedString.append(", ").append(abbreviation);
                }
            } else {
                // use state name by itself if nothing is available
                Logger.debug("Reverse Geocode: Locality, thoroughfare and sub-admin area empty or null" );
                formattedString.append(adminArea);
            }

        } else {
            Logger.debug("Reverse Geocode: adminArea is empty" );
        }

        // convert the string builder to the final string and return
        String temp = formattedString.toString();
        if (TextUtils.isEmpty(temp)) {
            Logger.debug("Reverse Geocode: formattedString is empty" );
            return null;
        }
        else {
            Logger.debug("Reverse Geocode: formattedString is not empty" );
            return temp;
        }
    }

    /**
     * Start the asynchronous geocoding process
     */
    private void geocodeCurrentCoordinate() {
        double latitude = coordinates.get(index).latitude;
        double longitude = coordinates.get(index).longitude;

        try {
            // A missing Geocoder throws here. Processing then stops and the listener gets null
            // instead of a list.
            ReverseGeocodeTask task = new ReverseGeocodeTask(context, this);
            // Kept before it runs: the result reaches the main thread and may come back before
            // execute returns on the caller's thread.
            this.task = task;
            task.execute(latitude, longitude);
        } catch (RuntimeException e) {
            Logger.tag("remote-log-tag");
            Logger.log(e, "Runtime Exception. Geo Coder Web Service Failure");
            running = false;
            listener.onResultsReady(null);
        }
    }

    /**
     * Callback from the ReverseGeocodeTask. Process the result (take next action) based on
     * the current state.
     * @param addresses the resulting list of Address objects
     */
    @Override
    public void onAddressesResolved(List<Address> addresses) {

        // Results from a cancelled task are dropped, and running stays true.
        if(task.isCancelled()) {
            return;
        }

        // build the result from this point and store it
        if (addresses == null || addresses.isEmpty()) {
            // One entry is added per coordinate, in order, so results.get(i) matches
            // coordinates.get(i).
            results.add(null);
        } else {
            results.add(formatAddress(addresses));
        }

        // if more coordinates to process, geocode the next one. Otherwise, notify the listener
        if (++index < coordinates.size()) {
            geocodeCurrentCoordinate();
        } else {
            running = false;
            listener.onResultsReady(results);
        }
    }

    /**
     * Start reverse geocode of a single latitude (decimal degrees) and longitude (decimal
     * degrees) pair
     * @param latitude in decimal degrees
     * @param longitude in decimal degrees
     */
    public void reverseGeocode(double latitude, double longitude) {

        List<Coordinate> coordinates = new ArrayList<>();

        Coordinate coordinate = new Coordinate(latitude, longitude);

        coordinates.add(coordinate);

        startGeocoding(coordinates);
    }

}
