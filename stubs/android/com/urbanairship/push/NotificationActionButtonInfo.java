package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's tapped notification button (the SDK isn't served). The
 * stand-in's notifications carry no buttons, so none is ever made.
 */
public class NotificationActionButtonInfo {
}
