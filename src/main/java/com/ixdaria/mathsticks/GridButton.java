package com.ixdaria.mathsticks;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * One stick place of a calculator grid. A tap toggles it; its image follows its current state and
 * whether it is checked: greyed, painted, or selected (painted and checked).
 */
public class GridButton extends CompoundButton
{
	public enum State
	{
		PAINTED, GREYED
	}

	public enum Orientation
	{
		HORIZONTAL, VERTICAL
	}

	/**
	 * The state the game was dealt with; numberOfMovesMade compares currentState against it.
	 */
	private State		defaultState;
	private State		currentState;
	private Orientation	orientation;

	public GridButton(Context context)
	{
		super(context);
	}

	/**
	 * A tap toggles through setChecked, so the image switches to and from "selected" with every
	 * check change.
	 */
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		updateImage();
	}

	private void updateImage()
	{
		// A state that has not been set yet also shows the greyed image.
		if (currentState != State.PAINTED)
		{
			setBackgroundResource(R.drawable.stick_greyed);
		}
		else if (isChecked())
		{
			setBackgroundResource(R.drawable.stick_selected);
		}
		else
		{
			setBackgroundResource(R.drawable.stick_painted);
		}
	}

	public State getDefaultState()
	{
		return defaultState;
	}

	public void setDefaultState(State defaultState)
	{
		this.defaultState = defaultState;
	}

	public State getCurrentState()
	{
		return currentState;
	}

	public void setCurrentState(State currentState)
	{
		this.currentState = currentState;
		updateImage();
	}

	public Orientation getOrientation()
	{
		return orientation;
	}

	public void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
	}
}
