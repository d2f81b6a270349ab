/*
 * Clears static state that would otherwise carry over from an earlier test in the same JVM: the
 * CrashGuard context, the ActivityRegistry's current activity and plugin info, and
 * ServiceLocator's private static services map, reached by reflection.
 */
package com.tencent.appbooster.server.base;

import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.tmsecure.common.ServiceLocator;

import java.lang.reflect.Field;
import java.util.Map;

/** What a new process starts with: no context, service or host activity cached by an earlier test. */
public final class FreshProcess {

    public static void reset() throws Exception {
        CrashGuard.appContext = null;
        ActivityRegistry.setCurrentActivity(null);
        ActivityRegistry.setPluginInfo(null);
        // The field is static, so it is read with a null instance; getDeclaredField throws if the
        // field does not exist.
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
    }
}
