/*
 * Pairs a rounded opaque panel with a centred Caption at the same point. update draws the panel
 * and, while active is set, the caption icon; the caption text is drawn by hide. showText and
 * setTextHidden both lay the text out again and differ only in the active flag.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class CaptionBox {

	public ButtonPanel box;
	public Caption caption;
	boolean active = true;

	public CaptionBox(float x, float y, float w, float h, TextureRegion icon){
		this(x,y,w,h,icon,0);
	}

	public CaptionBox(float x, float y, float w, float h, TextureRegion icon, int size){

		box = new ButtonPanel(x, y, w, h, ButtonPanel.PanelStyle.opaqueRound);

		// Any size other than 0 or 1 leaves caption null.
		switch(size){
		case 0:
			caption = new Caption(x, y, 75, Align.center, 60, icon, FontLoader.FontSize.S);
			break;
		case 1:
			caption = new Caption(x, y, 100, Align.center, 80, icon, FontLoader.FontSize.M);
			break;
		}
	}

	public void update(){
		box.draw();
		if(active)
			caption.label.draw(Game.renderBatch);
	}

	public void showText(String text){
		caption.setText(text);
		active = true;
	}
	public void hide(){
		caption.frame.draw(Game.renderBatch);
	}
	public void setTextHidden(String text){
		caption.setText(text);
		active = false;
	}
	public void dispose(){
		box.release();
		caption.dispose();
	}
}
