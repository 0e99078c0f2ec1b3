/*
 * Builds the calculator grids directly, outside any activity. It checks that a digit set on a grid
 * is read back, that the equal sign draws its image and reads as "=", and that each grid rejects a
 * symbol it cannot draw.
 */
package com.ixdaria.mathsticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CalculatorViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void numericView2HoldsADigitGrid() {
		CalculatorNumericView2 view = new CalculatorNumericView2(context);
		CalculatorNumericView digit = (CalculatorNumericView) view.getChildAt(0);
		digit.setSymbol("7");
		assertEquals("7", digit.getInitialNumber());
	}

	@Test
	public void theEqualSignShowsItsImage() {
		CalculatorEqualSymbolView equals = new CalculatorEqualSymbolView(context);
		ImageView cell = (ImageView) equals.getAdapter().getView(0, null, equals);
		// The Robolectric shadow gives the resource id that the drawable was loaded from.
		assertEquals(R.drawable.equals, Shadows.shadowOf((BitmapDrawable) cell.getDrawable()).getCreatedFromResId());
		assertEquals("=", equals.getCurrentSymbol());
	}

	/** The game screen relies on this to replace a problem that it cannot show. */
	@Test
	public void gridsRefuseSymbolsTheyCannotDraw() {
		// CalculatorOperatorView throws for any symbol missing from its operator map, and a digit
		// is one.
		refuses(new CalculatorOperatorView(context), "7");
		refuses(new CalculatorNumericView(context), "+");
		refuses(new CalculatorEqualSymbolView(context), "-");
	}

	private static void refuses(CalculatorGenericView view, String symbol) {
		try {
			view.setSymbol(symbol);
			// fail sits inside the try but throws AssertionError, which the catch does not take,
			// so a symbol that is accepted fails the test.
			fail(symbol);
		} catch (IllegalArgumentException expected) {
		}
	}
}
