/*
 * A callback that takes one untyped result, which callers cast to the type they expect.
 */
package com.lorrezo.car.net;

public interface ORunnable {
	public void run(Object obj);
}
