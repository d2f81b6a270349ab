/*
 * Creates and caches one instance per Component subclass, building each one the first time it is
 * requested.
 */
package app.assistant;

import android.content.Context;

import java.util.HashMap;

final class ComponentFactory extends com.tencent.tmsecure.common.b {
    private final HashMap<Class<? extends Component>, Component> instances =
            new HashMap<Class<? extends Component>, Component>();

    @Override
    public int BO() {
        return 1;
    }

    @Override
    public void p(Context context) {

    }

    /**
     * Uses double-checked lookup: a quick read under the map lock, then, on a miss, a lock on the
     * Class object. This stops two threads from building the same component while different
     * classes can still be built in parallel. onCreate runs before the component is stored, so no
     * caller finds one that is not yet created. If newInstance or onCreate throws, the stack trace
     * is printed, nothing is cached and null is returned, so the next call tries again.
     */
    public <T extends Component> T getComponent(Class<T> clazz) {
        Component component;
        synchronized (instances) {
            component = instances.get(clazz);
        }
        if (component == null) {
            synchronized (clazz) {
                synchronized (instances) {
                    component = instances.get(clazz);
                }
                if (component == null) {
                    try {
                        component = clazz.newInstance();
                        if (component != null) {
                            component.onCreate();
                            synchronized (instances) {
                                instances.put(clazz, component);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return clazz.cast(component);
    }
}
