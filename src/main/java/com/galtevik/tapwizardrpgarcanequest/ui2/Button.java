/*
 * Draws a rounded rectangle from two crossed rectangles and four circle sprites taken from
 * TouchSprite's pool. setup stores geometry and color, then layout sizes the parts, colors them,
 * scales the corner circles and places everything through setPosition. resetColor draws the six
 * sprites, and dispose releases them to the pool and nulls the fields, after which the button
 * cannot be used.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.Color;

public class Button {
	
	public TouchSprite background = TouchSprite.obtainFromRegion(GameTextures.whitePixel);
	public TouchSprite innerFill = TouchSprite.obtainFromRegion(GameTextures.whitePixel);
	public TouchSprite cornerTopLeft = TouchSprite.obtainFromRegion(GameTextures.circle);
	public TouchSprite cornerTopRight = TouchSprite.obtainFromRegion(GameTextures.circle);
	public TouchSprite cornerBottomLeft = TouchSprite.obtainFromRegion(GameTextures.circle);
	public TouchSprite cornerBottomRight = TouchSprite.obtainFromRegion(GameTextures.circle);
	
	public float x;
	public float y;
	public float width;
	public float height;
	public float borderWidth;
	public float scale;
	Color color;
	
	public Button setup (float x2, float y2, float width2, float height2, float borderWidth2, Color _color) {
		width = width2;
		height = height2;
		x = x2;
		y = y2;
		borderWidth = borderWidth2;
		color = _color;
		return this.layout();
	}
	
	public void setPosition (float x2, float y2) {
		x = x2;
		y = y2;
		
		background.setPosition(x, y);
		innerFill.setPosition(x, y);
		// Each corner circle is centered one border width in from both edges, so a circle of
		// radius borderWidth meets the edges of both rectangles.
		cornerTopLeft.setPosition(x - width / 2f + borderWidth, y + height / 2f - borderWidth);
		cornerTopRight.setPosition(x + width / 2f - borderWidth, y + height / 2f - borderWidth);
		cornerBottomLeft.setPosition(x - width / 2f + borderWidth, y - height / 2f + borderWidth);
		cornerBottomRight.setPosition(x + width / 2f - borderWidth, y - height / 2f + borderWidth);
	}
	
	public void setColor (Color _color) {
		background.setColor(_color);
		innerFill.setColor(_color);
		cornerTopLeft.setColor(_color);
		cornerTopRight.setColor(_color);
		cornerBottomLeft.setColor(_color);
		cornerBottomRight.setColor(_color);
	}
	
	public boolean isVisible() {
		// Only the two rectangles are tested for touch, not the corner circles.
		return background.isTouched() || innerFill.isTouched();
	}
	
	public boolean isVisibleIf (boolean value) {
		if (value) {
			return this.isVisible();
		}
		return false;
	}
	
	// Two crossed rectangles plus circles in the corners form a rounded rectangle.
	public Button layout() {
		// The background is narrower and innerFill shorter by two border widths each, leaving
		// notched corners for the circles to round off.
		background.setSize(width - borderWidth * 2f, height);
		innerFill.setSize(width, height - borderWidth * 2f);
		
		this.setColor(color);
		
		// Scales each circle to a diameter of two border widths: with borderWidth 8 and a circle
		// 64 wide, scale is 0.25 and the diameter is 16.
		scale = borderWidth * 2f / cornerTopLeft.getWidth();
		cornerTopLeft.setScale(scale);
		cornerTopRight.setScale(scale);
		cornerBottomLeft.setScale(scale);
		cornerBottomRight.setScale(scale);
		
		// Runs last because corner placement reads width, height and borderWidth.
		this.setPosition(x, y);
		
		return this;
	}
	
	public void resetColor() {
		// Corners are drawn first and the rectangles over them.
		cornerTopLeft.draw(Game.renderBatch);
		cornerTopRight.draw(Game.renderBatch);
		cornerBottomLeft.draw(Game.renderBatch);
		cornerBottomRight.draw(Game.renderBatch);
		background.draw(Game.renderBatch);
		innerFill.draw(Game.renderBatch);
	}
	
	public void dispose() {
		cornerTopLeft.release();
		cornerTopRight.release();
		cornerBottomLeft.release();
		cornerBottomRight.release();
		background.release();
		innerFill.release();
		
		cornerTopLeft = null;
		cornerTopRight = null;
		cornerBottomLeft = null;
		cornerBottomRight = null;
		background = null;
		innerFill = null;
	}
}
