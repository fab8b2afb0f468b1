/*
 * Counts the requests of the app's Client by giving it a counting thread pool when this class
 * loads, and idles Robolectric's main looper until a condition holds. requestsDone builds on
 * until: a count of zero means every request has ended and posted its reply, and an idle looper
 * means those posts have run.
 */
package com.lorrezo.car;

import com.lorrezo.car.net.Client;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the backend replacement and lets the main looper run until a reply has been handled. */
public final class Wait {
	/** Requests of the app's Client sent and not yet ended; each has posted its reply once it has ended. */
	private static final AtomicInteger requests = new AtomicInteger();

	static {
		// the Client's own kind of pool (a cached one), counting its requests
		try {
			// ahc is read with get(null), so it is a static field shared by the whole app; if it
			// cannot be found or read, the static block throws and Wait fails to load.
			Field client = Client.class.getDeclaredField("ahc");
			client.setAccessible(true);
			((AsyncHttpClient) client.get(null)).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
				@Override
				public void execute(Runnable request) {
					// The count goes up before the hand-over, so a request is never running
					// without being counted.
					requests.incrementAndGet();
					super.execute(request);
				}

				@Override
				protected void afterExecute(Runnable request, Throwable t) {
					// This runs on the worker after the request has run, so a request leaves the
					// count only once its work has ended.
					requests.decrementAndGet();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Wait() {
	}

	public static void backend() {
		stub.Backend.start();
	}

	/** Idles the main looper (and its delayed tasks) until cond holds; fails after ten seconds. */
	public static void until(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs posted replies and due delayed tasks, so cond sees what they did.
			ShadowLooper.idleMainLooper();
			if (cond.call())
				return;
			// The deadline is checked after the condition, so a condition that turns true on the
			// last pass still passes.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the backend's reply");
			// The pause gives worker threads time to finish requests between passes.
			Thread.sleep(20);
		}
	}

	/** Lets the main looper run until no request of the app's Client is in flight and their replies are handled. */
	public static void requestsDone() throws Exception {
		// Both parts are needed: a zero count alone can leave a posted reply unrun, and an idle
		// looper alone can come before a worker has posted.
		until(() -> requests.get() == 0 && ShadowLooper.shadowMainLooper().isIdle());
	}
}
