package hgod.host;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.reslut.Result;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Test access to what the SDK keeps to itself.
 */
public final class Sdk {

    /**
     * Changes a value of the loaded hgod/config.properties for this run.
     */
    public static void setConfig(String key, String value) throws Exception {
        ((Properties) field(SdkContext.class, "config").get(SdkContext.getInstance())).setProperty(key, value);
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Waits for a result with that code in the list.
     */
    public static Result waitForCode(final List<? extends Result> results, final int code) throws Exception {
        return Host.waitFor(new Callable<Result>() {
            @Override
            public Result call() {
                synchronized (results) {
                    for (Result result : results) {
                        if (result.code == code) {
                            return result;
                        }
                    }
                }
                return null;
            }
        });
    }
}
