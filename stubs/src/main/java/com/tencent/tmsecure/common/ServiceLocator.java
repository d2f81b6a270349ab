// Stand-in for the TMS SDK's service locator: one instance per class, managers created with the app context.
package com.tencent.tmsecure.common;

import java.util.HashMap;

public final class ServiceLocator {

	private static final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(Class<T> clazz) {
		Object service = services.get(clazz);
		if (service == null) {
			try {
				java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				service = ctor.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("no service " + clazz.getName(), e);
			}
			if (service instanceof BaseManager) {
				((BaseManager) service).onCreate(TMSApplication.getApplicaionContext());
			}
			services.put(clazz, service);
		}
		return (T) service;
	}
}
