package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag.DragHandle;

/**
 * Hit tests use GameState.cameraX/cameraY, except isTouchedRaw, which uses touchWorldX/touchWorldY. Comparisons
 * are strict, so a point exactly on an edge misses.
 */
public class TouchSprite extends Sprite implements Pool.Poolable, DragHandle {

	@Override
	public void setRegion(TextureRegion region) {
		super.setRegion(region);
		setSize(region.getRegionWidth(), region.getRegionHeight()); // size the sprite to the region
	}
    
    public static Sprite blankSprite = new Sprite();
    
    /**
     * Pool.free calls this, so a freed sprite is given blankSprite before it is reused.
     */
    @Override
    public void reset() {
        set(blankSprite);
    }
    
    /**
     * Sprites from createFromRegion and createWhite come from new, not from Pools.sprites. Those
     * from the obtain methods do, and release() or end() gives them back.
     */
    public static TouchSprite createFromRegion(TextureRegion region) {
        TouchSprite s = new TouchSprite();
        s.setRotation(0);
        s.setRegion(region);
		s.setOriginCenter();
        return s;
    }

    public static TouchSprite obtainFromRegion(TextureRegion region) {
        TouchSprite s = Pools.sprites.obtain();
        s.setRotation(0);
        s.withRegion(region);
        return s;
    }
    
    public static TouchSprite obtainWhite() {
    	return obtainFromRegion(GameTextures.whitePixel);
    }


	public static TouchSprite createWhite() {
		TouchSprite s = new TouchSprite();
        s.setRotation(0);
        s.setRegion(GameTextures.whitePixel);
		s.setOriginCenter();
        return s;
    }
	
    public boolean isTouched() {
        float tx = GameState.cameraX;
        float ty = GameState.cameraY;
        float w = getWidth() * getScaleX();
        float h = getHeight() * getScaleY();

        float cx = getX() + getWidth() / 2f;
        float cy = getY() + getHeight() / 2f;

        return tx > cx - w / 2f && tx < cx + w / 2f &&
               ty > cy - h / 2f && ty < cy + h / 2f;
    }
    
    /**
     * Returns false on any frame without GameState.touchDown.
     */
    public boolean isTouchedEnabled() {
    	if(GameState.touchDown) {
	        float tx = GameState.cameraX;
	        float ty = GameState.cameraY;
	        float w = getWidth() * getScaleX();
	        float h = getHeight() * getScaleY();
	
	        float cx = getX() + getWidth() / 2f;
	        float cy = getY() + getHeight() / 2f;
	
	        return tx > cx - w / 2f && tx < cx + w / 2f &&
	               ty > cy - h / 2f && ty < cy + h / 2f;
    	}else{
    		return false;
    	}
    }
    
    
    public boolean isTouchedUnscaled() {
        float tx = GameState.cameraX;
        float ty = GameState.cameraY;
        float w = getWidth();
        float h = getHeight();

        float cx = getX() + w / 2f;
        float cy = getY() + h / 2f;

        return tx > cx - w / 2f && tx < cx + w / 2f &&
               ty > cy - h / 2f && ty < cy + h / 2f;
    }
    
    /**
     * The box is centred on the getRight()/getTop() point, not on the sprite's middle.
     */
    public boolean isTouchedRaw() {
        float tx = GameState.touchWorldX;
        float ty = GameState.touchWorldY;
        float w = getWidth() * getScaleX();
        float h = getHeight() * getScaleY();

        float cx = getRight();
        float cy = getTop();

        return tx > cx - w / 2f && tx < cx + w / 2f &&
    	ty > cy - h / 2f && ty < cy + h / 2f;


    }
    
    /**
     * Returns this sprite to the pool.
     */
    public void release() {
        // Freeing the same sprite twice puts it in the pool twice, so two later obtains would
        // share it.
        Pools.sprites.free(this);
    }
                
    public float getTop() {
        return getY() + getOriginY();
    }

    public float getRight() {
        return getX() + getOriginX();
    }

	@Override
	public void cancel() {
		draw(Game.renderBatch);
	}

	@Override
	public void moveTo(float x, float y) {
		setCenter(x, y);
	}
	
	@Override
	public boolean isBlocked() {
		return false;
	}

	public boolean isTouchedIf(boolean touchEventType) {
		return touchEventType && isTouched(); 
	}

	/**
	 * Returns null; callers get no duplicate handle.
	 */
	@Override
	public DragHandle copy() {
		return null;
	}

	/**
	 * Returns the sprite to the pool, so it must not be used afterwards.
	 */
	@Override
	public void end() {
		release();
	}

