/*
 * Resolves one latitude/longitude pair into at most one address on a background thread using the
 * platform Geocoder. The list, or null, goes to the listener through onPostExecute. The
 * constructor rejects null arguments and throws when no Geocoder is present, so callers must be
 * ready to catch that when they create the task.
 */
package app.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import log.Logger;

/**
 * An AsyncTask to reverse geocode points using the Android geocoding API. Returns the Address
 * which can be used to extract the locality, city, etc
 */
public class ReverseGeocodeTask extends AsyncTask<Double,Void,List<Address>> {

    private GeocoderListener listener;
    private Context context;

    public interface GeocoderListener {
        void onAddressesResolved(List<Address> addresses);
    }

    /**
     * Create an async task configured with a listener to notify when processing is complete
     * @param listener notified when processing is completed
     */
    public ReverseGeocodeTask(Context context, GeocoderListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context argument is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("GeocoderListener argument is null");
        }

        // Thrown at construction rather than at execute, so a caller that wraps creation in a
        // catch sees this failure at once.
        if (!Geocoder.isPresent())
        {
            throw new RuntimeException("Geocoder is not present");
        }

        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<Address> doInBackground(Double... params) {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses = null;

        // Fewer than two parameters return null without calling the geocoder; any beyond the
        // second are ignored.
        if (params.length < 2) {
            return null;
        }

        double latitude = params[0];
        double longitude = params[1];

        Logger.verbose("GeocoderWebServiceTask: Lat: " + latitude + ", Lon: " + longitude);

        try {
            // maxResults of 1 gives at most one address; the list can also be empty. IOException
            // and IllegalArgumentException leave addresses null.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            Logger.tag("remote-log-tag");
            Logger.log(e, "Unable to retrieve addresses from latitude and longitude.");
        }


        if(addresses == null){
            Logger.debug("Reverse Geocode: addresses is null - reverse geocode exception has occurred" );
        } else {
            Logger.debug("Reverse Geocode: addresses is not null" );
        }

        return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {

        // Runs on the main thread after doInBackground. The listener gets null for a failure or
        // for missing parameters.
        listener.onAddressesResolved(addresses);
    }
}
