/*
 * Level range held on GameState.profile: valueAt interpolates from min to max over steps
 * positions, e.g. 25 to 35 over 5 steps gives 30 at position 3, clamping to max past the last
 * step.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;

public class ValueRange 
{
	public int min;
	public int max;
	
	public double interval = 5;
	
	public int steps = 5;
	public int level;
	
	public double scale;
	
	public double valueAt(double position)
	{
		if (steps == 1)
			return min;
		
		return Math.floor(min + Math.min(1, ((position - 1) / (steps - 1))) * (max - min));
	}
	
	public void setRange(int min, int max, int interval)
	{
		this.min = min;
		this.max = max;
		this.interval = interval;
	}
	
	protected boolean isCleared()
	{
		return GameState.previousSpeed == 1 && GameState.previousVolume == steps + 1;
	}	
}
