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

/**
 * An operator drawn on a 3x3 grid. Stick i (0 and 2 the diagonals, 1 the vertical, 3 the
 * horizontal) is drawn by cell i and by its mirror cell 8-i; cell 4 is a spacer. So child p, for
 * p = 0..3, is stick p, as the generator's operator tables number them.
 */
public class CalculatorOperatorView extends CalculatorGenericView
{
	/**
	 * The default operator until setSymbol changes it; getView looks it up in
	 * mapOfOperatorAndPaintedPositions, so it must always be one of its keys.
	 */
	private String												initialDisplay	= "+";
	/**
	 * The two maps are inverses. The HashSet keys compare by content, so any set holding the same
	 * sticks finds the operator.
	 */
	private static final HashMap<HashSet<Integer>, String>		mapOfPaintedPositionsAndOperator;
	private static final HashMap<String, HashSet<Integer>>		mapOfOperatorAndPaintedPositions;
	static
	{
		mapOfPaintedPositionsAndOperator = new HashMap<HashSet<Integer>, String>();
		mapOfOperatorAndPaintedPositions = new HashMap<String, HashSet<Integer>>();
		// Each operator gets a fresh set. A set must not change after it is stored, or its hash
		// would no longer match its key.
		HashSet<Integer> temp = new HashSet<Integer>();
		temp.add(1);
		temp.add(3);
		mapOfOperatorAndPaintedPositions.put("+", temp);
		mapOfPaintedPositionsAndOperator.put(temp, "+");
		temp = new HashSet<Integer>();
		temp.add(3);
		mapOfOperatorAndPaintedPositions.put("-", temp);
		mapOfPaintedPositionsAndOperator.put(temp, "-");
		temp = new HashSet<Integer>();
		temp.add(0);
		temp.add(2);
		mapOfOperatorAndPaintedPositions.put("*", temp);
		mapOfPaintedPositionsAndOperator.put(temp, "*");
		temp = new HashSet<Integer>();
		temp.add(2);
		mapOfOperatorAndPaintedPositions.put("/", temp);
		mapOfPaintedPositionsAndOperator.put(temp, "/");
	}

	public CalculatorOperatorView(Context context)
	{
		super(context);
		// Three columns turn the nine cells into a 3x3 grid, which is what makes cell 8-i the
		// mirror of cell i.
		this.setNumColumns(3);
		this.setAdapter(new CalculatorOperatorViewImageAdapter(context));
	}

