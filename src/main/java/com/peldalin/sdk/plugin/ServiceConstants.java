package com.peldalin.sdk.plugin;

public interface ServiceConstants {

	String platformTag = "hgod";
	/**
	 * Key used to fetch the PaymentModelInterface from PluginManager for third-party login.
	 */
	String SERVICE_NAME = "basic_service";
}
