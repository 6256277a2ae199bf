/*
 * Holds the Google Maps receive permission name as a string constant that code can reference.
 */
package com.alretra.myfleet.fleetmanager;

/**
 * Holds the custom permission name used to receive Google Maps
 * 
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.alretra.myfleet.fleetmanager.permission.MAPS_RECEIVE";
    }
}
