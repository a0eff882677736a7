/*
 * Reads the XML asset hgod/payConfig.xml with a SAX parser as soon as a loader is constructed, and
 * turns every method element into a ProductInfo. ConfigHandler is both the SAX callback and the
 * store of the result: startElement fills one record per element and files it twice, once in
 * document order in a list and once by methodId in a SparseArray. Parsing runs inside the
 * handler's constructor, so a loader either holds the fully read configuration or its constructor
 * throws. The handler reads the outer class's context field during that parse.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.peldalin.sdk.lib.internal.AssetReader;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class MethodConfigLoader {
	private Context context;
	private ConfigHandler handler;

	public MethodConfigLoader(Context context) {
		// Assigned before the handler is created because ConfigHandler's constructor reads this
		// field to load the asset; swapping the two lines would hand AssetReader a null context.
		this.context = context;
		this.handler = new ConfigHandler("hgod/payConfig.xml");
	}

	/**
	 * SparseArray.get returns null when no method element carried this id; when two elements share
	 * an id, the one parsed later is the one found here.
	 */
	private ProductInfo getMethodById(final int methodId) {
		return handler.getMethodsById().get(methodId);
	}

	/**
	 * Returns the handler's own list rather than a copy, so a caller that changes it changes what
	 * every later caller sees; the order is the order of the method elements in the XML.
	 */
	public final ArrayList<ProductInfo> getMethods() {
		return handler.getMethodList();
	}

	private final class ConfigHandler extends DefaultHandler {
		private ArrayList<ProductInfo> methodList;
		private SparseArray<ProductInfo> methodsById;

		ConfigHandler(String path) {
			// Both collections must exist before parse() runs, since startElement adds to them as
			// the callbacks arrive.
			this.methodsById = new SparseArray<ProductInfo>();
			this.methodList = new ArrayList<ProductInfo>();
			try {
				final SAXParser saxParser;
				final String configText;
				final StringReader stringReader;
				saxParser = SAXParserFactory.newInstance().newSAXParser();
				configText = AssetReader.getInstance(context).readText(path);
				stringReader = new StringReader(configText);
				// parse() calls startElement for each element before it returns, so both
				// collections are complete once this line finishes.
				saxParser.parse(new InputSource(stringReader), this);
				// Returning here skips the throw below, which is reached only after an exception
				// has been caught.
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Any failure, such as malformed XML or a bad numeric attribute raised inside
			// startElement, ends up as this RuntimeException naming the path; the original
			// exception is only printed, not chained as the cause.
			throw new RuntimeException(path + " can not be parsed");
		}

		private String readConfigText(final Context context,
				final String path) {
			return AssetReader.getInstance(context).readText(path);
		}

		@Override
		public final void startElement(final String uri, final String localName,
				final String qName, final Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Elements other than method are ignored, and matching uses qName, the tag name
			// exactly as written.
			if (qName.equals("method")) {
				final ProductInfo paymentInfo = new ProductInfo();

				final String pluginName = attributes.getValue("pluginName");
				paymentInfo.pluginName = pluginName;

				final String description = attributes.getValue("description");
				paymentInfo.description = description;

				final String methodId = attributes.getValue("methodId");
				// methodId is required: an absent attribute or non-numeric text makes
				// Integer.valueOf throw NumberFormatException, which aborts the whole parse and so
				// the loader's constructor.
				paymentInfo.methodId = Integer.valueOf(methodId);

				final String methodLabel = attributes.getValue("methodLabel");
				paymentInfo.methodLabel = methodLabel;

				final String payConfigKey = attributes.getValue("payConfigKey");
				paymentInfo.payConfigKey = payConfigKey;

				final String needUserLogin = attributes.getValue("needUserLogin");
				// Each of these flags turns on only for "true" in any letter case or exactly "1";
				// any other value, including an absent attribute, leaves the field as ProductInfo
				// initialises it. For example "TRUE" and "1" set it, while "yes" and "on" do not.
				if ("true".equalsIgnoreCase(needUserLogin) || "1".equals(needUserLogin)) {
					paymentInfo.needUserLogin = true;
				}
				final String needGenerateOrder = attributes.getValue("needGenerateOrder");
				if ("true".equalsIgnoreCase(needGenerateOrder) || "1".equals(needGenerateOrder)) {
					paymentInfo.needGenerateOrder = true;
				}

				final String needCreateOrderFromServer = attributes
						.getValue("needCreateOrderFromServer");
				if ("true".equalsIgnoreCase(needCreateOrderFromServer) || "1".equals(needCreateOrderFromServer)) {
					paymentInfo.needCreateOrderFromServer = true;
				}

				final String needCreateOrderAfterPaid = attributes
						.getValue("needCreateOrderAfterPaid");
				if ("true".equalsIgnoreCase(needCreateOrderAfterPaid) || "1".equals(needCreateOrderAfterPaid)) {
					paymentInfo.needCreateOrderAfterPaid = true;
				}

				final String needRelatedApk = attributes.getValue("needRelatedApk");
				if ("true".equalsIgnoreCase(needRelatedApk) || "1".equals(needRelatedApk)) {
					paymentInfo.needRelatedApk = true;
				}

				final String relatedApkPackage = attributes
						.getValue("relatedApkPackage");
				paymentInfo.relatedApkPackage = relatedApkPackage;

				final String needSimFilter = attributes.getValue("needSimFilter");
				if ("true".equalsIgnoreCase(needSimFilter) || "1".equals(needSimFilter)) {
					// MethodsSyncer uses needSimFilter to decide whether SimFilter applies.
					paymentInfo.needSimFilter = true;
				}

				final String needNetworkFilter = attributes
						.getValue("needNetworkFilter");
				if ("true".equalsIgnoreCase(needNetworkFilter) || "1".equals(needNetworkFilter)) {
					paymentInfo.needNetworkFilter = true;
				}

				final String needInitedFilter = attributes.getValue("needInitedFilter");
				if ("true".equalsIgnoreCase(needInitedFilter) || "1".equals(needInitedFilter)) {
					paymentInfo.needInitedFilter = true;
				}

				final String needSmsFilter = attributes.getValue("needSmsFilter");
				if ("true".equalsIgnoreCase(needSmsFilter) || "1".equals(needSmsFilter)) {
					paymentInfo.needSmsFilter = true;
				}

				final String needLoginFilter = attributes.getValue("needLoginFilter");
				if ("true".equalsIgnoreCase(needLoginFilter) || "1".equals(needLoginFilter)) {
					paymentInfo.needLoginFilter = true;
				}

				final String needSelfFilter = attributes.getValue("needSelfFilter");
				if ("true".equalsIgnoreCase(needSelfFilter) || "1".equals(needSelfFilter)) {
					paymentInfo.needSelfFilter = true;
				}

				final String supportedSimType = attributes.getValue("supportedSimType");
				paymentInfo.supportedSimType = supportedSimType;

				final String addIfNoMethods = attributes.getValue("addIfNoMethods");
				if ("true".equalsIgnoreCase(addIfNoMethods) || "1".equals(addIfNoMethods)) {
					// addIfNoMethods marks the fallback methods that are added when filtering leaves none.
					paymentInfo.addIfNoMethods = true;
				}

				final String priority = attributes.getValue("priority");
				// An absent or empty priority keeps the default priority.
				if (!TextUtils.isEmpty(priority)) {
					// Text such as "high" or "2.5" makes Integer.valueOf throw, failing the whole
					// parse like a bad methodId.
					paymentInfo.priority = Integer.valueOf(priority);
				}

				final String showPaidNotify = attributes.getValue("showPaidNotify");
				if ("true".equalsIgnoreCase(showPaidNotify) || "1".equals(showPaidNotify)) {
					paymentInfo.showPaidNotify = true;
				}

				final String limitDay = attributes.getValue("limitDay");
				if (!TextUtils.isEmpty(limitDay)) {
					// Limits are parsed as floats, so "30" gives 30.0 and "9.9" gives 9.9;
					// non-numeric text aborts the parse, while an absent or empty attribute keeps
					// the default.
					paymentInfo.limitDay = Float.valueOf(limitDay);
				}

				final String limitMonth = attributes.getValue("limitMonth");
				if (!TextUtils.isEmpty(limitMonth)) {
					paymentInfo.limitMonth = Float.valueOf(limitMonth);
				}

				final String testLimitDay = attributes.getValue("testLimitDay");
				if (!TextUtils.isEmpty(testLimitDay)) {
					paymentInfo.testLimitDay = Float.valueOf(testLimitDay);
				}

				final String testLimitMonth = attributes.getValue("testLimitMonth");
				if (!TextUtils.isEmpty(testLimitMonth)) {
					paymentInfo.testLimitMonth = Float.valueOf(testLimitMonth);
				}

				final String iconNormal = attributes.getValue("iconNormal");
				paymentInfo.iconNormal = iconNormal;

				final String iconOnClick = attributes.getValue("iconOnClick");
				paymentInfo.iconOnClick = iconOnClick;

				final String isEnabled = attributes.getValue("isEnabled");

				// isEnabled works the other way round from the flags above: a method is enabled
				// unless the attribute is "false" in any case or exactly "0", so an absent
				// attribute enables it.
				if ("false".equalsIgnoreCase(isEnabled)
						|| "0".equals(isEnabled)) {
					paymentInfo.enabled = false;
				} else {
					paymentInfo.enabled = true;
				}
				// A later element with the same methodId replaces the earlier one in methodsById,
				// while methodList keeps both records.
				this.methodsById.put(paymentInfo.methodId, paymentInfo);
				this.methodList.add(paymentInfo);
			}
		}

		public final SparseArray<ProductInfo> getMethodsById() {
			return this.methodsById;
		}

		public final ArrayList<ProductInfo> getMethodList() {
			return this.methodList;
		}
	}
}