	public void placeRotated(float x, float y, float rotation) {
		setScale(rotation);
		setOriginCenter();
		setCenter(x, y);
	}
	
	public TouchSprite withRegion(TextureRegion region){
		setRegion(region);
		setOriginCenter();
		return this;
	}
	
	 /**
	 * Sets position AND bounds (width/height).
	 */
    public void setBoundsAndPosition(float x, float y, float width, float height) {
        this.setScale(width, height);
        this.setCenter(x, y);
    }

	/**
	 * Sets center position AND bounds.
	 */
    public void setCenteredBounds(float cx, float cy, float width, float height) {
        this.setOrigin(width / 2f, height / 2f); // origin = center
		setBounds(cx - width / 2f, cy - height / 2f, width, height);
    }

	/**
	 * Places the sprite by its centre, as the game's callers pass it (libGDX's own setPosition
	 * takes the lower-left corner; setX and setY still do).
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x - getWidth() / 2f, y - getHeight() / 2f);
	}

	/** The same as setPosition here: libGDX's setCenter would go through it and shift twice. */
	@Override
	public void setCenter(float x, float y) {
		setPosition(x, y);
	}

	/**
	 * Sets this TouchSprite's region (texture) without resizing the sprite to it.
	 */
    public void setRegionOnly(TextureRegion reg) {
        super.setRegion(reg);
    }

	/**
	 * The margin is added to the full extent, half per side. An extent of 100 with margin 20
	 * accepts points up to 10 beyond each edge.
	 */
	public boolean isTouchedWithMargin(float marginX, float marginY) {
		float tx = GameState.cameraX;
		float ty = GameState.cameraY;

		float w = getWidth() * getScaleX() + marginX;
		float h = getHeight() * getScaleY() + marginY;

		float cx = getX() + getWidth() / 2f;
		float cy = getY() + getHeight() / 2f;

		return tx > cx - w / 2f && tx < cx + w / 2f &&
			   ty > cy - h / 2f && ty < cy + h / 2f;
	}

	/**
	 * Padding applies to each side. Padding 20 on an extent of 100 accepts points up to 20 beyond
	 * each edge.
	 */
	public boolean isTouchedWithPadding(float padding) {
		float tx = GameState.cameraX;
		float ty = GameState.cameraY;

		float width = getWidth() * getScaleX();
		float height = getHeight() * getScaleY();

		float centerX = getX() + getWidth() / 2f;
		float centerY = getY() + getHeight() / 2f;

		float paddedWidth = width + padding * 2f;
		float paddedHeight = height + padding * 2f;

		return tx > centerX - paddedWidth / 2f && tx < centerX + paddedWidth / 2f &&
			ty > centerY - paddedHeight / 2f && ty < centerY + paddedHeight / 2f;
	}



	/**
	 * Like the margin test with the same offset on both axes, but the centre is also raised by
	 * Battle.angle.
	 */
	public boolean isTouchedWithPaddingOffset(float offset) {
		float tx = GameState.cameraX;
		float ty = GameState.cameraY;

		float w = getWidth() * getScaleX() + offset;
		float h = getHeight() * getScaleY() + offset;

		float cx = getX() + getWidth() / 2f;
		float cy = getY() + getHeight() / 2f + Battle.angle;

		return tx > cx - w / 2f && tx < cx + w / 2f &&
			   ty > cy - h / 2f && ty < cy + h / 2f;
	}

    /**
     * Scales sprite so its width matches `size`, adjusting height to maintain aspect ratio.
     * Sets the origin to the center.
     */
    public final void fitWidth(float size) {
        // For getRegionWidth() 50, getRegionHeight() 20 and size 100: scale 2, height 40, origin (50, 20). If getRegionWidth() is 0, the
        // scale is infinite.
        float scale = size / getRegionWidth();
        float newHeight = getRegionHeight() * scale;

        setOrigin(size / 2f, newHeight / 2f); // center origin
        setSize(size, newHeight);          // set width & height
    }

    /**
     * Scales sprite so its height matches `size`, adjusting width to maintain aspect ratio.
     * Sets the origin to the center.
     */
    public final void fitHeight(float size) {
        float scale = size / getRegionHeight();
        float newWidth = getRegionWidth() * scale;

        setOrigin(newWidth / 2f, size / 2f); // center origin
        setSize(newWidth, size);
    }

    /**
     * The larger of getRegionHeight() and getRegionWidth() is fitted to size, and a tie goes to
     * fitWidth. For example, getRegionHeight() 40 and getRegionWidth() 20 uses fitHeight.
     */
    public void fitTo(float size) {
        if (getRegionHeight() > getRegionWidth()) {
            fitHeight(size);
        } else {
            fitWidth(size);
        }
    }


}
