/*
 * Draws a filled rectangle with an outline, using four white-pixel strips for the edges and a
 * fifth sprite for the fill. setBounds and setBoundsFromCenter store geometry and colors, then
 * call layout, which applies sizes, colors and positions together. Colors are taken only through
 * those setters, so layout needs them to have run first. draw renders the fill first so the
 * borders lie on top.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.Color;

public class BorderedBox {
	
	public TouchSprite topBorder = new TouchSprite().withRegion(GameTextures.whitePixel);
	public TouchSprite bottomBorder = new TouchSprite().withRegion(GameTextures.whitePixel);
	public TouchSprite leftBorder = new TouchSprite().withRegion(GameTextures.whitePixel);
	public TouchSprite rightBorder = new TouchSprite().withRegion(GameTextures.whitePixel);
	public TouchSprite fill = new TouchSprite().withRegion(GameTextures.whitePixel);
	public float centerX;
	public float centerY;
	public float width;
	public float height;
	public float borderWidth;
	Color fillColor;
	Color borderColor;
	
	public BorderedBox layout() {
		topBorder.setSize(width, borderWidth);
		bottomBorder.setSize(width, borderWidth);
		leftBorder.setSize(borderWidth, height);
		rightBorder.setSize(borderWidth, height);
		// The fill is shrunk by half a border width so its edges stay under the border strips.
		fill.setSize(width - borderWidth / 2f, height - borderWidth / 2f);
		
		
		topBorder.setColor(borderColor);
		bottomBorder.setColor(borderColor);
		leftBorder.setColor(borderColor);
		rightBorder.setColor(borderColor);
		fill.setColor(fillColor);
		
		
		// Each strip sits half a border width inside its box edge, centered along the box's other
		// axis.
		topBorder.setPosition(centerX, centerY + height / 2f - borderWidth / 2f);
		bottomBorder.setPosition(centerX, centerY - height / 2f + borderWidth / 2f);
		leftBorder.setPosition(centerX - width / 2f + borderWidth / 2f, centerY);
		rightBorder.setPosition(centerX + width / 2f - borderWidth / 2f, centerY);
		fill.setPosition(centerX, centerY);
		return this;
	}
	
	// x and y give the top-left corner.
	public BorderedBox setBounds(
		float x,
		float y,
		float _width,
		float _height,
		float _borderWidth,
		Color _borderColor,
		Color _fillColor) {
		
		width = _width;
		height = _height;
		// y is the top edge, with y growing upward: setBounds(10, 100, 40, 20, ...) gives a center
		// of (30, 90).
		centerX = width / 2f + x;
		centerY = y - height / 2f;
		borderWidth = _borderWidth;
		borderColor = _borderColor;
		fillColor = _fillColor;
		
		return this.layout();
	}
	
	public BorderedBox setBoundsFromCenter(
		float _centerX,
		float _centerY,
		float _width,
		float _height,
		float _borderWidth,
		Color _borderColor,
		Color _fillColor) {
		// Turns the center into the top-left corner, so center (30, 90) with size 40 by 20 becomes
		// (10, 100).
		return this.setBounds(_centerX - _width / 2f, _centerY + _height / 2f, _width, _height, _borderWidth, _borderColor, _fillColor);
	}
	
	public void draw() {
		fill.draw(Game.renderBatch);
		topBorder.draw(Game.renderBatch);
		bottomBorder.draw(Game.renderBatch);
		leftBorder.draw(Game.renderBatch);
		rightBorder.draw(Game.renderBatch);
	}
}
