/*
 * Holds the fixed base URLs for each server environment, which GlobalConfig.setPlatform copies
 * into its public host fields.
 */
package com.peldalin.sdk.lib.config;

public final class ServerUrls {

    /**
     * In a final class these protected members can have no subclass users, so in practice only
     * code in this package, such as GlobalConfig, reads them.
     */
    protected static final String sandboxPayHost = "http://sandbox.demo.example/";

    protected static final String sandboxApiHost = "http://sandbox.demo.example/";

    protected static final String sandboxOpenHost = "http://sandbox.demo.example/";

    protected static final String testPayHost = "http://t.s.demo.example/";

    protected static final String testApiHost = "http://t.s.demo.example/";

    protected static final String testOpenHost = "http://t.s.demo.example/";

    protected static final String testHost = "http://t.s.demo.example/";

    protected static final String payHost = "http://pay.i.demo.example/";

    protected static final String apiHost = "http://api.i.demo.example/";

    protected static final String openHost = "http://open.i.demo.example/";

    protected static final String EMPTY_HOST = "";
}
