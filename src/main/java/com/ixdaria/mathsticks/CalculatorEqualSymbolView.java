/*
 * Shows the fixed equals sign of an equation as a one-cell grid whose only cell is an image that
 * cannot be selected. It answers the symbol methods of the shared grid base with constants: it
 * accepts only "=", reports "=" and returns zero moves. Callers holding the base type therefore
 * get valid answers from it without any special case.
 */
package com.ixdaria.mathsticks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CalculatorEqualSymbolView extends CalculatorGenericView
{

	@Override
	public void setSymbol(String symbol)
	{
		// Nothing is stored, since the displayed symbol is always the equals image; any other
		// string is rejected rather than ignored.
		if (!symbol.equals("="))
		{
			throw new IllegalArgumentException("Invalid value for equal symbol:" + symbol);
		}
		requestLayout();

	}

	@Override
	public int numberOfMovesMade()
	{
		return 0;
	}

	@Override
	public String getCurrentSymbol()
	{
		return "=";
	}

	public CalculatorEqualSymbolView(Context context)
	{
		super(context);
		this.setNumColumns(1);
		this.setAdapter(new CalculatorEqualSymbolViewImageAdapter(context));
	}

	public CalculatorEqualSymbolView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setNumColumns(1);
		this.setAdapter(new CalculatorEqualSymbolViewImageAdapter(context));
	}

	public CalculatorEqualSymbolView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setNumColumns(1);
		this.setAdapter(new CalculatorEqualSymbolViewImageAdapter(context));
	}

	class CalculatorEqualSymbolViewImageAdapter extends BaseAdapter
	{
		private Context	mContext;

		public CalculatorEqualSymbolViewImageAdapter(Context c)
		{
			mContext = c;
		}

		@Override
		public int getCount()
		{
			return 1;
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

		/**
		 * The single cell reports itself disabled, so the grid does not let it be selected or
		 * clicked.
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int id)
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView gridImage = null;
			// Reuses the recycled view when the grid offers one; this adapter only ever produces
			// ImageViews, so the cast holds.
			if (convertView == null)
			{
				gridImage = new ImageView(mContext);
			}
			else
			{
				gridImage = (ImageView) convertView;
			}

			gridImage.setImageDrawable(getResources().getDrawable(R.drawable.equals));
			// Sizes are in dp and turned into pixels by the base class: 30 wide by 20 high
			// normally, 90 by 60 on large screens. FIT_XY then stretches the image to fill exactly
			// that box.
			int height = 20;
			int width = 30;
			if (isLargeScreen())
			{
				height = 60;
				width = 90;
			}
			gridImage.setLayoutParams(new AbsListView.LayoutParams(getDimensionInPixels(width), getDimensionInPixels(height)));
			gridImage.setScaleType(ImageView.ScaleType.FIT_XY);
			gridImage.setPadding(0, 0, 0, 0);

			return gridImage;
		}

	}
}
