package com.peldalin.sdk.lib.internal;

/**
 * Marks a class whose members are read by reflection, so they keep their names.
 */
public interface KeepClass {
}
