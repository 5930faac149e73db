package com.urbanairship.channel;

/**
 * Stand-in for the Urban Airship push SDK's named user (the SDK isn't served): the id the app
 * associates with this device's push channel.
 */
public class NamedUser {

    private String id;

    public synchronized void setId(String id) {
        this.id = id;
    }
}
