/*
 * Holds what the calculator grids share: the checked-change listener given to stick buttons,
 * screen-size checks, and the dp-to-pixel conversion that subclasses use when sizing their cells.
 * Subclasses supply the shown symbol, accept a new one and count moves.
 */
package com.ixdaria.mathsticks;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

public abstract class CalculatorGenericView extends GridView
{
	/**
	 * Kept here so subclass adapters can attach it to buttons they create later; buttons already
	 * on screen receive it in setOnCheckedChangeListener below.
	 */
	protected CompoundButton.OnCheckedChangeListener	onCheckedChangeListener;

	public abstract void setSymbol(String symbol);

	public abstract String getCurrentSymbol();

	public abstract int numberOfMovesMade();

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
	{
		this.onCheckedChangeListener = onCheckedChangeListener;
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v instanceof GridButton)
			{
				GridButton gb = (GridButton) v;
				gb.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		}
	}

	public boolean isSmallScreen()
	{
		return getScreenCategory() == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public boolean isLargeScreen()
	{
		// Uses >= so that extra-large screens also count as large.
		return getScreenCategory() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private int getScreenCategory()
	{
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}

	public int getDimensionInPixels(int dimensionInDp)
	{
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 22 dp at density 2.625 is 57.75,
		// giving 58 rather than 57.
		int pixels = (int) (dimensionInDp * scale + 0.5f);
		return pixels;
	}

	public CalculatorGenericView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CalculatorGenericView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CalculatorGenericView(Context context)
	{
		super(context);
	}
}
