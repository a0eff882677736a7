/*
 * Declares paired enable and disable calls without arguments or results.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

public interface Toggleable {

    void enable();           //启用

    void disable();
}
