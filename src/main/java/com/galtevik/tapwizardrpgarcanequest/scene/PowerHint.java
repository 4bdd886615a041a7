/*
 * Shows a power-upgrade hint: two power icons with an arrow between them, three number labels, and
 * a pointer that bobs along a chosen direction. create builds the icons and labels and hands their
 * drawing and release to three Transition callbacks. The icons are drawn by outroListener, the
 * labels by hideListener, and pendingTask releases all six sprites and labels and nulls them.
 * show, update and hide manage the pointer on its own. show must run before update, because update
 * moves pointerSprite. relayout needs the objects from create and must not run after pendingTask
 * has released them.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class PowerHint {
	public static boolean active = false;

	static TouchSprite powerIconLeft;
	static TouchSprite powerIconRight;
	static TouchSprite arrowIcon;
	public static TouchSprite pointerSprite;
	static PooledLabel label1;
	static PooledLabel label99;
	static PooledLabel label100;
	static float baseX;
	static float baseY;
	static float cosAngle;
	static float sinAngle;
	static float timer;

	public static void create() {
		active = false;
		powerIconLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Power);
		powerIconRight = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Power);
		arrowIcon = TouchSprite.obtainFromRegion(GameTextures.upArrow);
		powerIconLeft.setScale(12.0F);
		powerIconRight.setScale(12.0F);
		arrowIcon.setScale(12.0F);
		arrowIcon.setRotation(-90.0F);
		powerIconLeft.setOriginCenter();
		// The icons sit at x -200 and 300 and the arrow at 0, all at y 200. The arrow is turned
		// -90 degrees from the up-arrow texture.
		powerIconLeft.setCenter(-250.0F + 50.0F, 200.0F);
		powerIconRight.setOriginCenter();
		powerIconRight.setCenter(250.0F + 50.0F, 200.0F);
		arrowIcon.setOriginCenter();
		arrowIcon.setCenter(0.0F, 200.0F);
		label1 = PooledLabel.obtainMedium();
		label99 = PooledLabel.obtainMedium();
		label100 = PooledLabel.obtainMedium();
		label1.addLine("1", -250.0F - 55.0F, 200.0F + 50.0F, 16);
		label99.addLine("(99)", -250.0F - 55.0F, 200.0F - 50.0F, 16);
		label100.addLine("100", 250.0F - 55.0F, 200.0F, 16);
		// These callbacks replace any listeners already set on Transition, so the hint's drawing
		// and cleanup run whenever Transition fires them.
		Transition.outroListener = new ResultCallback() {
			@Override
			public void onDismiss() {
				powerIconLeft.draw(Game.renderBatch);
				powerIconRight.draw(Game.renderBatch);
				arrowIcon.draw(Game.renderBatch);
			}
		};
		Transition.hideListener = new ResultCallback() {
			@Override
			public void onDismiss() {
				label1.draw(Game.renderBatch);
				label99.draw(Game.renderBatch);
				label100.draw(Game.renderBatch);
			}
		};
		// Each field is nulled after release, so a later relayout or draw on this hint fails on
		// null until create runs again.
		Transition.pendingTask = new ResultCallback() {
			@Override
			public void onDismiss() {
				powerIconLeft.release();
				powerIconLeft = null;
				powerIconRight.release();
				powerIconRight = null;
				arrowIcon.release();
				arrowIcon = null;
				label1.release();
				label1 = null;
				label99.release();
				label99 = null;
				label100.release();
				label100 = null;
			}
		};
	}

	/**
	 * Each call obtains a new pointer sprite. The cosine and sine of the angle are kept so update
	 * can move the pointer along that direction without recomputing them; an angle of 0 gives (1,
	 * 0), a pure move along x.
	 */
	public static void show(float x, float y, float angle) {
		timer = 0.0F;
		baseX = x;
		baseY = y;
		pointerSprite = TouchSprite.obtainFromRegion(GameTextures.pointer);
		pointerSprite.setScale(7.0F);
		pointerSprite.setOriginCenter();
		pointerSprite.setRotation(angle);
		pointerSprite.setCenter(baseX, baseY);
		cosAngle = MathUtils.cosDeg(angle);
		sinAngle = MathUtils.sinDeg(angle);
		active = true;
	}

	public static void relayout() {
		powerIconLeft.setOriginCenter();
		powerIconLeft.setCenter(-250.0F + 50.0F, 300.0F);
		powerIconRight.setOriginCenter();
		powerIconRight.setCenter(250.0F + 50.0F, 300.0F);
		arrowIcon.setOriginCenter();
		arrowIcon.setCenter(0.0F, 300.0F);
		// The labels are released and obtained again rather than moved, so their text can be
		// re-added at y 300, 100 units higher than create placed them.
		label1.release();
		label99.release();
		label100.release();
		label1 = PooledLabel.obtainMedium();
		label99 = PooledLabel.obtainMedium();
		label100 = PooledLabel.obtainMedium();
		label1.addLine("1", -250.0F - 55.0F, 300.0F + 50.0F, 16);
		label99.addLine("(99)", -250.0F - 55.0F, 300.0F - 50.0F, 16);
		label100.addLine("100", 250.0F - 55.0F, 300.0F, 16);
	}

	public static void update() {
		// Time advances a fixed 1/60 per call, so one bob cycle takes 60 calls whatever the real
		// frame rate.
		timer += 0.016666668F;
		float t = timer % 1.0F;
		// This makes a triangle wave: t=0.25 gives 0.25 and t=0.75 gives 0.25, and after doubling
		// both give 0.5. The peak is 1 at t=0.5, which becomes 100 units from the base point after
		// easing and scaling.
		float px = (t > 0.5D) ? (1.0F - t) : t;
		px *= 2.0F;
		px = Easing.linear.interpolate(px, 0.0F, 1.0F, 1.0F);
		px *= 100.0F;
		pointerSprite.setCenter(baseX + cosAngle * px, baseY + sinAngle * px);
	}

	public static void hide() {
		// The active guard makes a second call, or a call before show, do nothing.
		if (active) {
			pointerSprite.release();
			pointerSprite = null;
			active = false;
		}
	}
}
