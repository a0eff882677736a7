/*
 * Decides which payment methods are offered and in what order. buildLocalPayList keeps the
 * configured methods that are enabled both in the configuration and by their plugin;
 * requestPayList sends their ids to the server, and PayListCallback caches the answer and runs
 * applyPriorityConfig, which overwrites priorities and narrows the list to the methods the server
 * named. getSortedMethods and filterMethods read that prioritised list, sorting it, and
 * filterMethods also drops methods that fail a chain of filters for the current product. Both
 * lists are static and shared by every instance, and buildLocalPayList must run first, because
 * each other path that reads them fails while they are still null.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.talratro.sdk.plugin.wanw.pament.filter.DelegateFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.ExistenceFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.NetworkFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.PaymentFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.PluginInitFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.PriceLimitFilter;
import com.talratro.sdk.plugin.wanw.pament.filter.SimFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.internal.JsonBean;
import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.bean.Item;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class MethodsSyncer {
	// Key under which the pay list priorities are cached
	static final String CACHE_KEY;
	private static final String TAG = "MethodsSyncer";
	/**
	 * Configured methods that passed both enabled checks, in PaymentManager order; a new list
	 * replaces it on each buildLocalPayList call.
	 */
	private static ArrayList<ProductInfo> localPayMethods;
	/**
	 * Built lazily by applyPriorityConfig; without usable cached priorities it is the very same
	 * list object as localPayMethods, so sorting or adding to one shows in the other.
	 */
	private static ArrayList<ProductInfo> priorityMethods;
	PaymentManager paymentManager;
	private String instanceTag;

	static {
		CACHE_KEY = "0" + "p" + '1' + "l" + "i" + "s" + '@' + "t";
	}

	public MethodsSyncer() {
		this.instanceTag = MethodsSyncer.TAG;
		this.paymentManager = PaymentManager.getInstance();
	}

	private static void saveCache(final String json) {
		LocalCache.put(MethodsSyncer.CACHE_KEY, json);
	}

	private static String loadCache() {
		return LocalCache.get(MethodsSyncer.CACHE_KEY);
	}

	public static void requestPayList() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("payList", buildPayIdList());
		// The reply goes to PayListCallback, which caches it and re-runs applyPriorityConfig.
		ApiRequest.request("GET", "v1/order/get_pay_list", params, 0, null,
				new PayListCallback());
	}

	/**
	 * Joins methodId ids in local order with "_". For example, ids 3, 7 and 12 give "3_7_12". One
	 * method gives no separator.
	 */
	private static String buildPayIdList() {
		final StringBuffer sb = new StringBuffer();
		// Reads localPayMethods directly, so buildLocalPayList must already have run; an empty
		// list would give an empty string.
		for (int size = localPayMethods.size(), i = 0; i < size; ++i) {
			sb.append(localPayMethods.get(i).methodId);
			if (i != size - 1) {
				sb.append("_");
			}
		}
		return sb.toString();
	}

	public static void buildLocalPayList() {
		// A fresh list each call; an existing priorityMethods still holds the earlier objects
		// until applyPriorityConfig runs again.
		localPayMethods = new ArrayList<ProductInfo>();
		for (final ProductInfo productInfo : PaymentManager.getInstance()
				.getPaymentMethods()) {
			try {
				// Any exception from the lookup, the cast or isEnabled drops just this method,
				// with nothing logged.
				final AbstractPaymentPlugin paymentPlugin = (AbstractPaymentPlugin) PluginManager
						.getInstance(null).getPlugin(productInfo.pluginName);
				if (productInfo.enabled && paymentPlugin.isEnabled()) {
					Log.i(MethodsSyncer.TAG, "enabled method ["
							+ productInfo.pluginName + "] priority "
							+ productInfo.priority);
					localPayMethods.add(productInfo);
				}
			} catch (Exception ex) {
			}
		}
		// Failing here means every later step can rely on at least one local method.
		if (localPayMethods.size() == 0) {
			throw new RuntimeException("LocalPayList.size is 0.");
		}
	}

	private static ArrayList<ProductInfo> getCachedMethods() {
		// Built once and then reused; a newer cache takes effect only when applyPriorityConfig
		// runs again, as PayListCallback does after each successful request.
		if (priorityMethods != null) {
			return priorityMethods;
		}
		applyPriorityConfig();
		return priorityMethods;
	}

	static void applyPriorityConfig() {
		final String cache = loadCache();
		if (!TextUtils.isEmpty(cache)) {
			// A Gson parse error on a corrupt cache is not caught here and reaches the caller.
			final List<PayConfig> list = new Gson().fromJson(
					cache, new PayListType().getType());
			if (list != null && list.size() != 0) {
				final ArrayList<ProductInfo> prioritized = new ArrayList<ProductInfo>();
				// The result follows the server's order and holds only methods the server named:
				// with local ids 3, 7 and 12 and a cache of [{id 7, priority 2}, {id 3, priority
				// 5}], prioritized becomes [7, 3] with those priorities and 12 is left out. Server
				// ids with no local match are skipped.
				for (final PayConfig payConfig : list) {
					final Iterator<ProductInfo> iterator = MethodsSyncer.localPayMethods
							.iterator();
					while (iterator.hasNext()) {
						final ProductInfo productInfo = iterator.next();
						if (productInfo.methodId == payConfig.id) {
							// This overwrites priority on the shared ProductInfo objects, so the
							// server priority replaces the one read from the XML config.
							productInfo.priority = payConfig.priority;
							prioritized.add(productInfo);
							Logger.info(MethodsSyncer.TAG, "assign priority "
									+ productInfo.priority + " to method ["
									+ productInfo.pluginName + "]");
							// Stops at the first local method with this id, so if two local
							// methods shared an id only the first would be picked up.
							break;
						}
					}
				}
				// An empty result, when no server id matches a local method, is kept as it is
				// rather than replaced by the local list.
				MethodsSyncer.priorityMethods = prioritized;
			} else {
				// An empty server list, like no cache at all, keeps every local method with the
				// priority read from the XML.
				MethodsSyncer.priorityMethods = MethodsSyncer.localPayMethods;
			}
		} else {
			MethodsSyncer.priorityMethods = MethodsSyncer.localPayMethods;
		}
	}

	public final ArrayList<ProductInfo> getSortedMethods() {
		final ArrayList<ProductInfo> cachedMethods = getCachedMethods();
		// Sorts the shared list in place using ProductInfo's own ordering, so later readers of
		// priorityMethods see it in this order.
		Collections.sort(cachedMethods);
		for (final ProductInfo productInfo : cachedMethods) {
			Logger.info(this.instanceTag, "Current priority "
					+ productInfo.priority + " is method ["
					+ productInfo.pluginName + "]");
		}
		// When nothing is prioritised, methods flagged addIfNoMethods in the config are
		// offered instead.
		if (cachedMethods.size() == 0) {
			final Iterator<ProductInfo> iterator = this.paymentManager
					.getPaymentMethods().iterator();
			while (iterator.hasNext()) {
				final ProductInfo fallbackMethod = iterator.next();
				if (fallbackMethod.addIfNoMethods) {
					// Adds into the shared list itself, so the fallback methods stay in
					// priorityMethods for later calls.
					cachedMethods.add(fallbackMethod);
				}
			}
		}
		return cachedMethods;
	}

	/**
	 * 根据各种条件过滤参与此次支付的支付方式
	 *
	 * @param currentProduct 当前商品
	 * @return 过滤后的支付方式
	 */
	public final ArrayList<ProductInfo> filterMethods(
			final Item currentProduct) {
		// Works on a copy so that the sort and removals below leave the shared priorityMethods
		// untouched.
		ArrayList<ProductInfo> cachedMethods = new ArrayList<ProductInfo>(
				getCachedMethods());
		Collections.sort(cachedMethods);
		if (SdkContext.getInstance().isFirstMethodOnly()) {
			// Requires at least one cached method, otherwise get(0) throws. If this method fails
			// the price limit, the result is empty, and this branch applies no addIfNoMethods fallback.
			final ProductInfo paymentInfo = cachedMethods.get(0);
			// The price check runs only when getFirstMethodOption() is empty; whenever the method
			// is not blocked, the whole sorted copy is returned, not just its first entry.
			if (SdkContext.getInstance().getFirstMethodOption().equalsIgnoreCase("")) {
				if (new PriceLimitFilter(new PaymentFilter(paymentInfo),
						currentProduct.goods.price).shouldBlock()) {
					if (GlobalConfig.debugMode) {
						Log.i(MethodsSyncer.TAG, "method ["
								+ paymentInfo.pluginName
								+ "] filtered by LimitFilter");
					}
					cachedMethods = new ArrayList<ProductInfo>();
				}
			}
		} else {
			final int size = cachedMethods.size();
			final ArrayList<ProductInfo> filteredOut = new ArrayList<ProductInfo>();
			// Filters are tried in order: SIM (only with needSimFilter), existence in the product's
			// payConfig, price limit, network (needNetworkFilter), plugin init (needInitedFilter),
			// and delegate (needLoginFilter). The first filter that blocks decides.
			for (int i = 0; i < size; ++i) {
				final ProductInfo paymentInfo = cachedMethods.get(i);
				final PaymentFilter paymentFilter = new PaymentFilter(
						paymentInfo);
				final Context context = SdkContext.getInstance().getContext();
				boolean simBlocked = false;
				// The SIM type is read only for methods that ask for the SIM check.
				if (paymentInfo.needSimFilter) {
					simBlocked = new SimFilter(paymentFilter,
							MetaDataReader.getSimType(context)).shouldBlock();
				}
				if (simBlocked) {
					if (GlobalConfig.debugMode) {
						Log.i(MethodsSyncer.TAG, "method ["
								+ paymentInfo.pluginName
								+ "] filtered by SimFilter");
					}
					filteredOut.add(paymentInfo);
				} else if (new ExistenceFilter(paymentFilter,
						currentProduct.payConfig).shouldBlock()) {
					if (GlobalConfig.debugMode) {
						Log.i(MethodsSyncer.TAG, "method ["
								+ paymentInfo.pluginName
								+ "] filtered by ExistenceFilter");
					}
					filteredOut.add(paymentInfo);
				} else {
					// The price check has no flag and applies to every method that reaches it,
					// compared against the product's goods.price.
					boolean blocked = new PriceLimitFilter(paymentFilter,
							currentProduct.goods.price).shouldBlock();
					if (blocked) {
						if (GlobalConfig.debugMode) {
							Log.i(MethodsSyncer.TAG, "method ["
									+ paymentInfo.pluginName
									+ "] filtered by LimitFilter");
						}
						filteredOut.add(paymentInfo);
					} else if (blocked) {
						if (GlobalConfig.debugMode) {
							Log.i(MethodsSyncer.TAG, "method ["
									+ paymentInfo.pluginName
									+ "] filtered by needSelfFilter");
						}
						filteredOut.add(paymentInfo);
					} else if (blocked) {
						if (GlobalConfig.debugMode) {
							Log.i(MethodsSyncer.TAG, "method ["
									+ paymentInfo.pluginName
									+ "] filtered by SmsFilter");
						}
						filteredOut.add(paymentInfo);
					} else {
						// blocked is false on entry to this branch, so a method without
						// needNetworkFilter passes this step; the init and login steps below work
						// the same way.
						if (paymentInfo.needNetworkFilter) {
							blocked = new NetworkFilter(paymentFilter, context)
									.shouldBlock();
						}
						if (blocked) {
							if (GlobalConfig.debugMode) {
								Log.i(MethodsSyncer.TAG, "method ["
										+ paymentInfo.pluginName
										+ "] filtered by NetworkFilter");
							}
							filteredOut.add(paymentInfo);
						} else {
							if (paymentInfo.needInitedFilter) {
								blocked = new PluginInitFilter(paymentFilter)
										.shouldBlock();
							}
							if (blocked) {
								if (GlobalConfig.debugMode) {
									Log.i(MethodsSyncer.TAG, "method ["
											+ paymentInfo.pluginName
											+ "] filtered by needInitedFilter");
								}
								filteredOut.add(paymentInfo);
							} else {
								if (paymentInfo.needLoginFilter) {
									blocked = new DelegateFilter(paymentFilter)
											.shouldBlock();
								}
								if (blocked) {
									if (GlobalConfig.debugMode) {
										Log.i(MethodsSyncer.TAG, "method ["
												+ paymentInfo.pluginName
												+ "] filtered by needLoginFilter");
									}
									filteredOut.add(paymentInfo);
								} else {
									Logger.info(this.instanceTag,
											"Current priority "
													+ paymentInfo.priority
													+ " is method ["
													+ paymentInfo.pluginName
													+ "]");
								}
							}
						}
					}
				}
			}
			// Removal waits until the loop ends, because removing while indexing by i against the
			// fixed size would skip entries and run past the end.
			if (filteredOut.size() > 0) {
				cachedMethods.removeAll(filteredOut);
			}
			// If every method is filtered out, the addIfNoMethods methods are offered unfiltered.
			if (cachedMethods.size() == 0) {
				// These fallback methods come straight from PaymentManager in configuration order
				// and are not sorted.
				final Iterator<ProductInfo> iterator = this.paymentManager
						.getPaymentMethods().iterator();
				while (iterator.hasNext()) {
					final ProductInfo fallbackMethod = iterator.next();
					if (fallbackMethod.addIfNoMethods) {
						cachedMethods.add(fallbackMethod);
					}
				}
			}
		}
		return cachedMethods;
	}

	/**
	 * Caches the priority list the server answers and applies it at once.
	 */
	static final class PayListCallback implements RequestCallback {
		@Override
		public final void onSuccess(Object result) {
			try {
				// The response must be a JSON object holding a result array; only that array's
				// text is cached, which applyPriorityConfig later reads back as PayConfig entries.
				// If result is missing or the text is not JSON, the exception comes before
				// saveCache, so the old cache stays.
				saveCache(new JSONObject(String.valueOf(result)).getJSONArray("result").toString());
				applyPriorityConfig();
			} catch (Exception e) {
				Log.e(MethodsSyncer.TAG, "pay list can not be parsed", e);
			}
		}

		@Override
		public final void onFailure(ServerError error) {
			// A failed request leaves the cache and the current priorities as they were.
			Log.e(MethodsSyncer.TAG, "pay list request failed: " + error);
		}
	}

	/**
	 * Subclassing TypeToken keeps the generic List<PayConfig> type at runtime, so Gson builds
	 * PayConfig elements rather than plain maps.
	 */
	static final class PayListType extends TypeToken<List<PayConfig>> {
	}

	/**
	 * Gson fills these fields by name from each cached array entry, and id is compared with
	 * ProductInfo.methodId when priorities are applied.
	 */
	private static class PayConfig implements JsonBean {
		public int id;
		public String name;
		public int priority;

		public PayConfig() {
		}
	}
}
