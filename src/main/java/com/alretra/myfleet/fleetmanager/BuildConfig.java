package com.alretra.myfleet.fleetmanager;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
