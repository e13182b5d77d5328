/*
 * Exposes the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package de.miverex.dmx.dmxcalculator;

/**
 * Wrapper class for Manifest
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "de.miverex.dmx.dmxcalculator.permission.C2D_MESSAGE";
    }
}
