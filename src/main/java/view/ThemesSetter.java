/*
 * Sets the theme: white by default, black on SDK levels 11 to 14, and black for the one device
 * identifier matched below. The caller must run it before content is created, as Settings does.
 */
package view;

import android.content.Context;
import android.os.Build;

import com.brirodex.weatherhd.android.lib.R;

import model.Log;

public class ThemesSetter {

	public static void setTheme(Context context) {

		context.setTheme(R.style.WhiteTheme);
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 14) {
			context.setTheme(R.style.BlackTheme);
		} else if (Build.VERSION.SDK_INT >= 5 && Build.VERSION.SDK_INT <= 10)
			context.setTheme(R.style.WhiteTheme);

		if ("D01E".equals(Build.DEVICE)) {
			context.setTheme(R.style.BlackTheme);
			Log.d("Theme", "Hey, Iam the Kindle.");
		}

	}

}
