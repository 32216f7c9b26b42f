package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.brirodex.weatherhd.android.lib.R;

/**
 * Page indicator dot: a radio button whose android:button drawable is drawn in the centre of the
 * view instead of at its left edge.
 */
public class RadioButtonCentered extends RadioButton {
	private Drawable buttonDrawable;

	/**
	 * Constructor used when inflating from XML
	 * @param context
	 * @param attrs
	 */
	public RadioButtonCentered(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read here because setButtonDrawable(null) below clears it from the radio button, and
		// onDraw still needs it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton);
		buttonDrawable = a.getDrawable(R.styleable.CompoundButton_android_button);
		a.recycle();
		// The radio button itself draws no button; onDraw draws it centred. The view is kept at
		// least as large as the drawable.
		setButtonDrawable(null);
		// Null when the XML gives no android:button; then nothing extra is drawn and no minimum
		// size is set.
		if (buttonDrawable != null) {
			setMinimumWidth(buttonDrawable.getIntrinsicWidth());
			setMinimumHeight(buttonDrawable.getIntrinsicHeight());
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Follows the checked state.
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			int width = buttonDrawable.getIntrinsicWidth();
			int height = buttonDrawable.getIntrinsicHeight();
			// A 40-pixel view with a 16-pixel drawable gives left 12; a view smaller than the
			// drawable gives a negative offset.
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			buttonDrawable.setBounds(left, top, left + width, top + height);
			buttonDrawable.draw(canvas);
		}
	}
}
