/*
 * Draws one digit or sign as a grid of 3 columns by 5 rows, in which the odd positions are
 * matchstick buttons and the rest are transparent spacers. setSymbol picks a starting pattern from
 * a static table and rebuilds the cells. getView then turns each position in that pattern into a
 * PAINTED stick whose default state records the start. getCurrentSymbol reads the painted sticks
 * back through the reverse table, and numberOfMovesMade compares each stick's current state with
 * its default. The base listener is attached to each stick so toggles reach whoever set it.
 */
package com.ixdaria.mathsticks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;

public class CalculatorNumericView extends CalculatorGenericView
{
	/**
	 * Key into the stick tables for the starting pattern; the default " " maps to an empty set, so
	 * no stick is painted until setSymbol is called.
	 */
	private String												initialDisplay	= " ";
	private static final HashMap<HashSet<Integer>, String>		mapOfPaintedPositionsAndNumber;
	private static final HashMap<String, HashSet<Integer>>		mapOfNumberAndPaintedPositions;
	/**
	 * Builds two mirror tables from one set per symbol. Positions follow a seven-segment layout: 1
	 * top, 3 and 5 upper left and right, 7 middle, 9 and 11 lower left and right, 13 bottom, so
	 * "1" is {5, 11}. Each set object is stored in both maps and is a key in one, so it must not
	 * be changed afterwards or its hash lookup fails.
	 */
	static
	{
		mapOfPaintedPositionsAndNumber = new HashMap<HashSet<Integer>, String>();
		mapOfNumberAndPaintedPositions = new HashMap<String, HashSet<Integer>>();
		HashSet<Integer> temp = new HashSet<Integer>();
		mapOfNumberAndPaintedPositions.put(" ", temp);
		mapOfPaintedPositionsAndNumber.put(temp, " ");
		temp = new HashSet<Integer>();
		temp.add(7);
		mapOfNumberAndPaintedPositions.put("-", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "-");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		temp.add(5);
		temp.add(9);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("0", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "0");
		temp = new HashSet<Integer>();
		temp.add(5);
		temp.add(11);
		mapOfNumberAndPaintedPositions.put("1", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "1");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(5);
		temp.add(7);
		temp.add(9);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("2", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "2");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(5);
		temp.add(7);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("3", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "3");
		temp = new HashSet<Integer>();
		temp.add(3);
		temp.add(5);
		temp.add(7);
		temp.add(11);
		mapOfNumberAndPaintedPositions.put("4", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "4");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		temp.add(7);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("5", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "5");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		temp.add(7);
		temp.add(9);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("6", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "6");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(5);
		temp.add(11);
		mapOfNumberAndPaintedPositions.put("7", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "7");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		temp.add(5);
		temp.add(7);
		temp.add(9);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("8", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "8");
		temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		temp.add(5);
		temp.add(7);
		temp.add(11);
		temp.add(13);
		mapOfNumberAndPaintedPositions.put("9", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "9");
		temp = new HashSet<Integer>();
		temp.add(3);
		temp.add(5);
		temp.add(9);
		temp.add(11);
		mapOfNumberAndPaintedPositions.put("11", temp);
		mapOfPaintedPositionsAndNumber.put(temp, "11");
	}

	public CalculatorNumericView(Context context)
	{
		super(context);
		this.setNumColumns(3);
		this.setAdapter(new CalculatorNumericViewImageAdapter(context));

	}

