package com.urbanairship;

/**
 * Stand-in for the Urban Airship push SDK's deep-link callback (the SDK isn't served): the app
 * routes a deep link and tells whether it handled it.
 */
public interface DeepLinkListener {

    boolean onDeepLink(String deepLink);
}
