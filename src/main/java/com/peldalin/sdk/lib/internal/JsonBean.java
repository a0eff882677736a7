package com.peldalin.sdk.lib.internal;

/**
 * Marks a class that is filled from JSON.
 */
public interface JsonBean {
}
