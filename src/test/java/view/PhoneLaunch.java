package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import controller.WeatherDataController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import weatherservice.WeatherService;

/** The phone app started as a user starts it (with the weather service stand-in), and the screens it opens. */
final class PhoneLaunch {

	final ActivityController<WeatherHDHandsetsFree> main;

	PhoneLaunch() throws Exception {
		// Reset before the activity is built, so it gets a new controller and the statics as a new
		// process has them.
		MainScreenRig.freshProcess();
		MainScreenRig.startService();
		main = Robolectric.buildActivity(WeatherHDHandsetsFree.class).setup();
		TextView condition = main.get().findViewById(R.id.txtCondition);
		WeatherDataController c = WeatherDataController.getInstance();
		// Ready when a condition is shown and cities 102 and 103 have left the update queue.
		waitFor(() -> condition.getText().length() > 2 && !c.isInUpdateQueue("102") && !c.isInUpdateQueue("103"));
	}

	/** Runs the main looper until the condition holds (at most ~15 s). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition, 15);
	}

	static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// seconds * 10 rounds, so the default 15 gives 150.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Runs whatever is due even if the condition held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given screen started, which must be of the given class, and pauses the screen. */
	static <T extends Activity> ActivityController<T> opened(ActivityController<?> from, Class<T> screen) {
		// Taking the intent removes it, so a second call sees the screen started next.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The old screen pauses before the new one is built and stops after it, in the platform's
		// order.
		from.pause();
		ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
		from.stop();
		return opened;
	}

	/** Presses back on the screen and resumes the one under it. */
	static void back(ActivityController<?> screen, ActivityController<?> under) throws Exception {
		// A full key press, down and then up.
		screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.get().isFinishing());
		// Pause, then resume the screen under, then stop and destroy, as the platform orders it.
		screen.pause();
		under.restart().resume();
		screen.stop().destroy();
		waitFor(() -> true);
	}

	void close() {
		main.pause().stop().destroy();
		// Stopped, so the next test starts its own service on a new port.
		WeatherService.stop();
	}
}
