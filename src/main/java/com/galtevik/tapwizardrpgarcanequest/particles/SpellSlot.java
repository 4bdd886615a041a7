/*
 * Holds one spell of the spell bar with its attached runes, cooldown, frame and dial. loadSpell
 * builds the spell instance, derives the cooldown from charm, research and balance factors, and
 * lays everything out. update counts the cooldown down and drives the dial; tickCooldown restarts
 * the cooldown and casts, either at once or as a three-hit combo finished by later update calls.
 * resetStats rebuilds multipliers and flags from the runes and dungeon slot tables.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmDrain;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellSlot {

	public SpellType spell;
	public Spell spellInstance;
	public int slotIndex;
	public Array<Rune> monsters;
	public float slotX;
	public float slotY;
	public float slotWidth;
	public float slotHeight;
	public PooledLabel textRenderer;
	
	public TouchSprite frame;
	
	public double speedMult;
	public double cooldownMult;
	public double powerMult;
	public double rateMult;
	public double baseCooldown;
	/**
	 * While positive the cooldown stops and the blocked icon is drawn; loadSpell sets it to -1,
	 * meaning not paused.
	 */
	public float pauseTimer;

	public double fullCooldown;
	public double cooldownLeft;
	/**
	 * Used by castSpell only when SpellBar.target is null and no rune flag picks a target; cleared
	 * after every cast.
	 */
	public Mob pendingTarget;
	
	public boolean hasBonus;
	public boolean hasSecondary;
	public boolean forceCast;
	protected boolean updated;
	/**
	 * hitTimer and phase run a combo's two follow-up casts: tickCooldown sets phase 1 and update
	 * advances it; comboCount counts cooldowns toward the next combo.
	 */
	public float hitTimer = 0;
	public int comboCount = 0;
	public int phase = 0;
	
	public CastDial dial;
	
	public TouchSprite blockedIcon;
	
	public static BigNumber sharedEffects = new BigNumber();
	public BigNumber textEffects = new BigNumber();

	public SpellSlot()
	{}
	
	public SpellSlot(int index)
	{
		this.slotIndex = index;
		monsters = new Array<Rune>(true, 4);
		
		textRenderer = PooledLabel.createMedium();
		
		frame = TouchSprite.createFromRegion(GameTextures.whitePixel);
		
		dial = new CastDial();
		
		blockedIcon = TouchSprite.createFromRegion(GameTextures.UI_Spell_Blocked);
		blockedIcon.setScale(6.0f);
		blockedIcon.setAlpha(0);
		
		epsilon = 1.0f / 10000.0f;
	}
	
	public static double calcCastTime(Spell s, SpellType sType)
	{
		double bonusX;
		// Fire and ice use their own charm bonus; every other school uses the light bonus.
		if (sType.school == School.fire)
			bonusX = CharmPouch.fireCooldownBonus;
		else if (sType.school == School.ice)
			bonusX = CharmPouch.iceCooldownBonus;
		else
			bonusX = CharmPouch.lightCooldownBonus;
		
		double castTime = ResearchUpgrade2.dmgCldnMultiplier() / (bonusX *
				(ResearchUpgrade2.cldn.currentEffect() * sType.cldnBonus) *
				BalanceConfig.castRateBonus);
		
		return castTime;
	}
	
	public void clearMonsters()
	{
		// Runes are destroyed but stats are not rebuilt, so resetStats is needed afterwards for
		// the multipliers to drop their bonuses.
		int mCount = monsters.size;
		for (int mcc = 0; mcc < mCount; mcc++)
			monsters.get(mcc).destroy();
		
		monsters.clear();
	}
	
	public float epsilon;
	
	public void update(double dt)
	{			
		// The pause falls by a fixed 1/60 per call, independent of dt; the cooldown uses dt and is
		// held at no more than 1/60 below zero.
		if (pauseTimer <= 0)
		{
			cooldownLeft -= dt;
			if (cooldownLeft < -1 / 60.0f)
			{
				cooldownLeft = -1 / 60.0f;
			}
		}
		else
		{
			pauseTimer -= 1f / 60f;
		}
		
		if (hitTimer > 0)
		{
			hitTimer += 1f / 60f;
			
			// tickCooldown starts hitTimer at 1/60; each call adds 1/60, so the second hit fires
			// once it passes 0.05 and the third past 0.1, ending the combo.
			if (phase == 1 && hitTimer > 0.05f)
			{				
				castSpell();
				phase++;
			}
			else if (phase == 2 && hitTimer > 0.1f)
			{
				castSpell();
				
				hitTimer = 0;
				phase = 0;
			}
		}
				
		dial.setProgress(cooldownLeft / fullCooldown);
	}
	
	public void setPosition(float x, float y)
	{
		dial.setPosition(x, y);
		
		slotWidth = 180;
		slotHeight = 120;
		
		slotX = x;
		slotY = y;
		
		frame.setPosition(slotX, slotY);
		blockedIcon.setPosition(slotX, slotY);
		
		int mCount = monsters.size;
		for (int mcc = 0; mcc < mCount; mcc++)
		{
			placeMonster(monsters.get(mcc), mcc);
		}
	}
	
	public void addMonster(Rune rune)
	{
		monsters.add(rune);
		rune.setAlphaFactor(3.5f);
		
		placeMonster(rune, monsters.size - 1);
		
		resetStats();
	}
	
	public void addMonsterSlot(Rune rune)
	{
		// same as addMonster but don't call resetStats
		monsters.add(rune);
		rune.setAlphaFactor(3.5f);
		
		placeMonster(rune, monsters.size - 1);
	}
	
	public void placeMonster(Rune m, int index)
	{		
		// When the flag is off, runes sit in a row 93 above the slot: index 0 centred, 1 at 54
		// left, 2 and above at 54 right. When on, they stack 94 left of the slot: 0 level, 1 up
		// 54, others down 54.
		if (!com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.autoSave)
		{
			float yPos = 93 + slotY;
			float xPos = (index == 0 ? slotX : index == 1 ? slotX - 54 : slotX + 54);
			m.moveTo(xPos, yPos);
		}
		else
		{
			float xPos = slotX - 94; 
			float yPos = slotY;
			
			if (index == 0)
			{}
			else if (index == 1)
				yPos += 54;
			else
				yPos -= 54;
			
			m.moveTo(xPos, yPos);
		}
	}
	
	public void initSpell(SpellType st)
	{
		epsilon = 1.0f / 10000.0f;
		
		// Sets index and multipliers only; no spell instance is created here, which loadSpell
		// does.
		slotIndex = 6;
		
		speedMult = 1.0;
		cooldownMult = 1.0 * st.cldnBonus * 0.7f;
		powerMult = 1.0;
		rateMult = 1.0;
		baseCooldown = SpellBar.timeScale;
		
		spell = st;
	}
	
	public void equipSpell(SpellType st, boolean rewriteOld, int slotC)
	{		
		// Nothing happens for the spell already held or one with quantity 0. With rewriteOld, slot
		// slotC takes this slot's old spell and this one takes st; otherwise st loads only while
		// fewer slots hold it than its quantity, so quantity 2 with two holders changes nothing.
		if (spell == st || st.quantity == 0)
			return;
		
		if (rewriteOld)
		{
			SpellBar.slots.get(slotC).loadSpell(spell);
			loadSpell(st);
		}
		else
		{
			int slotsCount = SpellBar.slots.size;
			int valueC = 0;
			for (int scc = 0; scc < slotsCount; scc++)
			{
				valueC = (SpellBar.slots.get(scc).spell == st ? valueC + 1 : valueC);
			}
			
			if (valueC < st.quantity)
				loadSpell(st);
		}
		
		SpellBonuses.recomputeSchoolBonuses();
	}
	
	public void draw()
	{
		frame.draw(Game.renderBatch);
		dial.tintAll();
		
		int mCount = monsters.size;
		for (int mcc = 0; mcc < mCount; mcc++)
		{
			monsters.get(mcc).shadow.draw(Game.renderBatch);
			monsters.get(mcc).sprite.draw(Game.renderBatch);
		}
		
		// the blocked icon fades out over the last quarter second of the pause
		if (pauseTimer > 0)
		{
			blockedIcon.setAlpha(Math.min(pauseTimer / 0.25f, 1.0f));
			blockedIcon.draw(Game.renderBatch);
		}
	}
	
	public void loadSpell(SpellType st)
	{
		epsilon = 1.0f / 10000.0f;
		
		spell = st;
		
		spellInstance = SpellFactory.createSpell(spell);

		pauseTimer = -1;
		rateMult = 1.0;
		baseCooldown = 1;
		// Zero or infinite cooldowns become 1 so the dial fraction cooldownLeft / fullCooldown
		// stays finite.
		fullCooldown = computeCooldown();
		if (fullCooldown == 0)
			fullCooldown = 1;
		else if (Double.isInfinite(fullCooldown))
			fullCooldown = 1;
		cooldownLeft = fullCooldown;

		frame.withRegion(spell.tr);
		frame.setScale(7.0f);
		
		setPosition(slotX, slotY);
		spell.updateAugLevel();
		
		spellInstance.onRankChanged(spell.augLevel);
		
		// resetStats must come after the instance exists, since the dungeon inversion check reads
		// spellInstance.power.
		resetStats();
				
		textEffects.copyFrom(BigNumber.ZERO);
		textRenderer.addAligned("0", slotX, slotY + 86, 0, 1, false);
		
		// Only the slot at index 4 of the bar feeds its cooldown into ArmDrain's interval.
		if (this == SpellBar.slots.get(4))
			ArmDrain.INSTANCE.interval = (float)fullCooldown;

		updateCastBar();
	}
	
	public boolean isPointerOver()
	{
		// Strict bounds around the slot centre, with the ui2 camera position as the pointer: slotX
		// 300 and width 180 count x only between 210 and 390 exclusive.
		return (GameState.cameraX > slotX - slotWidth / 2 && GameState.cameraX < slotX + slotWidth / 2
				&& GameState.cameraY > slotY - slotHeight / 2 && GameState.cameraY < slotY + slotHeight / 2);
	}
	
	public boolean isPointerNear()
	{
		// Same box grown by 12 per side horizontally and 30 vertically, so x 300 spans 198 to 402.
		return (GameState.cameraX > slotX - (slotWidth + 24) / 2 && GameState.cameraX < slotX + (slotWidth + 24) / 2
				&& GameState.cameraY > slotY - (slotHeight + 60) / 2 && GameState.cameraY < slotY + (slotHeight + 60) / 2);
	}
	
	public void relayout()
	{
		for (int mcc = monsters.size - 1; mcc >= 0; --mcc)
		{
			placeMonster(monsters.get(mcc), mcc);
		}
	}
	
	public void resetStats()
	{
		// Starting from neutral values before each rune's applyStatBonus means repeated calls do
		// not stack bonuses; combo progress is discarded too.
		phase = 0;
		hitTimer = 0;
		comboCount = 0;
		
		speedMult = 1;
		cooldownMult = 1;
		powerMult = 1;
		hasBonus = false;
		hasSecondary = false;
		forceCast = false;
		
		for (int mcc = monsters.size - 1; mcc >= 0; --mcc)
		{
			monsters.get(mcc).applyStatBonus(this);
			placeMonster(monsters.get(mcc), mcc);
		}
		
		cooldownMult = Math.max(0.01, cooldownMult);
		
		if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.theme == ZoneType.dungeon)
		{
			cooldownMult *= DungeonManager.slotMultipliers[slotIndex];
			speedMult *= DungeonManager.slotBonuses[slotIndex];
			
			// In inversion slots power 4 or more doubles speed and halves cooldownMult, lower
			// power the reverse; spellInstance must be set.
			if (slotIndex == DungeonManager.inversionSlotA || slotIndex == DungeonManager.inversionSlotB)
			{
				if (spellInstance.power >= 4)
				{
					speedMult *= 2;
					cooldownMult /= 2;
				}
				else
				{
					speedMult /= 2;
					cooldownMult *= 2;
				}
			}
		}
	}
		
	public void removeDeadMonsters()
	{
		// Walking backwards keeps removeIndex from shifting runes not yet visited; each rune is
		// updated once and stats rebuild after every removal.
		for (int mcc = monsters.size - 1; mcc >= 0; --mcc)
		{
			Rune rune = monsters.get(mcc);
			
			rune.onUpdate();
			
			if (rune.lifetime <= 0)
			{
				rune.destroy();
				monsters.removeIndex(mcc);
				
				resetStats();
			}
		}
	}
		
	public double computeCooldown()
	{		
		double bonusX;
		if (spell.school == School.fire)
			bonusX = CharmPouch.fireCooldownBonus;
		else if (spell.school == School.ice)
			bonusX = CharmPouch.iceCooldownBonus;
		else
			bonusX = CharmPouch.lightCooldownBonus;
		
		// Power and dmgCldnMultiplier over the product of charm, research, spell, rate and balance
		// factors: power 2 with all else 1 gives 2 seconds, and halving bonusX doubles it.
		double cldn = (spellInstance.power * ResearchUpgrade2.dmgCldnMultiplier()) / (bonusX *
				(ResearchUpgrade2.cldn.currentEffect() * spell.cldnBonus * rateMult) * BalanceConfig.castRateBonus);
		
		return cldn;
	}
	
	public double computeRate()
	{
		double bonusX;
		if (spell.school == School.fire)
			bonusX = CharmPouch.fireCooldownBonus;
		else if (spell.school == School.ice)
			bonusX = CharmPouch.iceCooldownBonus;
		else
			bonusX = CharmPouch.lightCooldownBonus;
		
		return ResearchUpgrade2.dmgCldnMultiplier() / (bonusX * (ResearchUpgrade2.cldn.currentEffect() * rateMult * spell.cldnBonus) * BalanceConfig.castRateBonus);
	}
	
	public void tickCooldown()
	{
		updated = true;
		
		double timeLost = (cooldownLeft < 0 ? -cooldownLeft : 0);
		fullCooldown = computeCooldown();
		cooldownLeft = fullCooldown;
		
		// carry over at most one frame of overshoot into the next cooldown
		if (timeLost > 0)
		{
			double timeTick = Math.min(timeLost, 1 / 60.0f);
			cooldownLeft -= timeTick;
		}
		
		// Dungeon charge slots or forceCast use combo mode: two cooldowns only count, the third
		// casts and arms phase 1, giving three hits every third cooldown.
		if ((com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.theme == ZoneType.dungeon && (slotIndex == DungeonManager.chargeSlotA || slotIndex == DungeonManager.chargeSlotB)) || forceCast)
		{
			// Combo Cast
			if (comboCount >= 2)
			{
				castSpell();
				
				comboCount = 0;
				
				phase = 1;
				hitTimer = 1f / 60f;
			}
			else
				comboCount++;
		}
		else
		{
			castSpell();
		}
	}
		
	public void castSpell()
	{
		// Restored at the end while the wizard is down, so a random replacement lasts only this
		// call.
		Spell backup = spellInstance;
		
		// while the wizard is down, a random spell may be cast in place of the equipped one
		if (Battle.wizardDown && MathUtils.randomBoolean(0.2f))
		{
			SpellType sType = SpellType.spellTypes[MathUtils.random(29)];
			spellInstance = SpellFactory.createSpell(sType);
			spellInstance.onRankChanged(sType.augLevel);
		}
		
		// SpellBar.target wins; else hasBonus aims at monsterAt(10) and hasSecondary at a random
		// focus-lane entity, both only with a visible lane; the fallback pendingTarget may be
		// null.
		if (SpellBar.target == null)
		{
			if (hasBonus && MonsterManager.visibleLanes.size > 0)
				spellInstance.onEffect(this, MonsterManager.monsterAt(10), Battle.offsetX, Battle.offsetY);
			else if (hasSecondary && MonsterManager.visibleLanes.size > 0)
				spellInstance.onEffect(this, MonsterManager.focusLane.entities.random(), Battle.offsetX, Battle.offsetY);
			else
				spellInstance.onEffect(this, pendingTarget, Battle.offsetX, Battle.offsetY);
		}
		else
			spellInstance.onEffect(this, SpellBar.target, Battle.offsetX, Battle.offsetY);
		
		pendingTarget = null;
		
		if (Battle.wizardDown)
			spellInstance = backup;
	}
	
	public void updateCastBar()
	{
		dial.setProgress(cooldownLeft / fullCooldown);
	}
}
