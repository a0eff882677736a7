/*
 * Declares an empty final package-private class with no members or behavior.
 */
package com.peldalin.sdk.lib.db;

final class DatabaseHelper {
}
