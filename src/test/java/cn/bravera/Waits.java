package cn.bravera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the app's HTTP threads answer while the main looper runs what they post. */
public final class Waits {

	private Waits() {
	}

	public static void until(BooleanSupplier done) {
		long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A user's pause between two taps: the app ignores a second tap within 500 ms (wall clock). */
	public static void pause() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
