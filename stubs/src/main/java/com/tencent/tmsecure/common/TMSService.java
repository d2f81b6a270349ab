// Stand-in for the TMS SDK's local service registry: one running instance of each service class.
package com.tencent.tmsecure.common;

import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

public final class TMSService {

	private static final HashMap<Class<?>, c> running = new HashMap<Class<?>, c>();

	public static c a(c service) {
		return a(service, null);
	}

	public static synchronized c a(c service, Intent intent) {
		c current = running.get(service.getClass());
		if (current == null) {
			service.p(TMSApplication.getApplicaionContext());
			running.put(service.getClass(), service);
			current = service;
		}
		return current;
	}

	public static synchronized void j(Class<? extends c> cls) {
		c service = running.remove(cls);
		if (service != null) {
			service.BQ();
		}
	}

	public static void b(Class<? extends c> cls, d logger) {
		j(cls);
	}

	public static synchronized IBinder a(Class<? extends c> cls, d logger) {
		c service = running.get(cls);
		return service != null ? service.BP() : null;
	}
}
