package de.nornelin.menu;

/** Ads are off: no ad network is bound. */
public class AdvertisingHandler {
}
