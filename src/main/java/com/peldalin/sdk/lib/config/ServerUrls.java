package com.peldalin.sdk.lib.config;

public final class ServerUrls {

    protected static final String sandboxHost1 = "http://sandbox.demo.example/";

    protected static final String sandboxHost2 = "http://sandbox.demo.example/";

    protected static final String sandboxHost3 = "http://sandbox.demo.example/";

    protected static final String testHost1 = "http://t.s.demo.example/";

    protected static final String testHost2 = "http://t.s.demo.example/";

    protected static final String testHost3 = "http://t.s.demo.example/";

    protected static final String testHost = "http://t.s.demo.example/";

    protected static final String payHost = "http://pay.i.demo.example/";

    protected static final String apiHost = "http://api.i.demo.example/";

    protected static final String openHost = "http://open.i.demo.example/";

    protected static final String EMPTY_HOST = "";
}
