package com.lorrezo.car;

import com.lorrezo.car.net.Client;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the backend replacement and lets the main looper run until a reply has been handled. */
public final class Wait {
	private Wait() {
	}

	public static void backend() {
		stub.Backend.start();
	}

	/** Idles the main looper (and its delayed tasks) until cond holds; fails after ten seconds. */
	public static void until(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the backend's reply");
			Thread.sleep(20);
		}
	}

	/** Lets the main looper run until no request of the app's Client is in flight and their replies are handled. */
	public static void requestsDone() throws Exception {
		Field client = Client.class.getDeclaredField("ahc");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		until(() -> {
			Thread.sleep(20); // a request sent while the looper ran is under way by now
			return pool.getActiveCount() == 0 && ShadowLooper.shadowMainLooper().isIdle();
		});
	}
}
