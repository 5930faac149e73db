package com.urbanairship;

import com.urbanairship.channel.NamedUser;

/**
 * Stand-in for the Urban Airship push SDK's entry point (the SDK isn't served): the shared instance
 * and the members the app calls.
 */
public class UAirship {

    private static final UAirship shared = new UAirship();

    private final NamedUser namedUser = new NamedUser();

    public static UAirship shared() {
        return shared;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
