/*
 * Declares an empty package-private class with no members.
 */
package com.peldalin.sdk.google.gson.internal;

class StringMap$1 {}
