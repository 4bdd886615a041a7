/*
 * Holds a minZone and maxZone bound with the WavePattern this rule assigns.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

public class ZoneRule
{
	public int minZone;
	public int maxZone;
	
	public WavePattern archetype;

	public ZoneRule(int min, int max, WavePattern type)
	{
		minZone = min;
		maxZone = max;
		archetype = type;
	}
}
