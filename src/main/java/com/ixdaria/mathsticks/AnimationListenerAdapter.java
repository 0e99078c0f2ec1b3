package com.ixdaria.mathsticks;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, for listeners that need only some of its
 * methods.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener
{
	/**
	 * Every callback is empty, so a subclass overrides only what it needs and need not call super.
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
