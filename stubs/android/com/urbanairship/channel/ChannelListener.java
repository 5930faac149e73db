package com.urbanairship.channel;

/**
 * Stand-in for the Urban Airship push SDK's channel callback (the SDK isn't served): told the id of
 * the channel created for this install.
 */
public interface ChannelListener {

    void onChannelCreated(String channelId);
}