	public CalculatorOperatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setNumColumns(3);
		this.setAdapter(new CalculatorOperatorViewImageAdapter(context));
	}

	public CalculatorOperatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setNumColumns(3);
		this.setAdapter(new CalculatorOperatorViewImageAdapter(context));
	}

	@Override
	public String getCurrentSymbol()
	{
		HashSet<Integer> currentlyPaintedPosition = new HashSet<Integer>();
		// Only sticks 0..3 are read, since cells 5..8 mirror them. The child count guards against
		// a grid with no cells yet.
		for (int i = 0; i < 4 && i < getChildCount(); i++)
		{
			if (((GridButton) getChildAt(i)).getCurrentState() == GridButton.State.PAINTED)
			{
				currentlyPaintedPosition.add(i);
			}
		}
		// Null when the painted sticks form no operator, for example {0} or none at all.
		return mapOfPaintedPositionsAndOperator.get(currentlyPaintedPosition);
	}

	@Override
	public void setSymbol(String symbol)
	{
		// Checked before initialDisplay is assigned, so a bad symbol cannot reach getView's
		// lookup.
		if (!mapOfOperatorAndPaintedPositions.containsKey(symbol))
		{
			throw new IllegalArgumentException("Invalid value for operator:" + symbol);
		}
		initialDisplay = symbol;
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v instanceof GridButton)
			{
				GridButton gb = (GridButton) v;
				// The listener is detached so that clearing the check is not reported as a tap.
				gb.setOnCheckedChangeListener(null);
				gb.setChecked(false);
				gb.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		}
		// Rebuilds the cells through getView, which paints them from the new initialDisplay. The
		// loop above only cleared the old cells' checks.
		this.invalidateViews();
	}

	/**
	 * Counts the sticks 0..3 whose state differs from their default; mirror cells are not counted
	 * again.
	 */
	@Override
	public int numberOfMovesMade()
	{
		int numberOfChanges = 0;
		for (int i = 0; i < 4 && i < getChildCount(); i++)
		{
			GridButton gb = (GridButton) getChildAt(i);
			if (gb.getCurrentState() != gb.getDefaultState())
			{
				numberOfChanges++;
			}
		}
		return numberOfChanges;
	}

	/**
	 * Gives the mirror cell of the button its current state and checked state, without reporting
	 * to the listener.
	 */
	public void setComplimentingGridPositions(GridButton gridButton)
	{
		// The button must be one of this grid's stick cells; 8 - index then names its mirror, for
		// example 1 and 7, or 2 and 6.
		GridButton mirror = (GridButton) getChildAt(8 - indexOfChild(gridButton));
		mirror.setCurrentState(gridButton.getCurrentState());
		// Detached so the mirror's check change does not re-enter the listener and mirror back.
		mirror.setOnCheckedChangeListener(null);
		mirror.setChecked(gridButton.isChecked());
		mirror.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	class CalculatorOperatorViewImageAdapter extends BaseAdapter
	{
		private Context	mContext;

		public CalculatorOperatorViewImageAdapter(Context c)
		{
			mContext = c;
		}

		@Override
		public int getCount()
		{
			return 9;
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
			// Cell 4, the centre, is the spacer and is never a GridButton.
			return id != 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Columns are 16 dp wide (30 on large screens); the middle row and the sticks are thin. A
			// row is as tall as its last cell, so the corner cells take the full row height.
			int thin = 8;
			int column = 16;
			int tall = 24;
			if (isLargeScreen())
			{
				thin = 16;
				column = 30;
				tall = 44;
			}
			if (!isEnabled(position))
			{
				ImageView gridImage = new ImageView(mContext);
				gridImage.setImageDrawable(getResources().getDrawable(R.drawable.clear));
				gridImage.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(column), getDimensionInPixels(thin)));
				return gridImage;
			}
			// Cells 5..8 fold back onto sticks 3..0, so cell 6 is stick 2.
			int stick = position < 4 ? position : 8 - position;
			GridButton gridButton = new GridButton(mContext);
			GridButton.State state = GridButton.State.GREYED;
			if (mapOfOperatorAndPaintedPositions.get(initialDisplay).contains(stick))
			{
				state = GridButton.State.PAINTED;
			}
			gridButton.setDefaultState(state);
			gridButton.setCurrentState(state);
			if (stick == 1)
			{
				gridButton.setOrientation(GridButton.Orientation.VERTICAL);
				gridButton.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(thin), getDimensionInPixels(tall)));
			}
			else
			{
				// The horizontal stick spans two columns, so its two cells meet in the middle.
				gridButton.setOrientation(GridButton.Orientation.HORIZONTAL);
				int height = thin;
				if (stick != 3)
				{
					// A diagonal fills its row, drawn thin and turned 45 degrees, so cells 0 and 8
					// draw "\" and cells 2 and 6 draw "/".
					height = tall;
					// For example 8/24 on a small screen, so the tall cell still draws a stick
					// only 8 dp thick.
					gridButton.setScaleY((float) thin / tall);
					gridButton.setRotation(stick == 0 ? 45 : -45);
				}
				// Twice the column width, for example 32 dp for 16-dp columns.
				gridButton.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(2 * column), getDimensionInPixels(height)));
			}
			if (onCheckedChangeListener != null)
			{
				gridButton.setOnCheckedChangeListener(onCheckedChangeListener);
			}
			gridButton.setPadding(0, 0, 0, 0);
			return gridButton;
		}
	}
}
