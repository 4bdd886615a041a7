/*
 * Pooled battle monster that keeps its bar values, frost, burn and freeze state and its sprites,
 * and moves, animates and draws itself. Mob.obtain takes an instance from Pools.effects and clears
 * the state from its last use; returnToPool takes the body sprite out of each EffectManager list
 * it may have joined, then frees it. Damage, heal, impulse and recoil calls change velocity or
 * recoil relative to anchor and then redraw the bars through updateHpBars. The frame methods
 * (update, animate, updateFlight, updateDying) each advance a fixed 1/60 s step, and after
 * startDeath updateDying moves the body until it is released.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainBolt;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.particles.ParticleEffects;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Mob implements Pool.Poolable {
    /**
     * Chance per frame, for each frost stack on every mob, that update discharges and consumes
     * that stack.
     */
    public static float frostWaveTimer;
    /**
     * Shared scratch value for the damage, heal, impulse and bar code; each use overwrites it, so
     * its content holds only within the call that set it.
     */
    public static BigNumber maxStatVector = new BigNumber();
    public static float hpBarTexOffset;
    public static float apBarTexOffset;
    /**
     * Bar pieces are one unit of 7 wide and 28 tall; barLeftOffset works out to -3.5, half a unit
     * left of posX.
     */
    public static float barHeight = 28f;
    public static float barUnitWidth = 7;
    public static float barLeftOffset = -barUnitWidth / 2f;
    /**
     * Seconds the non-dying fade in updateDying takes to reach zero alpha.
     */
    public static float flashDuration = 0.5f;
    public float burnStrength;
    public float scale;
    public float fadeInTimer;
    public int mobLevel;
    public double damageAccum;
    public double speedScale; // scales incoming damage and healing
    public MonsterBehavior mobType;
    public MonsterBehavior.MonsterType currentState;
    public int frameIndex;
    protected int savedFrameIndex;
    public float fadeTimer;
    public float frozenTimer;
    public float spawnOffset;
    public float frameTimer;
    public float frameDelay;
    public float[] debuffValues = new float[4];
    public float[] castIntervals = new float[4];
    protected boolean[] statFlags = new boolean[4];
    public com.badlogic.gdx.graphics.g2d.TextureRegion[] animFrames;
    /**
     * Cleared by updateDying when the fade ends; updateTint draws nothing while it is false.
     */
    public boolean visible;

    /**
     * startDeath clears it; update returns as soon as a stack's hit clears it, and updateTint
     * draws bars only while it is set.
     */
    public boolean attackable;
    /**
     * Set by initFlight; selects the falling, spinning branch of updateDying.
     */
    public boolean dying;
    public boolean frozen;
    public boolean burnActive;
    public boolean chillActive;
    public boolean attacking;
    public boolean attackLanded;
    public boolean damaged;
    public EntityList lane;
    public float posX;
    public float posY;
    public float heightOffset;
    public float spinSpeed;
    public float frostStrength;

    public float velX = 0;
    public float velY = 0;
    public int sparkCountdown = 0;
    public float[] elementValues = new float[4];

    /**
     * In each stack's MotionState, posX is its remaining lifetime in seconds; burn stacks also use
     * posY as the time until their next tick.
     */
    public Array<MotionState> frostStacks;
    public Array<MotionState> burnStacks;
    /**
     * velocity is the current HP bar value and anchor its full-bar reference: heal caps velocity
     * at anchor, takeDamage and applyImpulse cap it at 1.5 times anchor, and the bar shows
     * velocity / anchor.
     */
    public BigNumber knockback;
    public BigNumber velocity;
    public BigNumber anchor;

    /**
     * AP bar value, also drawn as a fraction of anchor and floored at zero by addRecoil.
     */
    public BigNumber recoil;

    public Array<PooledFlash> auras;
    public TouchSprite bodySprite;
    public TouchSprite hpBarLeft;
    public TouchSprite hpBarRight;
    public TouchSprite apBarLeft;
    public TouchSprite apBarRight;

    /**
     * Builds the reusable sprites and arrays once per pooled instance; the right bar caps get
     * their fixed one-unit size here, while the left pieces are resized in updateHpBars.
     */
    public Mob() {
        this.knockback = new BigNumber();
        this.velocity = new BigNumber();
        this.anchor = new BigNumber();
        this.recoil = new BigNumber();
        this.bodySprite = new TouchSprite().withRegion(GameTextures.whitePixel);
        this.hpBarLeft = new TouchSprite().withRegion(GameTextures.hpBarL);
        this.hpBarRight = new TouchSprite().withRegion(GameTextures.hpBarR);
        hpBarRight.setSize(Mob.barUnitWidth, Mob.barHeight);
        hpBarRight.setOriginCenter();
        this.apBarLeft = new TouchSprite().withRegion(GameTextures.apBarL);
        this.apBarRight = new TouchSprite().withRegion(GameTextures.apBarR);
        apBarRight.setSize(Mob.barUnitWidth, Mob.barHeight);
        apBarRight.setOriginCenter();
        this.sparkCountdown = 0;
        this.frostStacks = new Array<MotionState>(false, 4);
        this.burnStacks = new Array<MotionState>(false, 4);
        this.auras = new Array<PooledFlash>(true, 8);
    }

    /**
     * Does the per-use reset because reset() is empty: bars start at zero alpha until the fade-in
     * in animate, the body is untinted and upright, stacks and flags are cleared and speedScale is
     * 1. Velocity, anchor, position and animation are not touched and must be set by the caller.
     */
    public static Mob obtain() {
        Mob mobObject = Pools.effects.obtain();
        mobObject.hpBarLeft.setAlpha(0f);
        mobObject.hpBarRight.setAlpha(0f);
        mobObject.apBarLeft.setAlpha(0f);
        mobObject.apBarRight.setAlpha(0f);
        mobObject.bodySprite.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        mobObject.bodySprite.setRotation(0f);
        mobObject.auras.clear();
        mobObject.visible = true;
        mobObject.attackable = true;
        mobObject.damaged = false;
        mobObject.frozen = false;
        mobObject.fadeTimer = 0f;
        mobObject.frozenTimer = 0f;
        mobObject.burnActive = false;
        mobObject.chillActive = false;
        mobObject.frostStacks.clear();
        mobObject.burnStacks.clear();
        mobObject.frostStrength = 0f;
        mobObject.burnStrength = 0f;
        mobObject.dying = false;
        mobObject.fadeInTimer = 0f;
        mobObject.speedScale = 1.0;
        return mobObject;
    }

    /**
     * Each stack keeps 96% of the remaining gap to 1: 5 stacks give 1 - 0.96^5 ≈ 0.185, so
     * strength rises toward 1 without reaching it, and zero stacks give 0.
     */
    private void updateFrostStrength() {
        this.frostStrength = 1.0F - (float) Math.pow(0.96D, (double) this.frostStacks.size);
    }

    /**
     * Same curve with factor 0.97: 10 stacks give about 1 - 0.737 = 0.263.
     */
    private void updateBurnStrength() {
        this.burnStrength = 1.0F - (float) Math.pow(0.97D, (double) this.burnStacks.size);
    }

    /**
     * Damage, after speedScale, is a fraction of anchor: anchor 100 and damage 0.2 add 20 to
     * velocity. The add has to read the scratch value before the next line reuses it for the 1.5 ×
     * anchor cap.
     */
    public void takeDamage(double damage) {
        this.damaged = true;

        damage *= speedScale;
        this.velocity.add(maxStatVector.copyFrom(this.anchor).multiply(damage));
        maxStatVector.copyFrom(this.anchor).multiply(1.5);

        if (this.velocity.compareTo(Mob.maxStatVector) > 0) {
            this.velocity.copyFrom(Mob.maxStatVector);
        }

        this.updateHpBars();
    }

    /**
     * The first freeze adds the body to EffectManager.backSprites; later freezes extend the timer
     * instead of restarting it, so 2 s then 1 s leaves 3 s.
     */
    public void freeze(float freezeDuration) {
        if (!this.frozen) {
            EffectManager.backSprites.add(this.bodySprite);
            this.frozen = true;
            this.frozenTimer = freezeDuration;
        } else {
            this.frozenTimer += freezeDuration;
        }
    }

    public void addBuff(PooledFlash buffEffect) {
        this.auras.add(buffEffect);
    }

    /**
     * The body joins frontSprites only with the first stack; every added stack raises
     * frostStrength.
     */
    public void addFrost(MotionState frostEffect) {
        if (!this.chillActive) {
            this.chillActive = true;
            EffectManager.frontSprites.add(this.bodySprite);
        }

        this.frostStacks.add(frostEffect);
        this.updateFrostStrength();
    }

    /**
     * magnitude is scaled by speedScale in place, so the caller's BigNumber comes back changed;
     * the cap is 1.5 × anchor as in takeDamage.
     */
    public void applyImpulse(BigNumber magnitude) {
        this.damaged = true;
        magnitude.multiply(speedScale);
        this.velocity.add(magnitude);
        Mob.maxStatVector.copyFrom(this.anchor).multiply(1.5);

        if (this.velocity.compareTo(Mob.maxStatVector) > 0) {
            this.velocity.copyFrom(Mob.maxStatVector);
        }

        this.updateHpBars();
    }

    /**
     * Same as takeDamage except the cap is anchor itself, so healing stops at a full bar.
     */
    public void heal(double amount) {
        this.damaged = true;
        amount *= speedScale;
        this.velocity.add(maxStatVector.copyFrom(this.anchor).multiply(amount));

        if (this.velocity.compareTo(this.anchor) > 0) {
            this.velocity.copyFrom(this.anchor);
        }

        this.updateHpBars();
    }

    /**
     * updateFacing recentres the body and the bars on the new height.
     */
    public void adjustPosY(float deltaY) {
        this.posY += deltaY;
        this.updateFacing();
    }

    public final void removeBuff(PooledFlash buffEffect) {
        this.auras.removeValue(buffEffect, true);
    }

    /**
     * Only the first burn stack adds the body to EffectManager.uiSprites; stack expiry, clearBurn
     * and returnToPool take it out.
     */
    public void addBurn(MotionState burnEffect) {
        if (!this.burnActive) {
            this.burnActive = true;
            EffectManager.uiSprites.add(this.bodySprite);
        }

        this.burnStacks.add(burnEffect);
        this.updateBurnStrength();
    }

    /**
     * Lowers recoil, floors it at zero and redraws the AP bar at once.
     */
    public void addRecoil(BigNumber recoilDamage) {
        this.recoil.subtract(recoilDamage);

        if (this.recoil.compareTo(BigNumber.ZERO) < 0) {
            this.recoil.copyFrom(BigNumber.ZERO);
        }

        this.updateHpBars();
    }

    /**
     * Order per frame: freeze timer and sparks, then frost stacks, then burn stacks, then the
     * spark rolls from the current strengths.
     */
    public void update() {
        FrameAnimEffect sparkEffect;

        if (this.frozen) {
            // The freeze ends in the frame the timer reaches zero, but the spark countdown below
            // still runs in that frame.
            this.frozenTimer -= 0.016666668F;

            if (this.frozenTimer <= 0.0F) {
                this.unfreeze();
            }

            // Counts frames: after each spark the next one comes 10 to 30 frames later. The
            // FrameAnimEffect reference is not kept here.
            this.sparkCountdown--;
            if (this.sparkCountdown <= 0) {
                this.sparkCountdown += MathUtils.random(10, 30);
                sparkEffect = new FrameAnimEffect(EffectAnimation.frozenSpark1, this);
                sparkEffect.randomizeRotation();
            }
        }

        int i;
        // Runs backwards so that removeIndex(i) never skips the next stack.
        for (i = this.frostStacks.size - 1; i >= 0; --i) {
            MotionState frostEffect = this.frostStacks.get(i);

            // On discharge a bolt falls from above toward the mob, the mob takes a push hit with
            // the stack's velocity and behavior, and the stack is used up.
            if (MathUtils.randomBoolean(frostWaveTimer)) {
                ChainBolt.spawnBolt(this.posX + MathUtils.random(-200, 200), GameState.halfHeight - Battle.angle + 120, this.posX + MathUtils.random(-20, 20), this.posY + MathUtils.random(-20, 20));
                this.mobType.hitWithPush(this, frostEffect.velocity, frostEffect.behavior);
                // If the hit killed the mob, the remaining frost and burn stacks are left as they
                // are.
                if (!attackable) return;
                this.frostStacks.removeIndex(i);
                this.updateFrostStrength();

                // With the last stack gone the body leaves frontSprites, as in clearFrost.
                if (this.frostStacks.size == 0) {
                    EffectManager.frontSprites.removeValue(this.bodySprite, true);
                    this.chillActive = false;
                }
            } else {
                // Stacks that did not discharge lose one frame of lifetime and expire at zero
                // without hitting.
                frostEffect.posX -= 0.016666668F;

                if (frostEffect.posX <= 0.0F) {
                    this.frostStacks.removeIndex(i);

                    if (this.frostStacks.size == 0) {
                        this.chillActive = false;
                        this.frostStrength = 0.0F;
                        EffectManager.frontSprites.removeValue(this.bodySprite, true);
                    } else {
                        this.updateFrostStrength();
                    }
                }
            }
        }

        for (i = this.burnStacks.size - 1; i >= 0; --i) {
            MotionState burnEffect = this.burnStacks.get(i);
            // posX counts the stack's whole lifetime and posY the time to its next tick.
            burnEffect.posX -= 0.016666668F;
            burnEffect.posY -= 0.016666668F;
            // After each tick posY moves forward by ParticleEffects.offsetY, so ticks repeat at
            // that interval until posX runs out; a stack can tick in the same frame it expires.
            if (burnEffect.posY <= 0.0F) {
                burnEffect.posY += ParticleEffects.offsetY;
                this.mobType.hit(this, burnEffect.velocity, burnEffect.behavior);
                if (!attackable) return;
            }

            if (burnEffect.posX <= 0.0F) {
                this.burnStacks.removeIndex(i);

                if (this.burnStacks.size == 0) {
                    this.burnActive = false;
                    this.burnStrength = 0.0F;
                    EffectManager.uiSprites.removeValue(this.bodySprite, true);
                } else {
                    this.updateBurnStrength();
                }
            }
        }

        // frostStrength and burnStrength serve as chances per frame, so more stacks show more
        // sparks.
        if (MathUtils.randomBoolean(this.frostStrength)) {
            sparkEffect = new FrameAnimEffect(EffectAnimation.randomShockSpark(), this);
        }

        if (MathUtils.randomBoolean(this.burnStrength)) {
            sparkEffect = new FrameAnimEffect(EffectAnimation.randomBurningSpark(), this);
        }
    }

    /**
     * Left empty; obtain does the resetting when an instance is reused.
     */
    @Override
    public void reset() {
    }

    /**
     * Advances at most one animation frame per call, puts the body on the correct side and facing,
     * and fades in the bars once the mob has been damaged.
     */
    public void animate() {
        if (!this.frozen) {
            this.frameTimer += 0.016666668F;
        } else {
            // While frozen, the frame clock runs at Spell.frozenImpact × CharmPouch.freezeBonus of
            // normal speed.
            this.frameTimer += Spell.frozenImpact * 0.016666668F * CharmPouch.freezeBonus;
        }

        // Time left over after a frame step stays in frameTimer for the next call.
        if (this.frameTimer >= this.frameDelay) {
            this.frameTimer -= this.frameDelay;
            ++this.frameIndex;
            this.frameIndex %= this.animFrames.length;

            // An attack ends when its frames wrap to 0; the idle strip then resumes from the frame
            // saved by startAttackAnim.
            if (this.attacking && this.frameIndex == 0) {
                this.restoreIdleAnim();
            }

            this.bodySprite.setRegionOnly(this.animFrames[this.frameIndex]);
            this.bodySprite.setSize(this.bodySprite.getRegionWidth() * this.scale, this.bodySprite.getRegionHeight() * this.scale);
            this.bodySprite.setOriginCenter();

            if (!this.attacking) {
                // Mobs right of Battle.offsetX subtract the base offset and those left of it add
                // it. bodySprite.setFlip is called only when isFlipX() disagrees with that side.
                if (this.posX > Battle.offsetX) {
                    this.bodySprite.setCenter(this.posX - this.mobType.stats.baseOffsetX * this.scale, this.posY);
                    if (this.bodySprite.isFlipX()) {
                        this.bodySprite.setFlip(false, false);
                    }
                } else {
                    this.bodySprite.setCenter(this.posX + this.mobType.stats.baseOffsetX * this.scale, this.posY);
                    if (!this.bodySprite.isFlipX()) {
                        this.bodySprite.setFlip(true, false);
                    }
                }
            } else if (this.posX > Battle.offsetX) {
                // While attacking, the offsets are reversed from the idle case: attackOffsetX is
                // added on the right and subtracted on the left, and attackOffsetY raises the
                // body.
                this.bodySprite.setCenter(this.posX + this.mobType.stats.attackOffsetX * this.scale, this.posY + this.mobType.stats.attackOffsetY * this.scale);
                if (this.bodySprite.isFlipX()) {
                    this.bodySprite.setFlip(false, false);
                }
            } else {
                if (!this.bodySprite.isFlipX()) {
                    this.bodySprite.setFlip(true, false);
                }
                this.bodySprite.setCenter(this.posX - this.mobType.stats.attackOffsetX * this.scale, this.posY + this.mobType.stats.attackOffsetY * this.scale);
            }
        }

        // The bars fade from 0 to 0.7 alpha over 0.3 s: after 9 frames fadeInTimer is 0.15, giving
        // 0.5 × 0.7 = 0.35. Once past 0.3 the timer is set to 1, which stops this block from
        // running again.
        if (this.damaged) {
            if (this.fadeInTimer < 1.0F) {
                this.fadeInTimer += 0.016666668F;
                float fadeAlpha = this.fadeInTimer / 0.3F;

                if (fadeAlpha > 1.0F) {
                    this.fadeInTimer = 1.0F;
                    fadeAlpha = 1.0F;
                }

                this.hpBarLeft.setAlpha(fadeAlpha * 0.7F);
                this.hpBarRight.setAlpha(fadeAlpha * 0.7F);
                this.apBarLeft.setAlpha(fadeAlpha * 0.7F);
                this.apBarRight.setAlpha(fadeAlpha * 0.7F);
            }
        }
    }

    /**
     * Goes back to the idle position that startAttackAnim saved.
     */
    public void restoreIdleAnim() {
        this.frameIndex = this.savedFrameIndex;
        this.animFrames = this.mobType.stats.idleStack;
        this.frameDelay = this.mobType.stats.idleFrameDelay;
        this.attacking = false;
    }

    /**
     * The guard makes calls during an attack do nothing, so the idle position is saved only once.
     * The sprite changes at once instead of at the next frame step in animate.
     */
    public void startAttackAnim() {
        if (this.animFrames != this.mobType.stats.attackStack) {
            this.savedFrameIndex = this.frameIndex;
            this.frameIndex = 0;
            this.frameTimer = 0.0F;
            this.animFrames = this.mobType.stats.attackStack;
            this.frameDelay = this.mobType.stats.attackFrameDelay;
            this.attacking = true;
            this.attackLanded = false;

            this.bodySprite.setRegionOnly(this.animFrames[this.frameIndex]);
            this.bodySprite.setSize(this.bodySprite.getRegionWidth() * this.scale, this.bodySprite.getRegionHeight() * this.scale);
            this.bodySprite.setOriginCenter();

            if (this.posX > Battle.offsetX) {
                this.bodySprite.setCenter(this.posX + this.mobType.stats.attackOffsetX * this.scale, this.posY + this.mobType.stats.attackOffsetY * this.scale);
                if (this.bodySprite.isFlipX()) {
                    this.bodySprite.setFlip(false, false);
                }
            } else {
                if (!this.bodySprite.isFlipX()) {
                    this.bodySprite.setFlip(true, false);
                }
                this.bodySprite.setCenter(this.posX - this.mobType.stats.attackOffsetX * this.scale, this.posY + this.mobType.stats.attackOffsetY * this.scale);
            }
        }
    }

    /**
     * Drops every frost stack at once and takes the body out of frontSprites.
     */
    public void clearFrost() {
        this.chillActive = false;
        this.frostStrength = 0.0F;
        this.frostStacks.clear();
        EffectManager.frontSprites.removeValue(this.bodySprite, true);
    }

    /**
     * Drops every burn stack at once and takes the body out of uiSprites.
     */
    public void clearBurn() {
        this.burnActive = false;
        this.burnStrength = 0.0F;
        this.burnStacks.clear();
        EffectManager.uiSprites.removeValue(this.bodySprite, true);
    }

    /**
     * Moves by (velX, velY) each call and steps frames like animate, with no frozen slowdown.
     * Facing follows horizontal motion: moving left keeps the body unflipped with baseOffsetX
     * subtracted, and moving right flips it.
     */
    public void updateFlight() {
        this.posX += this.velX;
        this.posY += this.velY;

        this.frameTimer += 0.016666668F;

        if (this.frameTimer >= this.frameDelay) {
            this.frameTimer -= this.frameDelay;
            ++this.frameIndex;
            this.frameIndex %= this.animFrames.length;

            this.bodySprite.setRegionOnly(this.animFrames[this.frameIndex]);
            this.bodySprite.setSize(this.bodySprite.getRegionWidth() * this.scale, this.bodySprite.getRegionHeight() * this.scale);
            this.bodySprite.setOriginCenter();
        }

        if (velX < 0) {
            this.bodySprite.setCenter(this.posX - this.mobType.stats.baseOffsetX * this.scale, this.posY);
            if (this.bodySprite.isFlipX()) {
                this.bodySprite.setFlip(false, false);
            }
        } else {
            this.bodySprite.setCenter(this.posX + this.mobType.stats.baseOffsetX * this.scale, this.posY);
            if (!this.bodySprite.isFlipX()) {
                this.bodySprite.setFlip(true, false);
            }
        }
    }

    /**
     * HP fill is velocity / anchor, floored at 0 but not capped at 1, so values up to 1.5 from
     * takeDamage draw past the normal width.
     */
    public void updateHpBars() {
        float hpValue = (float) maxStatVector.copyFrom(this.velocity).divide(this.anchor).toDouble();
        if (hpValue < 0.0F) hpValue = 0.0F;
        // Scale 7 gives 25 units and scale 14 gives 25 + 34 = 59; the int cast truncates.
        int barWidthUnits = 25 + (int) ((this.scale - 7) * 34.0F / 7.0F); // linearly scale with mob size
        // Example: hpValue 0.5 with 25 units gives ceil(12.5) + 1 = 14 units, drawn 98 wide with
        // U2 advanced by 14/2048. The +1 keeps a sliver showing at zero.
        int hpFillWidth = (int) Math.ceil(hpValue * barWidthUnits) + 1;
        this.hpBarLeft.setU2(Mob.hpBarTexOffset + hpFillWidth / 2048F);
        this.hpBarLeft.setSize(hpFillWidth * 7, Mob.barHeight);
        this.hpBarLeft.setOriginCenter();

        float hpBarY = this.posY + heightOffset * 0.66f + mobType.stats.hpBarOffsetY * this.scale;
        // The left piece ends at posX - 3.5 + w/2, which is where the 7-wide cap centred at posX +
        // w/2 begins, so the cap always sits at the end of the fill.
        this.hpBarLeft.setCenter(this.posX + Mob.barLeftOffset, hpBarY);
        this.hpBarRight.setCenter(hpFillWidth * 7 / 2.0F + this.posX, hpBarY);

        // The AP bar is computed only when GameState.exitRequested is set, matching the draw
        // check in updateTint.
        if (!com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.exitRequested) return;
        // Same fill calculation with recoil, placed one bar height above the HP bar.
        float apValue = (float) maxStatVector.copyFrom(this.recoil).divide(this.anchor).toDouble();
        if (apValue < 0.0F) apValue = 0.0F;
        int apFillWidth = (int) Math.ceil(barWidthUnits * apValue) + 1;
        this.apBarLeft.setU2(Mob.apBarTexOffset + apFillWidth / 2048F);
        this.apBarLeft.setSize(apFillWidth * 7, Mob.barHeight);
        this.apBarLeft.setOriginCenter();

        float apBarY = Mob.barHeight + hpBarY;
        this.apBarLeft.setCenter(this.posX + Mob.barLeftOffset, apBarY);
        this.apBarRight.setCenter(apFillWidth * 7 / 2.0F + this.posX, apBarY);
    }

    /**
     * When dying is false, the body fades over flashDuration (about 30 frames) and then turns
     * invisible. When it is true, the body follows the path set by initFlight, losing 2 of velY
     * per frame and spinning, until it falls below the screen. In both cases the mob is released
     * only after all its auras are gone.
     */
    public void updateDying() {
        if (!this.dying) {
            this.fadeTimer += 0.016666668F;

            if (this.fadeTimer > flashDuration) {
                this.visible = false;
            } else {
                float fadeProgress = this.fadeTimer / flashDuration;
                this.bodySprite.setAlpha(1.0F - fadeProgress);
            }

            if (this.auras.size == 0) {
                if (!this.visible) {
                    // Release takes the mob out of MonsterManager.projectiles before it goes back
                    // to the pool.
                    MonsterManager.projectiles.removeValue(this, true);
                    this.returnToPool();
                }
            }
        } else {
            this.posX += this.velX;
            this.posY += this.velY;
            this.bodySprite.rotate(this.spinSpeed);
            this.velY -= 2.0F;
            if (this.auras.size == 0) {
                if (this.posY < -Battle.angle - GameState.worldHeight * 0.7F) {
                    MonsterManager.projectiles.removeValue(this, true);
                    this.returnToPool();
                }
            }
        }
    }

    /**
     * Draws the body whenever it is visible. The bars are drawn only for an attackable, damaged
     * mob outside the speedQuesting phase, and the AP bars only when bootstrap
     * GameState.exitRequested is set.
     */
    public void updateTint() {
        if (visible) {
            if (this.attackable && TravelController.phase != TravelController.TravelPhase.speedQuesting) {
                bodySprite.draw(Game.renderBatch);
                if (this.attackable && this.damaged) {
                    this.hpBarLeft.draw(Game.renderBatch);
                    this.hpBarRight.draw(Game.renderBatch);
                    if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.exitRequested) {
                        this.apBarLeft.draw(Game.renderBatch);
                        this.apBarRight.draw(Game.renderBatch);
                    }
                }
            } else {
                bodySprite.draw(Game.renderBatch);
            }
        }
    }

    /**
     * Which lists are cleaned depends on the burn, chill and frozen flags, while hudSprites and
     * topSprites are always checked; the flags themselves stay set until obtain clears them on
     * reuse.
     */
    public void returnToPool() {
        if (this.burnActive) {
            EffectManager.uiSprites.removeValue(this.bodySprite, true);
        }

        if (this.chillActive) {
            EffectManager.frontSprites.removeValue(this.bodySprite, true);
        }

        if (this.frozen) {
            EffectManager.backSprites.removeValue(this.bodySprite, true);
        }

        EffectManager.hudSprites.removeValue(this.bodySprite, true);
        EffectManager.topSprites.removeValue(this.bodySprite, true);
        Pools.effects.free(this);
    }

    /**
     * Recentres the body from the direction it already faces, not from posX, then refreshes the
     * bars.
     */
    public void updateFacing() {
        // facing is -1 when bodySprite.isFlipX() is true, otherwise 1.
        float facing = bodySprite.isFlipX() ? -1 : 1;
        if (this.attacking) {
            this.bodySprite.setCenter(this.posX + facing * (this.mobType.stats.attackOffsetX * scale), this.posY + this.mobType.stats.attackOffsetY * scale);
        } else {
            this.bodySprite.setCenter(this.posX - facing * (this.mobType.stats.baseOffsetX * scale), this.posY);
        }
        this.updateHpBars();
    }

    /**
     * Unlike the other methods, this sets the sprite's X and Y directly instead of its centre.
     */
    public void syncPosition() {
        this.bodySprite.setX(posX);
        this.bodySprite.setY(posY);
        this.updateHpBars();
    }

    /**
     * Takes the body out of backSprites and ends the freeze immediately, whatever time remains.
     */
    public void unfreeze() {
        EffectManager.backSprites.removeValue(this.bodySprite, true);
        this.frozenTimer = 0.0F;
        this.frozen = false;
    }

    /**
     * Once attackable is false, update returns at the next stack hit. The mob moves from
     * MonsterManager.pendingMonsters to projectiles, where updateDying handles it.
     */
    public void startDeath() {
        attackable = false;
        MonsterManager.pendingMonsters.removeValue(this, true);
        MonsterManager.projectiles.add(this);
        this.initFlight();
    }

    /**
     * Moves the rotation origin onto posX/posY so the body spins around its own position: an idle
     * unflipped body is centred at posX - offset, so an origin of w/2 + offset lands on posX.
     */
    void initFlight() {
        float facing = bodySprite.isFlipX() ? -1 : 1;
        if (this.attacking) {
            this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2 - facing * (this.mobType.stats.attackOffsetX * scale), this.bodySprite.getHeight() / 2 - this.mobType.stats.attackOffsetY * scale);
        } else {
            this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2 + facing * (this.mobType.stats.baseOffsetX * scale), this.bodySprite.getHeight() / 2);
        }

        dying = true;
        // Angle from 55° to 125°, converted to radians by multiplying by π/180.
        float direction = MathUtils.random(-35, 35) + 90; // random biased upwards
        direction *= 0.017453292F;
        // Speed per frame: GameState.scale(100) per second, times 1/60, times a factor from 0.5 to
        // 1.1; TravelController.speed / 60 is added to the upward part.
        float speed = GameState.scale(100.0F) * 0.016666668F * MathUtils.random(0.5f, 1.1f);
        velX = speed * MathUtils.cos(direction);
        velY = speed * MathUtils.sin(direction) + TravelController.speed * 0.016666668F;

        // Spin of 5 to 10 per frame in a random direction, applied by updateDying.
        spinSpeed = MathUtils.randomSign() * MathUtils.random(5, 10);
    }
}
