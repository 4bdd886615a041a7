/*
 * Computes direction, length and angle between two points, writing results into shared static
 * fields instead of returning them. Each call overwrites those fields, so they must be read before
 * the next call. setLength changes only length.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.math.MathUtils;

public class LineMath {
	public static float dirX;
	public static float dirY;
	public static float length;
	public static float angle;
	
	public static void setVector(float x1, float y1, float x2, float y2) {
		dirX = x2 - x1;
		dirY = y2 - y1;
		
		length = (float)Math.sqrt(dirX * dirX + dirY * dirY);
		dirX = dirX / length;
		dirY = dirY / length;
		// Coincident points give 0/0, which is NaN, so direction falls back to (0, 0) with length
		// 0.
		if (Float.isNaN(dirX)) dirX = 0;
		if (Float.isNaN(dirY)) dirY = 0;
	}
	
	public static void setLength(float x1, float y1, float x2, float y2) {
		length = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
	
	public static void setAngleRadians(float x1, float y1, float x2, float y2) {
		dirX = x2 - x1;
		dirY = y2 - y1;
		
		length = (float)Math.sqrt(dirX * dirX + dirY * dirY);
		dirX = dirX / length;
		dirY = dirY / length;
		if (Float.isNaN(dirX)) dirX = 0;
		if (Float.isNaN(dirY)) dirY = 0;
		
		// Example: (0, 0) to (0, 2) gives direction (0, 1), length 2 and angle about pi/2.
		angle = MathUtils.atan2(dirY, dirX);
	}
	
	public static void setAngleDegrees(float x1, float y1, float x2, float y2) {
		dirX = x2 - x1;
		dirY = y2 - y1;
		
		length = (float)Math.sqrt(dirX * dirX + dirY * dirY);
		dirX = dirX / length;
		dirY = dirY / length;
		if (Float.isNaN(dirX)) dirX = 0;
		if (Float.isNaN(dirY)) dirY = 0;
		
		// radians to degrees
		angle = MathUtils.atan2(dirY, dirX) * 57.295776f;
	}
}
