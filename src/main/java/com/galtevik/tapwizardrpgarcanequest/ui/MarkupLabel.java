/*
 * Renders wrapped text in a pooled label, with small icons drawn where the text has the escape
 * char. layoutText swaps each escape char for a clear-coloured glyph, lays the text out, then
 * finds those invisible glyphs and places one icon sprite over each, in order. setPosition moves
 * the label and every icon by the same delta. render draws the text and renderGlyphs draws the
 * icons.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class MarkupLabel {

	/**
	 * Static, so it holds the line height from whichever instance last set its style.
	 */
	public static float lineHeight;
	public PooledLabel style;
	public Array<TouchSprite> glyphs;
	
	public static char escapeChar = '&';
	
	public Color tint = null;
	public MarkupLabel(){
		style = PooledLabel.obtainMedium();
		lineHeight = style.getFont().getLineHeight();
		glyphs = new Array<TouchSprite>(true,4);
	}
	public MarkupLabel(int styleCode){
		// A code outside 0 to 3 leaves style null, so the line-height read below throws.
		switch(styleCode){
		case 0:
			style = PooledLabel.obtainSmall();
			break;
		case 1:
			style = PooledLabel.obtainMedium();
			break;
		case 2:
			style = PooledLabel.obtainLarge();
			break;
		case 3:
			style = PooledLabel.obtainExtraLarge();
			break;
		}
		lineHeight = style.getFont().getLineHeight();
		glyphs = new Array<TouchSprite>(true,4);
	}
	public void render(){
		style.draw(Game.renderBatch);
	}
	public void setPosition(float x, float y){
		// Icons keep their offset from the label because each moves by the difference between the
		// label's old position and its new one.
		float offx = style.getX(); 
		float offy = style.getY(); 
		y += style.getLayoutHeight()/2; 
		int len = glyphs.size;
		for(int i = 0; i < len; ++i)
			glyphs.get(i).translate(x-offx, y-offy);
		
		style.setPosition(x, y);
	}
	public void setStyle(PooledLabel style){
		this.style.release();
		this.style = style;
		lineHeight = this.style.getFont().getLineHeight();
	}
	/**
	 * No icons are passed, so the text must not contain the escape char.
	 */
	public void setText(String text, float wrappingWidth){
		layoutText(text, null, wrappingWidth, true, 0, 0);
	}
	public void setTextWithIcon(String text, TextureRegion icon,
								float wrappingWidth, boolean dblWidth){
		
		Array<TextureRegion> icons = new Array<TextureRegion>();
		icons.add(icon);
		layoutText(text, icons, wrappingWidth, dblWidth, 0, 0);
	}
	
	public void layoutText(String text, Array<TextureRegion> icons, float wrappingWidth, boolean dblWidth, float x, float y){
		int len = glyphs.size;
		for(int i = 0; i < len; ++i)
			glyphs.get(i).release();
		
		glyphs.clear();
		
		if(tint == null)
			style.setColor(Color.WHITE);
		else
			style.setColor(tint);
		
		int prevIndex = 0;
		String parsedText = "";
		Array<Integer> lineBreakBacklog = new Array<Integer>(true, 8);
		// Each escape char becomes a clear-coloured placeholder run that an icon is drawn over.
		for(int i = text.indexOf(escapeChar); ; i = text.indexOf(escapeChar, i+1)){
			if(i == -1){
				parsedText += text.substring(prevIndex);
				break;
			}
			else{
				lineBreakBacklog.add(1);
				// Example: "Cost & each" becomes "Cost [CLEAR]&[] each", which gives one hidden
				// glyph per escape char.
				parsedText += text.substring(prevIndex, i)+"[CLEAR]&[]";
				prevIndex = i+1;
			}
		}
		style.addAligned(parsedText, 0, 0, wrappingWidth, 1, true);
		
		Array<GlyphLayout.GlyphRun> glyphRunSequence = style.glyphLayout.runs;
		// Icon size follows the font: a line height of 48 gives 32, and dblWidth doubles the width
		// to 64.
		float snapIconSize = 32*lineHeight/48;
		float sx = dblWidth ? snapIconSize*2 : snapIconSize;
		float ox = -wrappingWidth/2 + lineHeight*.3f;
		float oy = -lineHeight*.3f;
		int iconCount = 0;
		// Runs no longer split at colour tags; colours are (glyph index, ABGR8888) pairs in glyphLayout.colors.
		int glyphIndex = 0, colorIndex = 0;
		len = glyphRunSequence.size;
		for(int i = 0; i < len; ++i){
			GlyphLayout.GlyphRun run = glyphRunSequence.get(i);
			float glyphX = run.x;
			for(int g = 0; g < run.glyphs.size; ++g, ++glyphIndex){
				glyphX += run.xAdvances.get(g);
				while(colorIndex + 2 < style.glyphLayout.colors.size && style.glyphLayout.colors.get(colorIndex + 2) <= glyphIndex) colorIndex += 2;
			// An alpha byte of 0 marks a [CLEAR] glyph. Each match takes the next icon, so icons
			// needs at least as many entries as there are escape chars.
			if((style.glyphLayout.colors.get(colorIndex + 1) >>> 24) == 0 /* Placeholder run from the markup. */){
				TouchSprite sprite = TouchSprite.obtainFromRegion(icons.get(iconCount));
				sprite.fitWidth(sx);
				sprite.setPosition(glyphX+ox, run.y+oy);
				glyphs.add(sprite);
				iconCount++;
			}
			}
		}
		
		// Moves the newly laid out label and its icons together to (x, y).
		setPosition(x, y);
	}
	public void renderGlyphs(){
		int len = glyphs.size;
		for(int i = 0; i < len; ++i){
			glyphs.get(i).draw(Game.renderBatch);
		}
	}

	public void dispose(){
		style.release();
		int len = glyphs.size;
		for(int i = 0; i < len; ++i)
			glyphs.get(i).release();
		
		glyphs.clear();
	}
}
