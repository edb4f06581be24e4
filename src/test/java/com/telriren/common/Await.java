package com.telriren.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the main looper and its clock run until a condition holds, for work that other threads
 * (requests, filters, Bluetooth sockets) hand back to it.
 */
public final class Await {

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(what, condition.getAsBoolean());
	}
}
