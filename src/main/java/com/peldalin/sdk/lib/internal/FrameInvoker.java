/*
 * Queues reflective method calls until prepare() is called, then runs them in arrival order; after
 * that each call runs at once on the calling thread. One shared instance holds the queue and the
 * prepared flag, and its lock guards both.
 */
package com.peldalin.sdk.lib.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds calls made before the SDK is initialized and replays them, in order, once prepare() runs.
 * Calls after that go through at once.
 */
public final class FrameInvoker {

    private static final String TAG = "FrameInvoker";
    private static FrameInvoker instance;

    private final List<Call> pending = new ArrayList<Call>();
    private boolean prepared = false;

    private static final class Call {
        final Class<?> type;
        /**
         * Null for a static method.
         */
        final Object target;
        final String method;
        final Class<?>[] types;
        final Object[] args;

        Call(Class<?> type, Object target, String method, Class<?>[] types, Object[] args) {
            this.type = type;
            this.target = target;
            this.method = method;
            this.types = types;
            this.args = args;
        }
    }

    public static synchronized FrameInvoker getInstance() {
        if (instance == null) {
            instance = new FrameInvoker();
        }
        return instance;
    }

    public synchronized void invoke(Class<?> type, Object target, String method, Class<?>[] types, Object[] args) {
        Call call = new Call(type, target, method, types, args);
        if (prepared) {
            run(call);
        } else {
            pending.add(call);
        }
    }

    public synchronized void prepare() {
        // Set before the replay, so a replayed call that calls invoke again runs at once instead
        // of adding to the list being iterated. A later prepare finds the list empty.
        prepared = true;
        for (Call call : pending) {
            run(call);
        }
        pending.clear();
    }

    /**
     * A call whose name and parameter types match no method is logged and dropped.
     */
    private static void run(Call call) {
        try {
            // getMethod finds public methods only, inherited ones included, and types must match
            // the declared parameter types exactly.
            call.type.getMethod(call.method, call.types).invoke(call.target, call.args);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "no method " + call.type.getName() + "." + call.method + " for these types, call dropped");
        } catch (Exception e) {
            // Exceptions thrown inside the target arrive here wrapped and are logged, so one
            // failing call does not stop the replay.
            Log.e(TAG, call.type.getName() + "." + call.method + " failed", e);
        }
    }
}
