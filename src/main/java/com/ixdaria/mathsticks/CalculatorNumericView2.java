/*
 * Wraps the numeric_view layout in a RelativeLayout by inflating it with this view as root, so the
 * layout's views become its children. The three-argument constructor also gives itself
 * wrap-content layout params before inflating; the other two leave layout params to the parent.
 */
package com.ixdaria.mathsticks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class CalculatorNumericView2 extends RelativeLayout
{

	public CalculatorNumericView2(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.numeric_view, this, true);
	}

	public CalculatorNumericView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.numeric_view, this, true);
	}

	public CalculatorNumericView2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		LayoutInflater.from(context).inflate(R.layout.numeric_view, this, true);
	}

}
