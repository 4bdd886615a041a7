/*
 * A snowflake that spawns 25 above the top edge at a random x and falls with a constant drift and
 * speed plus a sine sway. It joins SceneryManager.pieceLayers on construction, leaves it in
 * dispose, and disposes itself once it is 50 below the bottom edge. update moves it by one
 * 1/60-second step, while adjust moves it by a whole time span at once without sway.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.scenery.IceCaveLayer;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/*
 * Basic falling item, does not interact with arena.
 * Used to simulate snow falling.
 */
public class FallingDebris extends Effect {

	int kind;
	float posX;
	float posY;
	float driftX;
	float fallSpeed;
	float sway;
	float swayPeriod;
	float age;

	public FallingDebris() {
		// Determine what type of debris this is and initialize accordingly
		kind = MathUtils.random(0, 3);

		// MathUtils.random(0, 3) includes both ends, so exactly one of these four branches runs
		// and sprite is always set.
		if (kind == 0) {
			sprite = TouchSprite.createFromRegion(IceCaveLayer.snowBig);
			posX = MathUtils.random(-GameState.halfWidth, GameState.halfWidth);
			posY = GameState.halfHeight + 25;
			driftX = MathUtils.random(-2, 2);
			// Speeds are stored negative so adding them lowers posY; all values are per update,
			// and smaller flakes get wider ranges, with kind 3 falling 5 to 10 per update.
			fallSpeed = -MathUtils.random(2, 4);
			sway = MathUtils.random(-6, 6);
			// randomSign lets the sway run either way, and the magnitude is the length of one sway
			// cycle in seconds of age.
			swayPeriod = MathUtils.randomSign() * MathUtils.random(3f, 6f);
		}
		else if (kind == 1) {
			sprite = TouchSprite.createFromRegion(IceCaveLayer.snowMedium);
			posX = MathUtils.random(-GameState.halfWidth, GameState.halfWidth);
			posY = GameState.halfHeight + 25;
			driftX = MathUtils.random(-2, 2);
			fallSpeed = -MathUtils.random(3, 6);
			sway = MathUtils.random(-5, 5);
			swayPeriod = MathUtils.randomSign() * MathUtils.random(4f, 8f);
		}
		else if (kind == 2) {
			sprite = TouchSprite.createFromRegion(IceCaveLayer.snowSmall);
			posX = MathUtils.random(-GameState.halfWidth, GameState.halfWidth);
			posY = GameState.halfHeight + 25;
			driftX = MathUtils.random(-2, 2);
			fallSpeed = -MathUtils.random(3, 6);
			sway = MathUtils.random(-5, 5);
			swayPeriod = MathUtils.randomSign() * MathUtils.random(4f, 8f);
		}
		else if (kind == 3) {
			sprite = TouchSprite.createFromRegion(IceCaveLayer.snowVerySmall);
			posX = MathUtils.random(-GameState.halfWidth, GameState.halfWidth);
			posY = GameState.halfHeight + 25;
			driftX = MathUtils.random(-5, 5);
			fallSpeed = -MathUtils.random(5, 10);
			sway = MathUtils.random(-3, 3);
			swayPeriod = MathUtils.randomSign() * MathUtils.random(4f, 8f);
		}

		// Shift age a bit so that not everthing is in phase.
		age = MathUtils.random(0, 1000);

		sprite.setScale(7);
		sprite.setPosition(posX, posY);

		SceneryManager.pieceLayers.add(this);
	}

	@Override
	public void draw() {
		sprite.draw(Game.renderBatch);
	}

	@Override
	public void adjust(float drop) {
		// Dividing by 1/60 turns the span into a count of updates: drop 0.5 is 30 updates' worth,
		// so fallSpeed -3 moves posY by -90.
		posX += driftX * drop / 0.016666668f;
		posY += fallSpeed * drop / 0.016666668f;

		if (posY < -GameState.halfHeight - 50) {
			// Dispose precisely when it is off screen.
			dispose();
		}
		else {
			sprite.setPosition(posX, posY);
		}
	}

	@Override
	public void dispose() {
		// Every constructor branch sets sprite, so release needs no null check here.
		sprite.release();
		SceneryManager.pieceLayers.removeValue(this, true);
	}

	@Override
	public void update() {
		age += 0.016666668f;

		// The sine completes one cycle every swayPeriod seconds of age; with swayPeriod 4 and age
		// growing 1/60 per update, a cycle takes 240 updates, and sway adds at most its own value
		// to x per update.
		posX += driftX + sway * MathUtils.sinDeg(age * 360 / swayPeriod);
		posY += fallSpeed;

		if (posY < -GameState.halfHeight - 50) {
			dispose();
		}
		else {
			// Only the drawn y is shifted by Battle.angle; posY itself stays unshifted, so the
			// off-screen test above ignores that shift.
			sprite.setPosition(posX, -Battle.angle + posY);
		}
	}
}
