/*
 * Maps each trip type to the lowercase string used in API calls and repository queries, a
 * capitalized display label, and Android resource ids for selector icons, tag icons and icon
 * views. deliverIcon picks between the selector and tag drawable sets according to a remote
 * configuration flag and hands the chosen id to a callback on the calling thread.
 */
package com.selrator.garladex.utilities.trips;

import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;

import app.database2.ResultCallback;

public enum TripType {
    DRIVING("driving"),
    PASSENGER("passenger"),
    TRAIN("train"),
    BUS("bus"),
    BICYCLE("bicycle"),
    MOTO("moto"),
    BOAT("boat"),
    PLANE("plane"),
    OTHER("other"),
    UNKNOWN("unknown");

    /**
     * Lowercase value passed to the API and used for repository queries; getApiValue returns it
     * unchanged, so UNKNOWN yields "unknown".
     */
    private String apiValue;

    TripType(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Starts from the API value, swaps in a replacement word for two types, then uppercases the
     * first character: MOTO gives "Motorcycle", DRIVING gives "driver" then "Driver", BOAT gives
     * "Boat". Every API value is non-empty, so charAt(0) is in range.
     */
    public String displayName() {
        String value = apiValue;
        if (value.equals(MOTO.apiValue)) {
            value = "Motorcycle";
        }
        if (value.equals(DRIVING.apiValue)) {
            value = "driver";
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Each constant has its own selector drawable; default is only reachable for a constant added
     * without a case here.
     */
    protected int selectorDrawable() {
        switch (this) {
            case DRIVING:
                return R.drawable.selector_triptype_driver;
            case PASSENGER:
                return R.drawable.selector_triptype_passenger;
            case TRAIN:
                return R.drawable.selector_triptype_train;
            case BUS:
                return R.drawable.selector_triptype_bus;
            case BICYCLE:
                return R.drawable.selector_triptype_bicycle;
            case MOTO:
                return R.drawable.selector_triptype_motorcycle;
            case BOAT:
                return R.drawable.selector_triptype_boat;
            case PLANE:
                return R.drawable.selector_triptype_airplane;
            case OTHER:
                return R.drawable.selector_triptype_other;
            case UNKNOWN:
            default:
                return R.drawable.selector_triptype_unknown;
        }
    }

    protected int tagDrawable() {
        switch (this) {
            case DRIVING:
                return R.drawable.android_tag_large_driving_active;
            case PASSENGER:
                return R.drawable.android_tag_large_pass_tagged;
            case TRAIN:
                return R.drawable.android_tag_large_train_tagged;
            case BUS:
                return R.drawable.android_tag_large_bus_tagged;
            case BICYCLE:
                return R.drawable.android_tag_large_bike_tagged;
            case MOTO:
                return R.drawable.android_tag_large_moto_tagged;
            case BOAT:
                return R.drawable.android_tag_large_boat_tagged;
            case PLANE:
                return R.drawable.android_tag_large_plane_tagged;
            case OTHER:
                return R.drawable.android_tag_large_other_tagged;
            // UNKNOWN shares the OTHER tag drawable, unlike the selector set where it has its own.
            case UNKNOWN:
            default:
                return R.drawable.android_tag_large_other_tagged;
        }
    }

    /**
     * Returns a view id, not a drawable, boxed as Integer.
     */
    public Integer iconId() {
        switch (this) {
            case DRIVING:
                return R.id.driver_iv;
            case PASSENGER:
                return R.id.passenger_iv;
            case TRAIN:
                return R.id.train_iv;
            case BUS:
                return R.id.bus_iv;
            case BICYCLE:
                return R.id.bicycle_iv;
            case MOTO:
                return R.id.motorcycle_iv;
            case BOAT:
                return R.id.boat_iv;
            case PLANE:
                return R.id.plane_iv;
            case OTHER:
                return R.id.other_iv;
            case UNKNOWN:
            default:
                return R.id.unknown_iv;
        }
    }

    public int getSelectorDrawable() {
        return selectorDrawable();
    }

    /**
     * The remote flag is read on every call, so a config change affects the next delivery; with a
     * null callback nothing is delivered.
     */
    public void deliverIcon(final ResultCallback<Integer> callback) {
        if (GarlaDexApp.remoteConfig.isSelectorIconEnabled()) {
            if (callback == null) return;
            callback.onResult(selectorDrawable());
        } else {
            if (callback == null) return;
            callback.onResult(tagDrawable());
        }
    }

    public String getApiValue() {
        return apiValue;
    }
}
