// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: only the members this app calls.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers posted events to the @Subscriber methods of registered objects. A post reaches every
 * method whose tag equals the post's tag and whose single parameter accepts the event, in the
 * subscriber's ThreadMode. A subscriber unregistered before a MAIN or ASYNC delivery runs does not
 * receive it. An exception thrown by a subscriber method is logged and does not stop the others.
 */
public class EventBus {
	static final String DEFAULT_TAG = "default_tag";
	private static final String LOG_TAG = "EventBus";
	private static final EventBus DEFAULT = new EventBus();

	private final Map<Object, List<SubscriberMethod>> subscribers = new IdentityHashMap<Object, List<SubscriberMethod>>();
	private final ExecutorService async = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EventBus-async");
			t.setDaemon(true);
			return t;
		}
	});

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Registers every @Subscriber method of the object, its superclasses included; again is a no-op. */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		List<SubscriberMethod> methods = findMethods(subscriber.getClass());
		synchronized (subscribers) {
			if (!subscribers.containsKey(subscriber)) {
				subscribers.put(subscriber, methods);
			}
		}
	}

	public void unregister(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (subscribers) {
			subscribers.remove(subscriber);
		}
	}

	/**
	 * There is no post(event) overload using the default tag, as AndroidEventBus has, so every
	 * post here must name its tag.
	 */
	public void post(Object event, String tag) {
		if (event == null) {
			return;
		}
		List<Object> targets = new ArrayList<Object>();
		List<SubscriberMethod> methods = new ArrayList<SubscriberMethod>();
		synchronized (subscribers) {
			for (Map.Entry<Object, List<SubscriberMethod>> entry : subscribers.entrySet()) {
				for (SubscriberMethod method : entry.getValue()) {
					if (method.accepts(event, tag)) {
						targets.add(entry.getKey());
						methods.add(method);
					}
				}
			}
		}
		for (int i = 0; i < targets.size(); i++) {
			deliver(targets.get(i), methods.get(i), event);
		}
	}

	private void deliver(final Object subscriber, final SubscriberMethod method, final Object event) {
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				if (isRegistered(subscriber)) {
					method.invoke(subscriber, event);
				}
			}
		};
		switch (method.mode) {
		case POST:
			method.invoke(subscriber, event);
			break;
		case ASYNC:
			async.execute(delivery);
			break;
		case MAIN:
		default:
			new Handler(Looper.getMainLooper()).post(delivery);
			break;
		}
	}

	private boolean isRegistered(Object subscriber) {
		synchronized (subscribers) {
			return subscribers.containsKey(subscriber);
		}
	}

	private static List<SubscriberMethod> findMethods(Class<?> type) {
		List<SubscriberMethod> found = new ArrayList<SubscriberMethod>();
		// A method overridden in a subclass is taken once, from the most derived class.
		Set<String> signatures = new HashSet<String>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
				break;
			}
			for (Method m : c.getDeclaredMethods()) {
				Subscriber annotation = m.getAnnotation(Subscriber.class);
				if (annotation == null || m.getParameterTypes().length != 1 || m.isBridge() || m.isSynthetic()) {
					continue;
				}
				Class<?> param = m.getParameterTypes()[0];
				if (!signatures.add(m.getName() + "(" + param.getName() + ")")) {
					continue;
				}
				m.setAccessible(true);
				found.add(new SubscriberMethod(m, wrap(param), annotation.tag(), annotation.mode()));
			}
		}
		return found;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		return Void.class;
	}

	private static final class SubscriberMethod {
		final Method method;
		final Class<?> paramType;
		final String tag;
		final ThreadMode mode;

		SubscriberMethod(Method method, Class<?> paramType, String tag, ThreadMode mode) {
			this.method = method;
			this.paramType = paramType;
			this.tag = tag;
			this.mode = mode;
		}

		boolean accepts(Object event, String postTag) {
			return tag.equals(postTag) && paramType.isInstance(event);
		}

		void invoke(Object subscriber, Object event) {
			try {
				method.invoke(subscriber, event);
			} catch (InvocationTargetException e) {
				Log.e(LOG_TAG, "subscriber " + method + " threw", e.getCause());
			} catch (IllegalAccessException e) {
				Log.e(LOG_TAG, "cannot call " + method, e);
			}
		}
	}
}
