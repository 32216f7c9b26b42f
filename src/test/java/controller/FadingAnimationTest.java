/*
 * Checks that FadingAnimation adds a black view on top of a plain activity's content.
 */
package controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FadingAnimationTest {

	@Test
	public void theBlackImageFadesInOverTheActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new FadingAnimation(activity).animateFading();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child of the content frame is taken as the added overlay, and its first child
		// as the black image.
		View black = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		assertTrue(black.isAttachedToWindow());
	}
}
