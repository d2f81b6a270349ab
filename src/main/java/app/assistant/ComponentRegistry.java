/*
 * Public front for ComponentFactory: p builds the factory, runs its p and hands it to a.
 * getComponent only delegates, so p must run first.
 */
package app.assistant;

import android.content.Context;

public final class ComponentRegistry extends com.tencent.tmsecure.common.b {
    private ComponentFactory factory;

    public <T extends Component> T getComponent(Class<T> clazz) {
        return factory.getComponent(clazz);
    }

    @Override
    public void p(Context context) {
        factory = new ComponentFactory();
        factory.p(context);
        a(factory);
    }
}
