/*
 * Spell rune entity: using it casts its spell once, and from stage 2 up it gives PickupManager a
 * timed copy that recasts each interval. The constructor packs stage and spell type into typeId,
 * picks the frame texture and sets the interval. useOn or reloadEffect must create effect before
 * onCollect fires it. onUpdate advances the timed copy one frame at a time, recasting and fading
 * as lifetime falls.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class RuneSpell extends Entity {

    public static BigNumber sharedSprites = new BigNumber(), sharedSprites2 = new BigNumber();

    public SpellFactory.SpellType runeType;

    public Spell effect;

    public float interval, timer2;
    public int tickCount;

    public RuneSpell(SpellFactory.SpellType type, int stage, boolean wild) {
        runeType = type;
        sprite = TouchSprite.obtainFromRegion(runeType.tr);
        shadow = TouchSprite.obtainFromRegion(runeType.tr);
        this.stage = stage;
        this.isCollectable = wild;
        // The low two bits are 3, the category that PackSort and RuneInstance read. For example,
        // stage 2 of ordinal 1 gives (2+8)*4+3 = 43.
        typeId = (this.stage + this.runeType.ordinal() * 8) * 4 + 3;
        // The three elemental types recast every 10 s; all others every 5 s.
        if (runeType == SpellFactory.SpellType.fireEle || runeType == SpellFactory.SpellType.frostEle || runeType == SpellFactory.SpellType.lightningEle) {
            interval = 10f;
        } else {
            interval = 5f;
        }
        timer2 = interval;
        // Wild runes get a square frame and others a round one. Any stage outside 1..4 gets the
        // Divine frame.
        if (isCollectable) {
            if (this.stage == 1) {
                shadow.setRegion(GameTextures.Rune_Spell_Wood_Square);
            } else if (stage == 2) {
                shadow.setRegion(GameTextures.Rune_Spell_Iron_Square);
            } else if (stage == 3) {
                shadow.setRegion(GameTextures.Rune_Spell_Gold_Square);
            } else if (stage == 4) {
                shadow.setRegion(GameTextures.Rune_Spell_Diamond_Square);
            } else {
                shadow.setRegion(GameTextures.Rune_Spell_Divine_Square);
            }
        } else {
            if (this.stage == 1) {
                shadow.setRegion(GameTextures.Rune_Spell_Wood_Round);
            } else if (stage == 2) {
                shadow.setRegion(GameTextures.Rune_Spell_Iron_Round);
            } else if (stage == 3) {
                shadow.setRegion(GameTextures.Rune_Spell_Gold_Round);
            } else if (stage == 4) {
                shadow.setRegion(GameTextures.Rune_Spell_Diamond_Round);
            } else {
                shadow.setRegion(GameTextures.Rune_Spell_Divine_Round);
            }
        }
        shadow.setScale(7f);
        sprite.setScale(7f);
        shadow.setOriginCenter();
        sprite.setOriginCenter();
    }

    @Override
    public void setSpeed(float s) {

    }

    @Override
    public void moveTo(float x, float y) {
        sprite.setPosition(x, y);
        shadow.setPosition(x, y);
    }

    @Override
    public void useOn(Mob mob) {
        effect = SpellFactory.createSpell(SpellFactory.SpellType.valueOf(runeType.name()));
        effect.onRankChanged(runeType.augLevel);
        onCollect(mob);
        // Stage 1 fires once only. Higher stages set a duration of 10, 30, 180 or 900 s. Stage 3
        // at a 5 s interval gives 30/5 = 6 ticks, and a copy holding these values goes to
        // PickupManager.
        if (stage > 1) {
            if (stage == 2) {
                timer = 10f;
            } else if (stage == 3) {
                timer = 30f;
            } else if (stage == 4) {
                timer = 180f;
            } else {
                timer = 900f;
            }
            lifetime = timer;
            tickCount = (int)(timer / interval);
            if (stage > 1) {
                PickupManager.addOrReplace((RuneSpell) copy());
            }
        }
        showText(getDescription());
    }

    @Override
    public String getTitle() {
        return runeType.name;
    }

    @Override
    public void setTimer(float timer) {
        sprite.setScale(timer);
        shadow.setScale(timer);
    }

    /**
     * effect must already exist. Only the cooldown is scaled, by cldnBonus times
     * PickupManager.scaleMultiplier.
     */
    public void onCollect(Mob mob) {
        SpellBonuses.accrueSingleSpellXp(runeType);
        SpellSlot slot = new SpellSlot();
        slot.slotIndex = 6;
        slot.speedMult = 1f;
        slot.cooldownMult = runeType.cldnBonus * PickupManager.scaleMultiplier;
        slot.powerMult = 1f;
        slot.rateMult = 1f;
        slot.baseCooldown = SpellBar.timeScale;
        slot.spell = runeType;
        slot.spellInstance = effect;
        effect.onEffect(slot, mob, Battle.offsetX, Battle.offsetY);
    }

    @Override
    public void draw() {
        sprite.draw(Game.renderBatch);
        shadow.draw(Game.renderBatch);
    }

    @Override
    public void destroy() {
        Pools.sprites.free(sprite);
        Pools.sprites.free(shadow);
        sprite = null;
        shadow = null;
    }

    @Override
    public Entity copy() {
        // Lifetime is rebuilt as tickCount*interval, so 6 ticks at 5 s give 30. The copy shares
        // the same effect object.
        RuneSpell beff = new RuneSpell(runeType, stage, isCollectable);
        beff.tickCount = tickCount;
        beff.timer = timer;
        beff.lifetime = tickCount * interval;
        beff.timer2 = timer2;
        beff.effect = effect;
        return beff;
    }

    @Override
    public void onStart() {
        // Rounds up, so a 12 s lifetime at a 5 s interval gives 3 ticks.
        tickCount = (int)Math.ceil(lifetime / interval);
    }

    @Override
    public boolean isAlive() {
        // Alive only while MonsterManager has pending monsters.
        return MonsterManager.pendingMonsters.size != 0;
    }

    @Override
    public void collect() {
        useOn((Mob) null);
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public void onUpdate() {
        // Advances one frame at 60 fps.
        timer2 -= 0.016666668f;
        // Adding the interval instead of resetting to it keeps the overshoot. Nothing fires once
        // tickCount is 0.
        if (timer2 <= 0 && tickCount > 0) {
            onCollect((Mob) null);
            timer2 += interval;
        }

        // r is the share of the duration left. Between 0 and 1 the alpha falls toward 0.3, so r
        // 0.5 gives 0.65.
        float r = lifetime / timer;
        if (r > 0 && r < 1) {
            sprite.setAlpha(0.3f + 0.7f * r);
            shadow.setAlpha(0.3f + 0.7f * r);
        }
        // A runeTimeBonus of 2 drains only 1/120 s per frame.
        lifetime -= 0.016666668f / CharmPouch.runeTimeBonus;
    }

    @Override
    public String getName() {
        return runeType.name + " Q" + stage;
    }

    @Override
    public String getDescription() {
        // The period shown is timer2 truncated, and the duration text matches the stage timer.
        return stage == 1 ? runeType.name + "!" : stage == 2 ? runeType.name + " every " + (int)timer2 + " s for 10 s!" :
                stage == 3 ? runeType.name + " every " + (int)timer2 + " s for 30 s!" :
                stage == 4 ? runeType.name + " every " + (int)timer2 + " s for 3 min!" :
                runeType.name + " every " + (int)timer2 + " s for 15 min!";
    }

    @Override
    public void onStageEnter() {
        // Only 0 is raised to 1; other values stay as they are.
        if (runeType.encountered == 0) {
            runeType.encountered = 1;
        }
    }

    @Override
    public boolean isAutoCollect() {
        return true;
    }

    public void resetStats() {
        // Any stage other than 2 to 4, including 1, gets 900 s. tickCount is derived from the
        // current lifetime.
        if (stage == 2) {
            timer = 10f;
        } else if (stage == 3) {
            timer = 30f;
        } else if (stage == 4) {
            timer = 180f;
        } else {
            timer = 900f;
        }
        timer2 = interval;
        tickCount = (int)Math.ceil(lifetime / interval);
    }

    public void reloadEffect() {
        // Rebuilds the effect the same way useOn does, but does not fire it.
        effect = SpellFactory.createSpell(SpellFactory.SpellType.valueOf(runeType.name()));
        effect.onRankChanged(runeType.augLevel);
    }
}
