/*
 * Runs the final boss encounter as a static state machine that update advances once per frame.
 * initBoss sizes the boss's hit points from Assets.bonusRateAt and sets up its animated sprite and
 * hit-point bar around playerState. applyDamage lowers the remaining hit points and redraws the
 * bar, and tintSprites draws the boss. Phases 1 and 2 refill the boss with more hit points and
 * switch its frames below a quarter health; later phases play explosions, debris and a fade, grant
 * items, show two victory dialogs, and phase 14 resets to 0. Timers advance a fixed 1/60 s per
 * update call.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.AnimatedSprite;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Chapter {
  /**
   * The mob whose position, lane and damageAccum anchor the boss; must be set before initBoss,
   * which reads it.
   */
  public static Mob playerState;
  /**
   * Encounter step from 1 to 14, and 0 after the encounter ends; update branches on it.
   */
  public static int phase;
  /**
   * Updates counted toward the next animation step; the frame advances every 5 updates.
   */
  public static int animTick;
  public static int frameIndex;
  public static float bossHpFraction;
  public static float fadeTimer;
  public static float spawnTimer;
  public static float explosionTimer;
  public static float elapsedTime;
  public static float phaseTimer;
  static TouchSprite backdrop;
  public static TouchSprite bossSprite;
  public static TouchSprite hpBarLeft;
  public static TouchSprite hpBarRight;
  static boolean victoryShown;
  /**
   * Three boss frame sets of 18, 18 and 16 frames, used in phases 1, 2 and 3 on; activeFrames
   * points at the set in use.
   */
  public static com.badlogic.gdx.graphics.g2d.TextureRegion[] stoneFramesA;
  public static com.badlogic.gdx.graphics.g2d.TextureRegion[] stoneFramesB;
  public static com.badlogic.gdx.graphics.g2d.TextureRegion[] stoneFramesC;
  public static com.badlogic.gdx.graphics.g2d.TextureRegion[] activeFrames;
  /**
   * Remaining boss hit points despite the name: applyDamage subtracts from it and clamps at zero,
   * and phase changes refill it.
   */
  public static BigNumber bossDamageTaken;
  /**
   * Hit points at the start of the current phase, the denominator of bossHpFraction and of the bar
   * width.
   */
  public static BigNumber bossHpMax;
  /**
   * Scratch buffer for the remaining/max ratio, so dividing does not alter bossDamageTaken.
   */
  public static BigNumber bossHpCurrent;
  /**
   * Horizontal center of the left bar piece.
   */
  public static float hpBarOffset;
  
  static {
    Chapter.bossDamageTaken = new BigNumber();
    Chapter.bossHpMax = new BigNumber();
    Chapter.bossHpCurrent = new BigNumber();
    Chapter.hpBarOffset = -7.0f;
  }
  
  /**
   * Resets animation and phase, then sets hit points to bonusRateAt(damageAccum + 10) * 100. Frame
   * arrays are loaded once and kept; boss and bar sprites are built only when bossSprite is null,
   * on first use and after phase 14 clears it.
   */
  public static void initBoss() {
    Chapter.animTick = 0;
    Chapter.frameIndex = 0;
    Chapter.phase = 1;
    Chapter.backdrop = new TouchSprite().withRegion(GameTextures.whitePixel);
    Chapter.backdrop.setColor(com.badlogic.gdx.graphics.Color.FIREBRICK);
    Chapter.fadeTimer = 0.0f;
    Chapter.bossDamageTaken.copyFrom(Assets.bonusRateAt(Chapter.playerState.damageAccum + 10.0)).multiply(100.0);
    Chapter.bossHpMax.copyFrom(Chapter.bossDamageTaken);
    Chapter.bossHpFraction = 1.0f;
    Chapter.victoryShown = false;
    // Places the boss 350 units past the lane's elapsed value; update and updateHpBar position
    // sprites from this posY.
    Chapter.playerState.posY = Chapter.playerState.lane.elapsed + 350.0f;
    if (Chapter.stoneFramesA == null) {
      Chapter.stoneFramesA = new com.badlogic.gdx.graphics.g2d.TextureRegion[18];
      // Frame names are 1-based, so index 0 loads suffix 1.
      for (int i = 0; i < 18; ++i) {
        Chapter.stoneFramesA[i] = GameTextures.load("Doom_Stone_A_", i + 1);
      }
      Chapter.stoneFramesB = new com.badlogic.gdx.graphics.g2d.TextureRegion[18];
      for (int i = 0; i < 18; ++i) {
        Chapter.stoneFramesB[i] = GameTextures.load("Doom_Stone_B_", i + 1);
      }
      Chapter.stoneFramesC = new com.badlogic.gdx.graphics.g2d.TextureRegion[16];
      for (int i = 0; i < 16; ++i) {
        Chapter.stoneFramesC[i] = GameTextures.load("Doom_Stone_C_", i + 1);
      }
    }
    if (Chapter.bossSprite == null) {
      Chapter.bossSprite = TouchSprite.createWhite();
      Chapter.hpBarLeft = new TouchSprite().withRegion(GameTextures.hpBarL);
      Chapter.hpBarRight = new TouchSprite().withRegion(GameTextures.hpBarR);
      TouchSprite rightBar = Chapter.hpBarRight;
      rightBar.setSize(14.0f, Mob.barHeight);
      Chapter.hpBarRight.setOriginCenter();
      Chapter.hpBarLeft.setAlpha(1.0f);
      Chapter.hpBarRight.setAlpha(1.0f);
    }
    Chapter.activeFrames = Chapter.stoneFramesA;
    Chapter.bossSprite.setRegion(Chapter.stoneFramesA[0]);
    Chapter.bossSprite.setScale(1.0f);
    Chapter.bossSprite.setAlpha(1.0f);
    // Sprites are drawn at seven times their texture size; update repeats this scaling on each
    // frame change because frame regions can differ in size.
    Chapter.bossSprite.setSize(Chapter.bossSprite.getRegionWidth() * 7.0f, Chapter.bossSprite.getRegionHeight() * 7.0f);
    Chapter.bossSprite.setOriginCenter();
  }
  
  /**
   * Damage beyond the remaining hit points is dropped by the clamp, so the fraction bottoms out at
   * exactly zero, which phase 4 waits for.
   */
  public static void applyDamage(final Mob mob, final BigNumber damage) {
    Chapter.bossDamageTaken.subtract(damage);
    if (Chapter.bossDamageTaken.compareTo(BigNumber.ZERO) <= 0) {
      Chapter.bossDamageTaken.copyFrom(BigNumber.ZERO);
    }
    updateHpBar();
  }
  
  /**
   * Sets the player mob's body alpha to 0 on each call before drawing, keeping it hidden behind
   * the boss.
   */
  public static void tintSprites() {
    // From phase 8 on, the boss and its hp bars are no longer drawn.
    if (Chapter.phase < 8) {
      Chapter.playerState.bodySprite.setAlpha(0.0f);
      Chapter.bossSprite.draw(Game.renderBatch);
      Chapter.hpBarLeft.draw(Game.renderBatch);
      Chapter.hpBarRight.draw(Game.renderBatch);
    }
  }
  
  public static void update() {
    if (Chapter.phase < 8) {
      ++Chapter.animTick;
      if (Chapter.animTick >= 5) {
        Chapter.animTick -= 5;
        ++Chapter.frameIndex;
        // Example: frameIndex 17 in the 18-frame B set becomes (17 + 1) % 16 = 2 after the switch
        // to the 16-frame C set, so switching sets without resetting the index stays in range.
        Chapter.frameIndex %= Chapter.activeFrames.length;
        Chapter.bossSprite.setRegionOnly(Chapter.activeFrames[Chapter.frameIndex]);
        Chapter.bossSprite.setSize(Chapter.bossSprite.getRegionWidth() * 7.0f, Chapter.bossSprite.getRegionHeight() * 7.0f);
        Chapter.bossSprite.setOriginCenter();
        Chapter.bossSprite.setCenter(0.0f, Chapter.playerState.posY);
      }
    }
    // Recomputed every update, including after death, so the phase checks below see the latest
    // damage.
    Chapter.bossHpFraction = (float)Chapter.bossHpCurrent.copyFrom(Chapter.bossDamageTaken).divide(Chapter.bossHpMax).toDouble();
    if (Chapter.bossHpFraction < 0.0f) {
      Chapter.bossHpFraction = 0.0f;
    }
    // phases 11 and 13 wait for the dialog callbacks to advance
    switch (Chapter.phase) {
      case 1:
        // victoryShown serves as a once-only guard: the event time is pushed 260 s ahead the first
        // time MonsterManager.lanes holds exactly one lane.
        if (MonsterManager.lanes.size == 1 && !Chapter.victoryShown) {
          SpellBonuses.lastEventTime = System.currentTimeMillis() + 260000L;
          Chapter.victoryShown = true;
        }
        // Below a quarter the boss enters phase 2 with 1000 times the base value instead of 100,
        // re-read from the current damageAccum; with a base of 50 that is 50,000 hit points
        // instead of 5,000.
        if (Chapter.bossHpFraction < 0.25f) {
          Chapter.activeFrames = Chapter.stoneFramesB;
          EffectManager.effects.add(new SpriteEffect(Chapter.playerState.posX, Chapter.playerState.posY, 480.0f, SpellEffectType.burst, Chapter.bossSprite));
          ++Chapter.phase;
          Chapter.bossDamageTaken.copyFrom(Assets.bonusRateAt(Chapter.playerState.damageAccum + 10.0)).multiply(1000.0);
          Chapter.bossHpMax.copyFrom(Chapter.bossDamageTaken);
          updateHpBar();
          SpellBonuses.lastEventTime = System.currentTimeMillis() + 260000L;
          break;
        }
        break;
      case 2:
        if (Chapter.bossHpFraction < 0.25f) {
          Chapter.activeFrames = Chapter.stoneFramesC;
          EffectManager.effects.add(new SpriteEffect(0.0f, Chapter.playerState.posY, 480.0f, SpellEffectType.burst, Chapter.bossSprite));
          ++Chapter.phase;
          // Phase 3 gets 20000 times the base, 20 times phase 2's pool.
          Chapter.bossDamageTaken.copyFrom(Assets.bonusRateAt(Chapter.playerState.damageAccum + 10.0)).multiply(20000.0);
          Chapter.bossHpMax.copyFrom(Chapter.bossDamageTaken);
          updateHpBar();
          SpellBonuses.lastEventTime = System.currentTimeMillis() + 260000L;
          break;
        }
        break;
      case 3:
        if (Chapter.bossHpFraction < 0.1f) {
          ++Chapter.phase;
          // Zeroing spawnTimer makes spawnBurst fire on the very next update.
          Chapter.spawnTimer = 0.0f;
          break;
        }
        break;
      case 4:
        spawnBurst();
        // Relies on applyDamage clamping to zero, so this advances only when all hit points are
        // gone.
        if (Chapter.bossHpFraction <= 0.0f) {
          ++Chapter.phase;
          break;
        }
        break;
      case 5:
        spawnBurst();
        // Runs on each update in this phase, clearing the timers that spawnDebris and phase 6
        // count from.
        Chapter.explosionTimer = 0.0f;
        Chapter.elapsedTime = 0.0f;
        break;
      case 6:
        spawnBurst();
        spawnDebris();
        // After 600 updates, 10 s at 1/60 s each, the screen flashes white and the fade phase
        // begins.
        Chapter.elapsedTime += 0.016666668f;
        if (Chapter.elapsedTime > 10.0f) {
          Chapter.phaseTimer = 0.0f;
          Fade.flashWhite();
          ++Chapter.phase;
          Transition.showEmpty();
          break;
        }
        break;
      case 7:
        Chapter.phaseTimer += 0.016666668f;
        // Overlay alpha reaches 1 after 7 s; the phase ends at 8.5 s, clearing monsters and
        // effects while fully faded.
        Fade.overlay.setAlpha(Math.min(1.0f, Chapter.phaseTimer / 7.0f));
        Fade.layout();
        spawnBurst();
        spawnDebris();
        if (Chapter.phaseTimer > 8.5f) {
          // phaseTimer restarts at 5 so phase 8 can fade the overlay back out over 5 s by counting
          // down.
          Chapter.phaseTimer = 5.0f;
          ++Chapter.phase;
          MonsterManager.clearAll();
          EffectManager.clear();
          GameState.busy = true;
          break;
        }
        break;
      case 8:
        Chapter.phaseTimer -= 0.016666668f;
        Fade.overlay.setAlpha(Math.max(0.0f, Math.min(1.0f, Chapter.phaseTimer / 5.0f)));
        Fade.layout();
        if (Chapter.phaseTimer < 0.0f) {
          ++Chapter.phase;
          Fade.clearFlash();
          // explosionTimer is reused as a countdown: phase 9 waits until it passes -3, about 180
          // updates.
          Chapter.explosionTimer = 0.0f;
          break;
        }
        break;
      case 9:
        Chapter.explosionTimer -= 0.016666668f;
        if (Chapter.explosionTimer < -3.0f) {
          ++Chapter.phase;
          // Counted once, on the update where phase 9 ends.
          ++EnemyType.finalBoss.slain;
          break;
        }
        break;
      case 10:
        // Rewards are added before the dialog opens; the second dialog in phase 12 refers to them.
        PackInventory.addItem((Entity) new Item(Item.ItemType.doomstoneCache, BigNumber.ONE));
        PackInventory.addItem((Entity) new Item(Item.ItemType.doomstoneShard, BigNumber.ONE));
        Transition.reset();
        Transition.stop(true, 0.0f, 0.6f);
        Transition.show("Victory!", "You've done it!\nThe Doomstone is destroyed!\nThe land is safe!\n\nCongratulations!", new ResultCallback() {
          @Override
          public void onResult(final long result) {
            ++Chapter.phase;
          }
        });
        // Moves to 11 right away, so this case runs once; the callback's own increment then moves
        // 11 to 12.
        ++Chapter.phase;
        break;
      case 12:
        Transition.show("Victory!", "It looks like The Doomstone left behind a few items in the wake of its destruction, which have been added to your inventory.\n\nYou should check them out!", new ResultCallback() {
          @Override
          public void onResult(final long result) {
            ++Chapter.phase;
            if (EnemyType.finalBoss.encountered == 0) {
              // Only a value of 0 is changed to 2; any other value is kept.
              EnemyType.finalBoss.encountered = 2;
            }
            Transition.startOutro();
          }
        });
        ++Chapter.phase;
        break;
      case 14:
        // Clearing bossSprite makes the next initBoss build new boss and bar sprites; the loaded
        // frame arrays are kept.
        Chapter.phase = 0;
        Chapter.backdrop = null;
        Chapter.bossSprite = null;
        break;
    }
  }

  /**
   * Places a light-ray sprite at a random whole-degree angle around the boss center (0, posY),
   * half the computed distance out, rotated to that angle. Interval example: 0.4 s at elapsedTime
   * 0, 0.2075 s at 5 s and 0.015 s from 10 s on; phase 7 leaves elapsedTime unchanged, so it keeps
   * the last interval.
   */
  private static void spawnDebris() {
    Chapter.explosionTimer -= 0.016666668f;
    if (Chapter.explosionTimer <= 0.0f) {
      // spawn interval shrinks over the first 10 seconds
      Chapter.explosionTimer = 0.4f - 0.38500002f * Math.min(Chapter.elapsedTime / 10.0f, 1.0f);
      final float angle = MathUtils.random(0, 360);
      final AnimatedSprite animatedSprite = new AnimatedSprite(0.0f, 0.0f, EffectAnimation.randomLightRay());
      // Clears the boss sprite height at seven-fold scale plus 50, with 100 to 400 extra units.
      final float distance = animatedSprite.sprite3.getRegionHeight() * 7.0f + 50.0f + MathUtils.random(100, 400);
      animatedSprite.sprite3.setCenter(distance * MathUtils.cosDeg(angle + 90.0f) / 2.0f, distance * MathUtils.sinDeg(angle + 90.0f) / 2.0f + Chapter.playerState.posY);
      animatedSprite.sprite3.setRotation(angle);
    }
  }

  /**
   * Counts spawnTimer down one frame per call and, when due, adds one big explosion within 0.7 *
   * heightOffset of the player position on each axis, so bursts grow larger and denser as
   * bossHpFraction falls.
   */
  private static void spawnBurst() {
    Chapter.spawnTimer -= 0.016666668f;
    final float x = Chapter.playerState.posX + MathUtils.random(-1.0f, 1.0f) * Chapter.playerState.heightOffset * 0.7f;
    final float y = Chapter.playerState.posY + MathUtils.random(-1.0f, 1.0f) * Chapter.playerState.heightOffset * 0.7f;
    if (Chapter.spawnTimer <= 0.0f) {
      // The argument to MathUtils.random is 1 at zero health and negative above 5% health.
      EffectManager.effects.add(new SpriteEffect(x, y, 400.0f + 300.0f * MathUtils.random(1.0f - Chapter.bossHpFraction * 1.0f / 0.05f), SpellEffectType.newExplosionBig));
      // The base delay is 0.2 * bossHpFraction / 0.05 + 0.05, plus the MathUtils.random(0, 0.05) term: 0.45 s at 10%
      // health and 0.05 s at zero.
      Chapter.spawnTimer = 0.2f * Chapter.bossHpFraction / 0.05f + 0.05f + MathUtils.random(0.0f, 0.05f);
    }
  }
  
  /**
   * Width in texels is ceil(fraction * 125) + 1, from 1 at zero (negative fractions count as zero)
   * to 126 at full; at half health ceil(62.5) + 1 = 64, drawn 448 units wide. The right cap sits
   * at width * 7 / 2, 360 units above the boss. Only applyDamage, initBoss-time phase refills and
   * phase changes call it, not every update.
   */
  private static void updateHpBar() {
    final float fraction = (float)Chapter.bossHpCurrent.copyFrom(Chapter.bossDamageTaken).divide(Chapter.bossHpMax).toDouble();
    final int width = (int)Math.ceil(((fraction < 0.0f) ? 0.0f : fraction) * 125) + 1;
    Chapter.hpBarLeft.setU2(Mob.hpBarTexOffset + width / 2048.0f);
    Chapter.hpBarLeft.setSize(width * 7, Mob.barHeight);
    Chapter.hpBarLeft.setOriginCenter();
    final float barY = Chapter.playerState.posY + 360.0f;
    Chapter.hpBarLeft.setCenter(Chapter.hpBarOffset + 0.0f, barY);
    Chapter.hpBarRight.setCenter(width * 7 / 2.0f + 0.0f, barY);
  }
}
