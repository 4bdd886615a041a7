/*
 * Builds a tappable panel from four stacked Button layers and a pooled text label, all sized from
 * constants derived from a 12-unit shadow thickness. The constructor and updateLayout compute the
 * same geometry, while applyTheme changes only colours. updateState reads GameState's touch flags
 * and turns them into pressed and a one-call released pulse. While pressed, the three upper layers
 * and the label move down by half of shadowOffset. dispose hands back every layer and the label
 * and nulls the fields, so no other method may be called afterwards.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader.FontSize;

public class PanelWidget{

	/**
	 * Each entry holds four colours, applied in order to mainSprite, borderSprite, border2Sprite
	 * and shadowSprite by the constructor, updateLayout and applyTheme.
	 */
	public enum ButtonTheme {
		blueNew(new Color(0.20784314f, 0.7294118f, 0.9607843f,	1),		new Color(0.20784314f, 0.7294118f, 0.9529412f,	1),		new Color(0.09803922f, 0.5372549f, 0.72156864f, 1), 	new Color(0.08627451f, 0.43137255f, 0.5764706f, 1)), 	
		yellowNewer(new Color(0.9607843f, 0.73333335f, 0.47843137f,	1),		new Color(0.9607843f, 0.73333335f, 0.47843137f,	1),		new Color(0.4f	,	   0.4f ,	   0.4f , 1), 	new Color(0.65882355f, 0.5254902f,	 0.0f , 1)), 	
		purple(new Color(0.9019608f, 0.4862745f, 0.70980394f, 1), 	new Color(0.9019608f, 0.4862745f, 0.70980394f, 1), 	new Color(0.6313726f, 0.34039214f, 0.49686274f, 1), 	new Color(0.27058825f, 0.14588235f, 0.21294118f, 1)), 	
		redNew(new Color(0.999f, 0.78f, 0.78f, 1f),	 				new Color(0.999f, 0.78f, 0.78f, 1f),	 				new Color(0.8f, 0.5f, 0.5f, 1f), 		  				new Color(0.5f,   0.23f,   0.23f,   1f)), 	
		yellowNew(new Color(1.0f, 0.8509804f, 0.28235295f, 1.0f),	new Color(1.0f, 0.8509804f, 0.28235295f, 1.0f),			new Color(0.8039216f, 0.6431373f, 0.0f, 1.0f),			new Color(0.65882355f, 0.5254902f,	 0.0f , 1)), 	
		greenNew(new Color(0.53333336f, 0.8784314f, 0.3764706f, 1.0f), 	new Color(0.53333336f, 0.8784314f, 0.3764706f, 1.0f), 	new Color(0.37254903f, 0.69411767f, 0.22745098f, 1.0f), new Color(0.2784314f, 0.5137255f,	 0.17254902f ,1)), 
		forgeR(new Color(0.9f, 0.8f, 0.8f, 1), 	  new Color(0.8039216f, 0.6431373f, 0.0f, 1.0f),  							  	new Color(0.5f, 0.5f, 0.5f, 1),  						new Color(0.5f,   0.5f, 0.5f, 1)), 	
		forgeB(new Color(0.79f, 0.9f, 1.0f, 1),  		  new Color(0.79f, 0.9f, 1.0f, 1),		  							    new Color(0.5f, 0.5f, 0.5f, 1),  						new Color(0.5f,   0.5f, 0.5f, 1)), 	
		forgeY(new Color(0.9f, 0.9f, 0.7f, 1),  		  new Color(0.8039216f, 0.6431373f, 0.0f, 1.0f),   	                new Color(0.5f, 0.5f, 0.5f, 1),  						new Color(0.5f,   0.5f, 0.5f, 1)), 	
		green(new Color(0.4509804f, 0.8039216f, 0.29411766f, 1.0f), new Color(0.53333336f, 0.8784314f, 0.3764706f, 1.0f), 	new Color(0.37254903f,	0.69411767f,   0.22745098f,   1.0f), new Color(0.2784314f, 0.5137255f,	 0.17254902f ,1)), 
		blue(new Color(0.11764706f, 0.654902f, 1.0f, 1.0f), new Color(0.20784314f, 0.7294118f, 0.9529412f,	1),		new Color(0.09803922f, 0.5372549f, 0.72156864f, 1), 	new Color(0.08627451f, 0.43137255f, 0.5764706f, 1)), 	
		grey(new Color(0.7f, 0.7f, 0.7f, 1.0f), 	  		new Color(0.7f, 0.7f, 0.7f, 	   1.0f), 	  			new Color(0.4f, 0.4f, 0.4f, 1.0f),	  					new Color(0.2f, 0.2f, 0.2f, 1.0f)), 
		yellow(new Color(1.0f, 0.8f, 0.0f, 1.0f),	 		new Color(1.0f, 0.8509804f, 0.28235295f, 1.0f),			new Color(0.8039216f, 0.6431373f, 0.0f, 1.0f),			new Color(0.65882355f, 0.5254902f,	 0.0f , 1)), 	
		message(new Color(0.9f, 0.9f, 0.9f, 1), 	  		  new Color(0.8039216f, 0.6431373f, 0.0f, 1.0f),  							  	new Color(0.5f, 0.5f, 0.5f, 1),  						new Color(0.5f,   0.5f, 0.5f, 1)), 	
		pbar(new Color(0.2f, 0.2f, 0.2f, 1.0f),	 new Color(0.5f, 0.5f, 0.5f, 1),				  new Color(0.3f, 0.3f, 0.8f,	 1),		new Color(0.0f,   0.0f,   0.0f,   1)), 	
		allGrey(new Color(0.6f, 0.6f, 0.6f, 1.0f),	 new Color(0.6f, 0.6f, 0.6f, 1),				  	new Color(0.6f, 0.6f, 0.6f,	 1),		new Color(0.6f,   0.6f,   0.6f,   1)), 	
		greenBar(new Color(0.4509804f, 0.8039216f, 0.29411766f, 1.0f), new Color(0.53333336f, 0.8784314f, 0.3764706f, 1.0f), 	new Color(0.37254903f,	0.69411767f,   0.22745098f,   1.0f), new Color(0.2784314f, 0.5137255f,	 0.17254902f ,1)); 
		
		public Color main;
		public Color border;
		public Color border2;
		public Color shadow;
		
		ButtonTheme(Color  main, Color  border, Color  border2, Color  shadow) {
			this.main 		= main;
			this.border 	= border;
			this.border2 	= border2;
			this.shadow 	= shadow;
		}
	}

	public float posX;
	public float posY;
	public float width;
	public float height;
	public com.galtevik.tapwizardrpgarcanequest.ui2.Button mainSprite;
	public com.galtevik.tapwizardrpgarcanequest.ui2.Button borderSprite;
	public com.galtevik.tapwizardrpgarcanequest.ui2.Button border2Sprite;
	public com.galtevik.tapwizardrpgarcanequest.ui2.Button shadowSprite;
	/**
	 * Set to 24 (twice the shadow thickness) by both the constructor and updateLayout; only half
	 * of it, 12, is used, as the shadow's downward offset and as the press shift.
	 */
	public float shadowOffset;
	public PooledLabel textLabel;
	/**
	 * When true, updateState never moves the layers or label on a press, and draw skips the shadow
	 * layer's resetColor.
	 */
	public boolean animationDisabled = false;
	public boolean pressed = false;
	/**
	 * True only for the one updateState call in which a press ends with GameState.touchUp set;
	 * cleared on every other call.
	 */
	public boolean released = false;

	public PanelWidget(float posX, float posY, float width, float height, ButtonTheme theme, String string, FontSize fontSize) {
		this(posX, posY, width, height, theme, string, fontSize, false);
	}

	/**
	 * Sizes nest inward by 24 per layer: for width 300 and height 100, border2Sprite and
	 * shadowSprite get 300x100 with corner radius 24, borderSprite gets 276x76 with thickness 18,
	 * and mainSprite gets 252x52 with 12. A width or height under 48 gives mainSprite a negative
	 * size, and nothing here clamps it.
	 */
	public PanelWidget(float posX, float posY, float width, float height, ButtonTheme theme, String string, FontSize fontSize,	boolean animationDisabled) {
		this.animationDisabled = animationDisabled;
		
		final float shadowThickness = 12;
		final float depth = shadowThickness * 2;
		this.shadowOffset = depth ;
		final float borderThickness = shadowThickness * 1.5f;
		final float cornerRadius = shadowThickness * 2;
		
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;

		mainSprite    = new com.galtevik.tapwizardrpgarcanequest.ui2.Button().setup(this.posX, this.posY, this.width-2*shadowThickness-2*shadowThickness, this.height-2*shadowThickness-2*shadowThickness, shadowThickness, theme.main);
		borderSprite  = new com.galtevik.tapwizardrpgarcanequest.ui2.Button().setup(this.posX, this.posY, this.width-2*shadowThickness, this.height-2*shadowThickness, borderThickness, theme.border);
		border2Sprite = new com.galtevik.tapwizardrpgarcanequest.ui2.Button().setup(this.posX, this.posY, this.width, this.height, cornerRadius, theme.border2);
		// The shadow sits 12 below the other layers, the same distance they move when pressed, so
		// a pressed panel's layers share the shadow's position.
		shadowSprite  = new com.galtevik.tapwizardrpgarcanequest.ui2.Button().setup(this.posX, this.posY-shadowOffset/2, this.width, this.height, cornerRadius, theme.shadow);
		
		// Must follow the posX/posY assignments because setText anchors the label at them.
		textLabel = PooledLabel.poolForCached(fontSize);
		setText(string);
	}
	
	/**
	 * A press starts only when the panel is not pressed and isShadowHit accepts
	 * GameState.touchDown. It lasts while isShadowHit accepts GameState.touchDrag and ends on the
	 * first call where it does not. released is raised only when that end coincides with
	 * GameState.touchUp, so dragging off without lifting ends the press with no release.
	 */
	public void updateState() {
		// Captured before any change so the release and animation checks below compare against the
		// state at the start of the call.
		boolean prevPressed = this.pressed;
		if(!this.pressed && isShadowHit(GameState.touchDown)) {
			this.pressed = true;
		}else if(this.pressed && !isShadowHit(GameState.touchDrag)) {
			this.pressed = false;			
		}
		if(prevPressed && !this.pressed && GameState.touchUp) {
			this.released = true;
			this.pressed = false;
		}else {
			this.released = false;
		}
		
		// Layers move only on the call where pressed changes, not on every call while held;
		// shadowSprite is never moved.
		if(!this.animationDisabled && prevPressed != this.pressed) {
			if(!this.pressed) {
				mainSprite.setPosition(this.posX, this.posY);
				borderSprite.setPosition(this.posX, this.posY);
				border2Sprite.setPosition(this.posX, this.posY);
				// Only the label's offset changes: 0 when up, -12 when pressed.
				textLabel.setPosition(0,0);
			}else {
				mainSprite.setPosition(this.posX, this.posY-shadowOffset/2);
				borderSprite.setPosition(this.posX, this.posY-shadowOffset/2);
				border2Sprite.setPosition(this.posX, this.posY-shadowOffset/2);
				textLabel.setPosition(0,-shadowOffset/2);
			}
		}
	}

	/**
	 * Repeats the constructor's geometry on the existing layers instead of creating new ones.
	 * Layers are placed at posY even if pressed is still true. The label keeps its old anchor
	 * until setText is called again, since only setText passes posX/posY to it.
	 */
	public void updateLayout(float posX, float posY, float width, float height, ButtonTheme theme) {
		final float shadowThickness = 12;
		final float depth = shadowThickness * 2;
		this.shadowOffset = depth ;
		final float borderThickness = shadowThickness * 1.5f;
		final float cornerRadius = shadowThickness * 2;
		
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;

		mainSprite.setup   (this.posX, this.posY, this.width-shadowThickness*2-shadowThickness*2, this.height-shadowThickness*2-shadowThickness*2, shadowThickness, theme.main);
		borderSprite.setup (this.posX, this.posY, this.width-shadowThickness*2, this.height-shadowThickness*2, borderThickness, theme.border);
		border2Sprite.setup(this.posX, this.posY, this.width, this.height, cornerRadius, theme.border2);
		shadowSprite.setup (this.posX, this.posY-shadowOffset/2, this.width, this.height, cornerRadius, theme.shadow);
	}
	
	/**
	 * Recolours the four layers without touching their geometry or the label.
	 */
	public void applyTheme(ButtonTheme theme) {
		mainSprite.setColor(theme.main);
		borderSprite.setColor(theme.border);
		border2Sprite.setColor(theme.border2);
		shadowSprite.setColor(theme.shadow);
	}


	/**
	 * Uses the current posX/posY, so after updateLayout it must be called again for the text to
	 * follow.
	 */
	public void setText(String string) {
		textLabel.setText(string,
			this.posX, this.posY,
			0,
			Align.center, false);
	}
	
	/**
	 * Delegates to shadowSprite, the full-size layer that stays put on a press, so the area
	 * checked does not shift with the pressed animation.
	 */
	public boolean isShadowHit(boolean touchEventType) {
		return shadowSprite.isVisibleIf(touchEventType);
	}
	
	/**
	 * Calls resetColor on the shadow first, then on border2Sprite, borderSprite and mainSprite;
	 * with animation disabled the shadow layer is skipped.
	 */
	public void draw() {
		if(!animationDisabled) {
			shadowSprite.resetColor();
		}
		border2Sprite.resetColor();
		borderSprite.resetColor();
		mainSprite.resetColor();
	}
	
	/**
	 * Uses the shared Game.renderBatch; callers choose when this runs relative to draw.
	 */
	public void drawText() {
		textLabel.draw(Game.renderBatch);
	}
	
	/**
	 * Every reference is nulled after release, so a second dispose or any later updateState, draw
	 * or setText throws NullPointerException.
	 */
	public void dispose() {
		mainSprite.dispose();   mainSprite   = null;
		borderSprite.dispose(); borderSprite = null;
		border2Sprite.dispose();border2Sprite= null;
		shadowSprite.dispose(); shadowSprite = null;
		textLabel.release();    textLabel    = null;
	}

}
