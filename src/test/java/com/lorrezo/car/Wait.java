package com.lorrezo.car;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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
}
