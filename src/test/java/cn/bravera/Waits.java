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

	/** Moves the app's clock on, as a user's pause between two taps does. */
	public static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