	public CalculatorNumericView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setNumColumns(3);
		this.setAdapter(new CalculatorNumericViewImageAdapter(context));

	}

	public CalculatorNumericView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setNumColumns(3);
		this.setAdapter(new CalculatorNumericViewImageAdapter(context));
	}

	@Override
	public String getCurrentSymbol()
	{
		// Child index i is taken as the grid position. HashSet equality compares contents, so a
		// freshly built set finds its table key; a pattern that matches no symbol yields null.
		HashSet<Integer> currentlyPaintedPosition = new HashSet<Integer>();
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v instanceof GridButton)
			{
				GridButton gb = (GridButton) v;
				if (gb.getCurrentState() == GridButton.State.PAINTED)
				{
					currentlyPaintedPosition.add(i);
				}
			}
		}
		if (mapOfPaintedPositionsAndNumber.containsKey(currentlyPaintedPosition))
		{
			return mapOfPaintedPositionsAndNumber.get(currentlyPaintedPosition);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setSymbol(String symbol)
	{
		if (!mapOfNumberAndPaintedPositions.containsKey(symbol))
		{
			throw new IllegalArgumentException("Invalid value:" + symbol);
		}
		// Stored before the reset because getView reads it when the cells are rebuilt.
		initialDisplay = symbol;
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v instanceof GridButton)
			{
				GridButton gb = (GridButton) v;
				// The listener is detached while each button is unchecked and then restored, so it
				// is not attached during this programmatic reset.
				gb.setOnCheckedChangeListener(null);
				gb.setChecked(false);
				gb.setOnCheckedChangeListener(onCheckedChangeListener);

			}
		}
		// Makes the adapter rebuild every cell, which applies the new pattern's default and
		// current states.
		this.invalidateViews();
	}

	public String getInitialNumber()
	{
		return this.initialDisplay;
	}

	@Override
	public int numberOfMovesMade()
	{
		// Counts sticks whose state differs from their starting state, so moving one stick counts
		// twice: starting from "1" {5, 11}, greying 5 and painting 1 gives 2.
		int numberOfChanges = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			// Only odd positions are enabled, and only those hold stick buttons, so this check
			// guards the cast below.
			if (getAdapter().isEnabled(i))
			{
				GridButton gb = (GridButton) v;
				if (gb.getCurrentState() != gb.getDefaultState())
				{
					numberOfChanges++;
				}
			}
		}
		return numberOfChanges;
	}

	class CalculatorNumericViewImageAdapter extends BaseAdapter
	{
		private Context	mContext;

		public CalculatorNumericViewImageAdapter(Context c)
		{
			mContext = c;
		}

		@Override
		public int getCount()
		{
			// Three columns by five rows.
			return 15;
		}

		@Override
		public Object getItem(int id)
		{
			return null;
		}

		@Override
		public long getItemId(int id)
		{
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int id)

		{
			// Odd positions are the seven sticks; even ones are the six corners and the two centre
			// spacers, positions 4 and 10.
			if (id % 2 == 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			GridButton gridButton = null;
			ImageView gridImage = null;
			View customView = null;
			// The painted set of the current starting symbol decides each stick's default state.
			HashSet<Integer> currentlyPaintedPositions = mapOfNumberAndPaintedPositions.get(initialDisplay);

			// Cells form a 3-column grid: odd positions are sticks, even ones are spacers
			int rowNumber = position / 3;
			int colNumber = position % 3;
			if (isEnabled(position))
			{
				// Stick buttons are built fresh on every call rather than reused, so each one
				// takes its state from the starting pattern.
				gridButton = new GridButton(mContext);
				customView = gridButton;
				// Odd rows (1 and 3) hold the side sticks, which stand upright at 22 wide by 44
				// high dp, or 30 by 90 on large screens.
				if (rowNumber % 2 == 1)
				{
					gridButton.setOrientation(GridButton.Orientation.VERTICAL);
					if (currentlyPaintedPositions.contains(position))
					{
						gridButton.setDefaultState(GridButton.State.PAINTED);
						gridButton.setCurrentState(GridButton.State.PAINTED);
					}
					else
					{
						gridButton.setDefaultState(GridButton.State.GREYED);
						gridButton.setCurrentState(GridButton.State.GREYED);
					}
					int height = 44;
					int width = 22;
					if (isLargeScreen())
					{
						height = 90;
						width = 30;
					}
					gridButton.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(width), getDimensionInPixels(height)));
				}
				else
				{
					// Rows 0, 2 and 4 hold the top, middle and bottom sticks, laid flat at 44 wide
					// by 22 high dp, or 90 by 30 on large screens.
					gridButton.setOrientation(GridButton.Orientation.HORIZONTAL);
					if (currentlyPaintedPositions.contains(position))
					{
						gridButton.setDefaultState(GridButton.State.PAINTED);
						gridButton.setCurrentState(GridButton.State.PAINTED);
					}
					else
					{
						gridButton.setDefaultState(GridButton.State.GREYED);
						gridButton.setCurrentState(GridButton.State.GREYED);
					}
					int height = 22;
					int width = 44;
					if (isLargeScreen())
					{
						height = 30;
						width = 90;
					}
					gridButton.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(width), getDimensionInPixels(height)));
				}
				// A listener set before this cell was built is attached here, because the base
				// setter only reaches buttons that already exist.
				if (onCheckedChangeListener != null)
				{
					gridButton.setOnCheckedChangeListener(onCheckedChangeListener);
				}
				gridButton.setPadding(0, 0, 0, 0);
			}
			else
			{
				// A recycled view may be a stick button, so it is reused only when it is an
				// ImageView.
				if (convertView == null || !(convertView instanceof ImageView))
				{
					gridImage = new ImageView(mContext);
				}
				else
				{
					gridImage = (ImageView) convertView;
				}
				gridImage.setImageDrawable(getResources().getDrawable(R.drawable.clear));
				int height = 22;
				int width = 22;
				if (isLargeScreen())
				{
					width = 30;
					height = 30;
				}
				// Spacers stretch to match the sticks beside them. Position 4 (row 1, column 1)
				// becomes 44 by 44 dp, while corner 0 stays 22 by 22.
				if (rowNumber % 2 == 1)
				{
					height = 44;
					if (isLargeScreen())
					{
						height = 90;
					}
				}
				if (colNumber % 2 == 1)
				{
					width = 44;
					if (isLargeScreen())
					{
						width = 90;
					}
				}
				gridImage.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(width), getDimensionInPixels(height)));
				gridImage.setScaleType(ImageView.ScaleType.FIT_XY);
				gridImage.setPadding(0, 0, 0, 0);
				customView = gridImage;
			}
			return customView;
		}

	}
}
