package start;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import view.ForecastPanelCell;
import view.WeatherHDHandsetsFree;
import view.WeatherHDTablets;
import weatherservice.WeatherService;

/**
 * Starts one of the two programs in Robolectric, their host here: the weather service stand-in,
 * the JVM's HTTP proxy pointed at it, then the launcher activity that -Dapp names (phone: the free
 * phone app, tablet: the tablet app) on a screen of that size. The main looper runs until the
 * first city's weather shows, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		boolean tablet = "tablet".equals(System.getProperty("app"));
		// Set before the activity is built so its resources resolve for that screen size.
		RuntimeEnvironment.setQualifiers(tablet ? "w1280dp-h800dp-xlarge-land" : "w360dp-h640dp-normal-port");
		// Set before the launch so the app's HTTP requests go to the local service from the first
		// one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(WeatherService.start(0)));
		Class<? extends Activity> launcher = tablet ? WeatherHDTablets.class : WeatherHDHandsetsFree.class;
		Activity screen = Robolectric.buildActivity(launcher).setup().get();
		TextView condition = screen.findViewById(R.id.txtCondition);
		// At most 200 rounds of 100 ms looper time and 50 ms real sleep, about 10 s real; the
		// sleep gives the request threads, which run outside the looper, time to answer.
		for (int i = 0; i < 200 && condition.getText().length() < 3; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("City:        " + text(screen, R.id.txtCityName));
		System.out.println("Date:        " + text(screen, R.id.txtCityDate));
		String clock = text(screen, R.id.tvClockBig) + " " + text(screen, R.id.tvClockAMPMBig);
		// An empty clock means it is switched off, not that it failed to load.
		System.out.println("Clock:       " + (clock.trim().isEmpty() ? "off (Settings turns it on)" : clock));
		System.out.println("Condition:   " + condition.getText());
		System.out.println("Temperature: " + text(screen, R.id.txtCurrentTemperatureBesidesCondition));
		System.out.println("Details:     " + text(screen, R.id.txtHighLowTempHumidity).replace("\n", " / "));
		printCells(screen.getWindow().getDecorView());
		WeatherService.stop();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Visits the view tree depth first, so cells print in layout order.
	 */
	private static void printCells(View v) {
		if (v instanceof ForecastPanelCell) {
			ForecastPanelCell cell = (ForecastPanelCell) v;
			System.out.println("Forecast:    " + cell.txtDay.getText() + "  " + cell.txtTemp.getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printCells(((ViewGroup) v).getChildAt(i));
		}
	}
}
