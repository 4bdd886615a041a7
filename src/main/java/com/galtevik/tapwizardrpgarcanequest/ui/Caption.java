/*
 * Lays out an icon sprite and a pooled text label as one caption around a horizontal anchor at
 * height y. For right alignment the icon sits at anchorX-width/2 and the text starts at
 * anchorX-offset, and left alignment mirrors both. Center alignment first measures the text, then
 * centres the text-plus-gap block on the anchor with the icon at its right end. The constructor
 * places the icon only for left or right, so a centred caption is first placed by setText. dispose
 * returns both objects to their pools.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Caption {

	public float anchorX;
	public float y;
	public float offset;
	public float width;
	public int align;
	public float textX;
	public PooledLabel frame;

	public TouchSprite label;
	String text;


	public Caption(float x, float y, float gap, int align, float w, TextureRegion icon, FontLoader.FontSize font){
		anchorX = x;
		this.y = y;
		offset = gap;
		width = w;

		this.align = align;

		label = TouchSprite.obtainFromRegion(icon);
		label.setRotation(0.0f);
		// The icon is scaled so that its height equals width.
		label.fitHeight(width);
		if(this.align == Align.right){
			label.setPosition(anchorX-width/2, this.y);
			textX = anchorX-offset;
		}
		else if(this.align == Align.left){
			label.setPosition(anchorX+width/2,this.y);
			textX = anchorX+offset;
		}
		frame = PooledLabel.poolForCached(font);
	}

	public void dispose(){
		frame.release();
		label.release();
	}

	public void setY(float y){
		this.y = y;
		// Centred captions re-centre through setText, which reads the new y.
		if(align == Align.center){
			setText(text);
			return;
		}
		frame.addLine(text, textX, this.y, align);
		if(align == Align.right)
			label.setPosition(anchorX-width/2,this.y);
		else if(align == Align.left)
			label.setPosition(anchorX+width/2,this.y);
		else
			label.setPosition(anchorX+width/2,this.y);

	}
	public void setPosition(float x, float y){
		this.y = y;
		anchorX = x;
		if(align == Align.right){
			label.setPosition(anchorX-width/2,this.y);
			textX = anchorX-offset;
			frame.addLine(text, textX, this.y, align);
		}
		else if(align == Align.left){
			label.setPosition(anchorX+width/2,this.y);
			textX = anchorX+offset;
			frame.addLine(text, textX, this.y, align);
		}
		else{ /* Center */
			// This first layout at x 0 only measures the text. getLayoutWidth plus offset then
			// gives the width w used to centre the pair on anchorX.
			frame.addLine(text, 0.0f, this.y, align);

			// Example: a layout width of 120, offset 75, anchorX 400 and width 60 give w 195, so
			// the text starts at 302.5 and the icon sits at 467.5.
			float w = frame.getLayoutWidth()+offset;
			frame.addLine(text, anchorX-w/2, this.y, Align.left);
			label.setPosition(anchorX+w/2-width/2,this.y);
		}
	}
	
	public void setText(String text){
		this.text = text;
		if(align != Align.center)
			frame.addLine(text, textX, y, align);
		else{
			frame.addLine(text, 0.0f, y, align);

			float w = frame.getLayoutWidth()+offset;
			frame.addLine(text, anchorX-w/2, y, Align.left);
			label.setPosition(anchorX+w/2-width/2,y);
		}
	}
}
