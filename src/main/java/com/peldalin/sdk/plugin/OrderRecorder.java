/*
 * Keeps a list of order records in LocalCache as one JSON array and sends them later. save appends
 * to it under the class lock. flush takes a snapshot, posts each record's params to
 * v1/order/create through the blocking ApiRequest call, then reloads the list and removes only the
 * order numbers the server accepted, so records saved during the flush survive.
 */
package com.peldalin.sdk.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.lib.log.LocalCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps the orders of charges paid without a server order, across restarts, until flush sends them
 * to the server.
 */
public final class OrderRecorder {

    private static final String TAG = "OrderRecorder";
    private static final String CACHE_KEY = "order_records";
    private static final Random random = new Random();

    public static final class Record {
        public String orderSn;
        public Map<String, String> params;
        public String state;
    }

    /**
     * The current time in milliseconds followed by six random digits.
     */
    public static String createOrderSn() {
        // For example, 123456 ms and a draw of 42 give "123456000042"; zero padding keeps the
        // random part at six digits.
        return System.currentTimeMillis() + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    public static synchronized void save(Record record) {
        // Reads, appends to and writes back the whole list, so the lock keeps concurrent saves
        // from losing each other's records.
        List<Record> records = load();
        records.add(record);
        store(records);
    }

    /**
     * Sends every saved record to v1/order/create on a background thread. The records the server
     * accepted are dropped; the others stay for the next flush.
     */
    public static void flush() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Record> records;
                // Only the load holds the lock; the network calls run without it, so save is not
                // blocked while orders are sent.
                synchronized (OrderRecorder.class) {
                    records = load();
                }
                Set<String> sent = new HashSet<String>();
                for (Record record : records) {
                    Object res = ApiRequest.request("POST", "v1/order/create", record.params, 0, null);
                    // Network and parse failures are ServerError instances too, so those records
                    // also stay.
                    if (res instanceof ServerError) {
                        Log.e(TAG, "order " + record.orderSn + " not sent: " + res);
                    } else {
                        sent.add(record.orderSn);
                    }
                }
                synchronized (OrderRecorder.class) {
                    // Reloaded rather than reusing the snapshot, so records saved meanwhile are
                    // kept; removal is by orderSn, so every record sharing a sent number is
                    // removed.
                    List<Record> left = load();
                    for (Iterator<Record> it = left.iterator(); it.hasNext(); ) {
                        if (sent.contains(it.next().orderSn)) {
                            it.remove();
                        }
                    }
                    store(left);
                }
            }
        }, "order_flush").start();
    }

    private static List<Record> load() {
        String saved = LocalCache.get(CACHE_KEY);
        List<Record> records = null;
        if (!TextUtils.isEmpty(saved)) {
            // A stored JSON null comes back as null and, like a missing entry, yields an empty
            // list.
            records = new Gson().fromJson(saved, new TypeToken<List<Record>>() {}.getType());
        }
        return records == null ? new ArrayList<Record>() : records;
    }

    private static void store(List<Record> records) {
        LocalCache.put(CACHE_KEY, new Gson().toJson(records));
    }
}
