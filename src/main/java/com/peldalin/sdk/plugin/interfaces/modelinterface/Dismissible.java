/*
 * Declares one method, dismiss, with no arguments or result.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

public interface Dismissible {
    void dismiss();
}
