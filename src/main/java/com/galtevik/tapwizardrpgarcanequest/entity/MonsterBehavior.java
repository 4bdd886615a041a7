/*
 * Applies damage to a Mob, runs its death bookkeeping and sets up its starting stats when it
 * spawns. A Mob's velocity acts as its remaining hit points: hit and hitWithPush subtract from it
 * and call die once it reaches zero or less. die and dieSilently mark the Mob unattackable, move
 * it from its lane into MonsterManager.projectiles, let MonsterManager.collapseLane recycle the
 * lane, and start the Mob's flight. The static tempVelocity and tempOffset are scratch values
 * shared by every instance, so their contents only hold until the next hit call.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.DriftingDust;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.SpawnController;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class MonsterBehavior {

    public EnemyType stats;

    public static BigNumber tempVelocity = new BigNumber();
    public static BigNumber tempOffset = new BigNumber();
    public static double knockbackScale = 1.2;

    /**
     * Works with no armor. Example: velocity 100, damage 30, not frozen, gives velocity 70 and a
     * reported 30. With damage 120 the velocity becomes -20, and the reported amount is 120 +
     * (-20) = 100, so overkill is trimmed to the hit points actually removed. Hits on unattackable
     * Mobs, including nullMonster and Mobs already dying, are ignored.
     */
    public void hit(Mob monster, BigNumber damage, SpellSlot particle) {
        if(monster.attackable) {
            monster.damaged = true;

            tempVelocity.copyFrom(damage);
            if(monster.frozen) {
                tempVelocity.multiply(knockbackScale * CharmPouch.freezeBonus);
            }
            monster.velocity.subtract(tempVelocity);

            boolean dead;
            if(monster.velocity.compareTo(BigNumber.ZERO) <= 0) {
                tempOffset.copyFrom(tempVelocity).add(monster.velocity);
                dead = true;
            }
            else {
                tempOffset.copyFrom(tempVelocity);
                dead = false;
            }

            if(GameState.autoSave && particle != null) {
                particle.textEffects.add(tempOffset);
            }

            if(dead) {
                die(monster);
            }
            else {
                monster.updateHpBars();
            }
        }
    }

    /**
     * Like hit, but monster.recoil is taken off the hit first. The frozen bonus applies before the
     * armor, while the 5% floor uses the raw damage. Example: damage 100 and recoil 98 leave 2,
     * which is raised to the floor of 5.
     */
    public void hitWithPush(Mob monster, BigNumber damage, SpellSlot particle) {
        if(monster.attackable) {
            monster.damaged = true;

            tempVelocity.copyFrom(damage);
            if(monster.frozen) {
                tempVelocity.multiply(knockbackScale * CharmPouch.freezeBonus);
            }
            // armor reduces the hit, but at least 5% of the raw damage always goes through
            tempOffset.copyFrom(damage).multiply(0.05);
            tempVelocity.subtract(monster.recoil);
            if(tempVelocity.compareTo(tempOffset) <= 0) {
                tempVelocity.copyFrom(tempOffset);
            }
            monster.velocity.subtract(tempVelocity);

            boolean dead;
            if(monster.velocity.compareTo(BigNumber.ZERO) <= 0) {
                tempOffset.copyFrom(tempVelocity).add(monster.velocity);
                dead = true;
            }
            else {
                tempOffset.copyFrom(tempVelocity);
                dead = false;
            }

            if(GameState.autoSave && particle != null) {
                particle.textEffects.add(tempOffset);
            }

            if(dead) {
                die(monster);
            }
            else {
                monster.updateHpBars();
            }
        }
    }

    /**
     * When PickupManager.isPaused, a DriftingDust with one of four textures is placed near the Mob
     * at a random rotation. Its scale is set so its width becomes half of heightOffset.
     */
    public void die(Mob monster) {
        if(PickupManager.isPaused) {
            float lTempRotation = MathUtils.random(0, 360);

            DriftingDust lTemp = null;
            // MathUtils.random(int, int) includes both ends, so each of the four cases can be
            // picked.
            switch(MathUtils.random(1, 4)) {
                case 1:
                    lTemp = new DriftingDust(monster.posX + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            monster.posY + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            lTempRotation,
                            GameTextures.candy1, 1);
                    break;
                case 2:
                    lTemp = new DriftingDust(monster.posX + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            monster.posY + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            lTempRotation,
                            GameTextures.candy2, 1);
                    break;
                case 3:
                    lTemp = new DriftingDust(monster.posX + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            monster.posY + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            lTempRotation,
                            GameTextures.candy4, 1);
                    break;
                case 4:
                    lTemp = new DriftingDust(monster.posX + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            monster.posY + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale((float) MathUtils.random(-2, 2)),
                            lTempRotation,
                            GameTextures.candy6, 1);
                    break;
                default:
                    break;
            }

            lTemp.sprite.setScale(monster.heightOffset * 0.5f / lTemp.sprite.getWidth());
        }

        if(stats.encountered == 0) {
            stats.encountered = 2;
        }
        // Kills made during speedQuesting do not add to stats.slain.
        if(!(TravelController.phase == TravelController.TravelPhase.speedQuesting)) {
            stats.slain++;
        }

        // Set before the lane bookkeeping so that later hits during this frame are ignored.
        monster.attackable = false;

        // The lane's index is recorded before removal; nextMonster and offsetMonster read it to
        // choose a lane near where this Mob was.
        monster.mobLevel = MonsterManager.lanes.indexOf(monster.lane, true);
        // The Mob has to leave lane.entities before collapseLane runs, because that method only
        // acts on a lane with no entities.
        monster.lane.entities.removeValue(monster, true);
        MonsterManager.pendingMonsters.removeValue(monster, true);

        MonsterManager.projectiles.add(monster);

        MonsterManager.collapseLane(monster.lane);

        // Each aura is given back to its levelInfo through redirectTarget before the list is
        // cleared.
        for(int i = monster.auras.size - 1; i >= 0; i--) {
            monster.auras.get(i).levelInfo.redirectTarget(monster.auras.get(i));
        }
        monster.auras.clear();

        SpawnController.onEnemyDeath(monster);

        monster.initFlight();
    }

    /**
     * Same bookkeeping as die, without the dust effect. MonsterManager.processMonsters uses it to
     * clear the focus lane.
     */
    public void dieSilently(Mob monster) {

        if(stats.encountered == 0) {
            stats.encountered = 2;
        }
        if(!(TravelController.phase == TravelController.TravelPhase.speedQuesting)) {
            stats.slain++;
        }

        monster.attackable = false;

        monster.mobLevel = MonsterManager.lanes.indexOf(monster.lane, true);
        monster.lane.entities.removeValue(monster, true);
        MonsterManager.pendingMonsters.removeValue(monster, true);

        MonsterManager.projectiles.add(monster);

        MonsterManager.collapseLane(monster.lane);

        for(int i = monster.auras.size - 1; i >= 0; i--) {
            PooledFlash lTemp = monster.auras.get(i);
            lTemp.levelInfo.redirectTarget(lTemp);
        }
        monster.auras.clear();

        SpawnController.onEnemyDeath(monster);

        monster.initFlight();
    }

    public void attack(Mob monster) {
        Spell.meleeAttack.apply(monster);
    }

    public void render(Mob monster) {

        Battle.moveWizard(monster.knockback);

    }

    /**
     * Picks a random starting idle frame, then sets hit points, damage, armor, cooldowns and
     * sprite size from the scale factor, the MonsterType and stats. anchor keeps the starting hit
     * points.
     */
    public void initialize(Mob monster, MonsterType type) {

        monster.savedFrameIndex = MathUtils.random(0, monster.mobType.stats.idleStack.length - 1);
        monster.frameTimer = 0;
        monster.restoreIdleAnim();

        double clevelFactor;
        double cdamageScale = 1.05;

        // Worked values: in case 1, cdamageScale is 2.1 and clevelFactor 0.5, or 1.47 and 0.3 for
        // a boss. In case 2 they are 1.155 and 0.3, or about 0.693 and 0.09 for a boss.
        switch((int) GameState.scaleFactor) {
            case 1:
                cdamageScale *= 2;
                clevelFactor = 0.5;
                if(type == MonsterType.boss) {
                    clevelFactor *= 0.6f;
                    cdamageScale *= 0.7f;
                }
                break;
            case 2:
                cdamageScale *= 1.1;
                clevelFactor = 0.3;
                if(type == MonsterType.boss) {
                    clevelFactor *= 0.3f;
                    cdamageScale *= 0.6f;
                }
                break;
            default:
                // The min term never exceeds 1.0 and the clamp is never below 1.0, so the result
                // is the clamp. It is 1.0 up to scaleFactor 15 and rises to 1.05 at 40. Example:
                // scaleFactor 40 gives 1 + 25 * 0.05 / 25 = 1.05.
                clevelFactor = Math.max(Math.min(1.0, 0.5 + GameState.scaleFactor * 0.05), MathUtils.clamp(1.0 + (GameState.scaleFactor - 15) * 0.05 / 25.0, 1.0, 1.05));

                if(type == MonsterType.boss) {
                    if(GameState.theme == ZoneType.raid) {
                        clevelFactor *= 2;
                        cdamageScale = 1.05;
                    }
                }
                break;
        }

        // Hit points vary by ±20% between Mobs. The division by 1.05 leaves the product unchanged
        // when the other factors are 1.
        monster.velocity.copyFrom(Assets.bonusRateAt(monster.damageAccum)).multiply(MathUtils.random(0.8f, 1.2f) * stats.hpScale * type.hpScale * clevelFactor * DungeonManager.damageMultiplier / 1.05);
        monster.knockback.copyFrom(Assets.hpCostTotalAt(monster.damageAccum)).multiply(cdamageScale * (stats.dmgScale * type.dmgScale));
        monster.anchor.copyFrom(monster.velocity);

        // Armor uses the same base as hit points, with no random spread.
        monster.recoil.copyFrom(Assets.bonusRateAt(monster.damageAccum)).multiply(clevelFactor * (stats.armorScale * DungeonManager.damageMultiplier));

        // Each cooldown varies by ±10%. The first debuff value falls between 25% and 50% of its
        // interval; the other two fall between 25% and 75%.
        monster.castIntervals[0] = stats.cldn1 * MathUtils.random(0.9f, 1.1f);
        monster.debuffValues[0] = monster.castIntervals[0] * MathUtils.random(0.25f, 0.5f);
        monster.castIntervals[1] = stats.cldn2 * MathUtils.random(0.9f, 1.1f);
        monster.debuffValues[1] = monster.castIntervals[1] * MathUtils.random(0.25f, 0.75f);
        monster.castIntervals[2] = stats.cldn3 * MathUtils.random(0.9f, 1.1f);
        monster.debuffValues[2] = monster.castIntervals[2] * MathUtils.random(0.25f, 0.75f);

        monster.currentState = type;

        monster.bodySprite.setRegion(stats.idleStack[0]);
        monster.scale = 7f * type.sizeScale;
        // The scale is reset to 1 because setSize already includes monster.scale; a leftover
        // sprite scale would enlarge the Mob twice.
        monster.bodySprite.setScale(1);
        monster.bodySprite.setSize(monster.bodySprite.getRegionWidth() * monster.scale, monster.bodySprite.getRegionHeight() * monster.scale);
        monster.bodySprite.setOriginCenter();

        // Set to three quarters of the drawn height; die sizes its dust from this value.
        monster.heightOffset = monster.bodySprite.getRegionHeight() * monster.scale * 0.75f;

        // Reset so that flags left over from an earlier use of a pooled Mob do not carry over.
        monster.statFlags[0] = false;
        monster.statFlags[1] = false;
        monster.statFlags[2] = false;
        monster.statFlags[3] = false;
    }

    /**
     * Multipliers for hit points, damage and sprite size. Example: tough has 2.5 times the hit
     * points, normal damage and 1.4 times the size.
     */
    public static enum MonsterType {
        standard(1, 1, 1f),
        big(1.2f, 1.2f, 1.2f),
        subBoss(1.25f, 1.25f, 1.25f),
        boss(2, 2, 1.75f),
        tough(2.5f, 1, 1.4f),
        tiny(1, 1, 0.8f);

        public float hpScale;
        public float dmgScale;
        public float sizeScale;

        MonsterType(float hpScale, float dmgScale, float sizeScale) {
            this.hpScale = hpScale;
            this.dmgScale = dmgScale;
            this.sizeScale = sizeScale;
        }
    }

}
