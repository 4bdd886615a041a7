/*
 * Defines the pooled rune power-up: each instance pairs a RuneType with a stage and an
 * isCollectable flag, and every number, duration and line of text it shows is derived from those
 * three. initRunes must run once before any rune is set up or cast, because setup reads each
 * type's texture, castOn reads its runeTarget, and castOn's slot choice fills runePool. A cast
 * enters castOn (through collect, onCollect or useOn), which routes by runeTarget to a spell slot,
 * the Battle effect list, the PickupManager field or the rune itself, records activation counts
 * and then calls apply. Timed bonuses are re-added through applyStatBonus on onRefresh, and
 * onUpdate runs per-type tick effects and drains lifetime. The static BigNumbers valueScale and
 * armorScale are shared scratch values for every rune.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior.MonsterType;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.entity.SpellBehaviors;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * Instances come from Pools.enemies through obtain or newInstance and go back through destroy, so
 * setup must fully rewrite the per-use state (type, stage, isCollectable, typeId, sprite regions,
 * scale and alpha) each time a pooled rune is reused.
 */
public class Rune extends Entity {

	/**
	 * Scratch list that castOn uses to pick a random spell slot with room; it is cleared before
	 * and after each use and is created by initRunes, so it is null until initRunes has run.
	 */
	public static Array<SpellSlot> runePool;
	/**
	 * Built with the sprite-less constructor and used only by RuneType.describe, which sets its
	 * type and reads getDescription; its stage is never set here, so stage-dependent text uses
	 * whatever stage it holds.
	 */
	public static final Rune prototype = new Rune(0);
	/**
	 * Shared scratch number: every use begins with copyFrom, which discards its earlier contents,
	 * so two calculations through it cannot be in progress at once.
	 */
	public static BigNumber valueScale = new BigNumber();
	/**
	 * Filled in apply's acidBombI case before each hit; see the comment there.
	 */
	public static BigNumber armorScale = new BigNumber();
	static int counter = 0;
	/**
	 * Chooses how castOn delivers a rune: spell and spellInstant go to spell slots (isMagnetic),
	 * dude is added to Battle.effects, fieldTimed goes to PickupManager.addOrReplace, mob needs a
	 * visible lane (isSpecial), and instant is applied on this rune directly.
	 */
	public enum RuneTarget {
		dude,
		spell,
		spellInstant,
		mob,
		fieldTimed,
		instant
	}
	
	/**
	 * Set only by setup; every switch in this class branches on it, and it must be non-null before
	 * any of them runs.
	 */
	public RuneType type;

	/**
	 * MathUtils.random(int, int) includes both ends, so each of the twelve cases can be drawn and
	 * the WHITE starting value is never returned.
	 */
	private Color randomColor() {
		final int rand = MathUtils.random(1, 12);
		Color newColor = Color.WHITE;
		switch (rand) {
		case 1:
			newColor = Color.BLUE;
			break;
		case 2:
			newColor = Color.CHARTREUSE;
			break;
		case 3:
			newColor = Color.CORAL;
			break;
		case 4:
			newColor = Color.FOREST;
			break;
		case 5:
			newColor = Color.GOLDENROD;
			break;
		case 6:
			newColor = Color.LIME;
			break;
		case 7:
			newColor = Color.ORANGE;
			break;
		case 8:
			newColor = Color.PINK;
			break;
		case 9:
			newColor = Color.PURPLE;
			break;
		case 10:
			newColor = Color.RED;
			break;
		case 11:
			newColor = Color.GREEN;
			break;
		case 12:
			newColor = Color.SKY;
			break;
		}
		return newColor;
	}

	/**
	 * Multiplies p3 and p4 of every live particle by 1.5; repeated calls compound, so two calls
	 * give 1.5 × 1.5 = 2.25 times the starting values.
	 */
	private void scaleAll() {
		for (int i = EffectManager.particles.size-1; i >= 0; i--) {
			final PooledFlash flash = EffectManager.particles.get(i);
			flash.p3 *= 1.5f;
			flash.p4 *= 1.5f;
		}
	}

	/**
	 * The pooled instance keeps whatever it held before, so it is only valid for use after setup
	 * has rewritten it.
	 */
	public static Rune obtain(final RuneType type, final int stage, final boolean isCollectable) {
		final Rune rune = Pools.enemies.obtain();
		rune.setup(type, stage, isCollectable);
		return rune;
	}

	/**
	 * Attaches an invisible shock-mine flash to one monster, both as a buff on the monster and as
	 * a particle in EffectManager.particles. p1 and p2 offset it from the monster by up to 0.3 of
	 * heightOffset in each axis, so a heightOffset of 100 places it within 30 units of the
	 * monster's position. p8 carries the damage value; for paralyzeI that is 5.0, 10.0 or 15.0 by
	 * stage.
	 */
	private void spawnShockMine(final Mob monster, final double damage) {
		final PooledFlash flash = PooledFlash.acquire(SpellFactory.auraSpell);
		flash.owner = monster;
		flash.sprite.withRegion(GameTextures.emptyPixel);
		flash.sprite.setScale(7f);
		flash.p14 = 0;
		flash.p13 = 0;
		EffectAnimation
				.showCurrentFrame(flash, EffectAnimation.shockMine);
		flash.sprite.setAlpha(0.8f);
		flash.p1 = MathUtils.random(-0.3f, 0.3f) * flash.owner.heightOffset; //x
		flash.p2 = MathUtils.random(-0.3f, 0.3f) * flash.owner.heightOffset; //y
		flash.p8 = (float) damage;
		flash.randomizeRotation();
		flash.sprite.setCenter(flash.owner.posX + flash.p1, flash.owner.posY + flash.p2);
		flash.owner.addBuff(flash);
		EffectManager.particles.add(flash);
	}

	/**
	 * Builds the invulnerability aura from a fresh TouchSprite that copies the arena sprite,
	 * scaled 9 times and centred on the Battle offset. It is stored in SpellFactory.orbitTarget,
	 * which apply and applyStatBonus check so that a second rune extends p7 instead of creating
	 * another aura.
	 */
	public static void createInvulnerabilityAura(final float lifeTime) {
		final PooledFlash flash = PooledFlash.acquire(SpellFactory.orbitSpell);
		flash.p7 = lifeTime;
		flash.sprite = new TouchSprite();
		flash.sprite.set(Battle.arena.sprite);
		flash.sprite.setScale(9f);
		flash.sprite.setCenter(Battle.offsetX, Battle.offsetY);
		flash.sprite.setAlpha(0.8f);
		SpellFactory.orbitTarget = flash;
	}

	/**
	 * Creates an invisible shield flash whose p10 holds getValue (0.3 for shieldT) and stores it
	 * in SpellFactory.currentProjectile; a non-null currentProjectile makes later shieldT runes
	 * extend this flash instead of creating a new one.
	 */
	private void createShieldAura(final float lifeTime) {
		final PooledFlash flash = PooledFlash.acquire(SpellFactory.frozenOrbSpell);
		flash.p7 = lifeTime;
		flash.sprite = new TouchSprite().withRegion(GameTextures.emptyPixel);
		flash.sprite.setAlpha(0.0f);
		flash.p10 = (float) getValue();
		SpellFactory.currentProjectile = flash;
	}

	/**
	 * Runs four switches over every RuneType, in this order: texture, insight flag, runeTarget,
	 * and display name. The order matters, because the third switch overwrites the runeTarget that
	 * the second switch sets for insightDam.
	 */
	public static void initRunes() {
		runePool = new Array<SpellSlot>();
		
		// Caches the constants in RuneType.all; that field stays null until this line runs.
		RuneType.all = RuneType.values();
		for (final RuneType t : RuneType.all) {
			switch (t) {
			case adrenalineSurgeT:
				t.texture = GameTextures.iconAnger;	
				break;
			case scBoost:
				t.texture = SpellFactory.SpellType.staticCloud.tr;
				break;
			case insightEpiphany:
			case insightHeal:
			case insightDam:
			case insightDeflect:
			case insightGold:
			case insightNull:
			case insightResearch:
			case insightShield:
			case insightStatus:
			case insightTouch:
			case insightXp:
				t.texture = GameTextures.get(t.name());
				break;
			case templarAlacrityT:
				t.texture = GameTextures.get("prestigeCldn2");
				break;
			case templarBraveryT:
				t.texture = GameTextures.get("prestigeBravery");
				break;
			case templarHasteT:
				t.texture = GameTextures.get("prestigeCldn");
				break;
			case templarPrecisionT:
				t.texture = GameTextures.get("prestigePrecision");
				break;
			// Builds the texture key from "rune" plus the type name with its first letter
			// upper-cased, so collectT looks up "runeCollectT" and spellWallT looks up
			// "runeSpellWallT".
			default:
				t.texture = GameTextures.get("rune"
						+ String.valueOf(Character.toUpperCase(t.name()
								.substring(0, 1).charAt(0)))
						+ t.name().substring(1));
				break;
			}
			// insightDam has no break, so it also sets insight = true. The spell target it sets
			// here is then replaced by instant in the next switch, which does not list any insight
			// type.
			switch (t) {
			case insightDam:
				t.runeTarget = RuneTarget.spell;
			case insightEpiphany:
			case insightHeal:
			case insightDeflect:
			case insightGold:
			case insightNull:
			case insightResearch:
			case insightShield:
			case insightStatus:
			case insightTouch:
			case insightXp:
				t.insight = true;
				break;
			default:
				t.insight = false;
				break;
			}
			// The final runeTarget for each type is decided here; every type not listed, including
			// transmuteI, healI, researchI, blinkI and all insight types, becomes instant.
			switch (t) {
			case scBoost:
			case templarBraveryT:
			case templarPrecisionT:
			case templarHasteT:
			case templarAlacrityT:
			case superchargeT:
			case cldnBoostT:
			case spellDmgT:
			case spellExpT:
			case chargeT:
			case blitzT:
				t.runeTarget = RuneTarget.spell;
				break;
			case adrenalineSurgeT:
			case regenT:
			case mageSpeedT:
			case invulnerbilityT:
			case shieldT:
			case spellWallT:
				t.runeTarget = RuneTarget.dude;
				break;
			case spellExpI:
				t.runeTarget = RuneTarget.spellInstant;
				break;
			case paralyzeI:
			case deathRayI:
			case acidBombI:
			case poisonI:
			case polyI:
				t.runeTarget = RuneTarget.mob;
				break;
			case collectT:
			case ldmgT:
			case idmgT:
			case fdmgT:
			case mageColorT:
			case mageSizeT:
			case ultimateT:
			case reclaimT:
			case powerDropsT:
			case goldDropsT:
			case autoRecallT:
			case researchT:
			case superBoostT:
			case projSpeedT:
			case durableT:
			case candyT:
				t.runeTarget = RuneTarget.fieldTimed;
				break;
			default:
				t.runeTarget = RuneTarget.instant;
				break;
			}

			// Display names are returned by getTitle and combined with the stage in getName; the
			// four templar types are not listed, so they take the "???" default.
			switch (t) {
			case adrenalineSurgeT:
				t.name = "Adrenaline Surge";
				break;
			case scBoost:
				t.name = "Static Aura Boost";
				break;
			case insightEpiphany:
				t.name = "Epiphany";
				break;
			case insightHeal:
				t.name = "Imposing Will";
				break;
			case insightDam:
				t.name = "Practical Magic";
				break;
			case insightDeflect:
				t.name = "Stance of Preparation";
				break;
			case insightGold:
				t.name = "Hand of Gleaning";
				break;
			case insightNull:
				t.name = "Preservation";
				break;
			case insightResearch:
				t.name = "Accelerated Learning";
				break;
			case insightShield:
				t.name = "Dismantling Gaze";
				break;
			case insightStatus:
				t.name = "Aura of Glory";
				break;
			case insightTouch:
				t.name = "True Touch";
				break;
			case insightXp:
				t.name = "Rumination";
				break;
			case superchargeT:
				t.name = "Supercharge";
				break;
			case cldnBoostT:
				t.name = "Speedy Casting";
				break;
			case spellDmgT:
				t.name = "Power Word";
				break;
			case spellExpT:
				t.name = "Concentration";
				break;
			case chargeT:
				t.name = "Spell Charge";
				break;
			case blitzT:
				t.name = "Blitzkrieg";
				break;
			case spellExpI:
				t.name = "Knowledge";
				break;
			case paralyzeI:
				t.name = "Numbing Jolt";
				break;
			case deathRayI:
				t.name = "Death Ray";
				break;
			case acidBombI:
				t.name = "Acid Bomb";
				break;
			case poisonI:
				t.name = "Frailty";
				break;
			case polyI:
				t.name = "Polymorph";
				break;
			case collectT:
				t.name = "Solidification";
				break;
			case ldmgT:
				t.name = "Lightning Amplification";
				break;
			case idmgT:
				t.name = "Ice Amplification";
				break;
			case fdmgT:
				t.name = "Fire Amplification";
				break;
			case mageColorT:
				t.name = "Polychromatism";
				break;
			case mageSizeT:
				t.name = "Miniaturize";
				break;
			case ultimateT:
				t.name = "Ultimate Power";
				break;
			case reclaimT:
				t.name = "Power Restoration";
				break;
			case powerDropsT:
				t.name = "Power Harvesting";
				break;
			case goldDropsT:
				t.name = "Sense Gold";
				break;
			case autoRecallT:
				t.name = "Auto Recall";
				break;
			case researchT:
				t.name = "Foresight";
				break;
			case superBoostT:
				t.name = "Super Boost";
				break;
			case projSpeedT:
				t.name = "Accelerated Flight";
				break;
			case durableT:
				t.name = "Durable Magic";
				break;
			case candyT:
				t.name = "Candyland Climate";
				break;
			case regenT:
				t.name = "Mending";
				break;
			case mageSpeedT:
				t.name = "Aura of Speed";
				break;
			case invulnerbilityT:
				t.name = "Stone Skin";
				break;
			case shieldT:
				t.name = "Mana Shield";
				break;
			case spellWallT:
				t.name = "Mana Charge";
				break;
			case transmuteI:
				t.name = "Transmute";
				break;
			case blinkI:
				t.name = "Blink";
				break;
			case extendSummonI:
				t.name = "Summoner's Link";
				break;
			case healI:
				t.name = "Rejuvenation";
				break;
			case raidTimerI:
				t.name = "Sense Danger";
				break;
			case reclaimI:
				t.name = "Power Surge";
				break;
			case researchI:
				t.name = "Perception";
				break;
			case resourceAcquireI:
				t.name = "Telekinesis";
				break;
			default:
				t.name = "???";
				break;
			}
		}
	}

	/**
	 * The sprite starts without a region and the shadow starts on blankOrb; setup later replaces
	 * both regions, so the sprites are only ready to draw after setup.
	 */
	public Rune() {
		sprite = new TouchSprite();
		shadow = new TouchSprite().withRegion(GameTextures.blankOrb);
	}

	// Creates a rune without sprites, used only to build descriptions
	public Rune(int unused) {
	}

	/**
	 * Adds this rune's bonus to the slot's multipliers or to PickupManager statics. Cases using +=
	 * accumulate, so two calls for spellDmgT at stage 2 add 0.5 each (1.0 in total); cases using =
	 * overwrite, and repeating them changes nothing. onRefresh calls this with a null slot.
	 */
	public void applyStatBonus(final SpellSlot slot) {
		switch (type) {
		case insightDam:
			slot.cooldownMult += 0.25;
			break;
		// chargeT falls through on purpose: it sets forceCast and then also adds its own getValue
		// to cooldownMult, for example 0.25 at stage 2.
		case chargeT:
			slot.forceCast = true;
		case spellDmgT:
			slot.cooldownMult += getValue();
			break;
		// Fixed amounts regardless of stage: +2.0 to speedMult and -0.5 to cooldownMult.
		case blitzT:
			slot.speedMult += 2.0;
			slot.cooldownMult -= 0.5;
			break;
		case scBoost:
		case superchargeT:
			slot.speedMult += getValue();
			break;
		case cldnBoostT:
			// Stage 1 gives no speed bonus here; apply handles that stage instead, through
			// SpellBar.updateSlots.
			if (stage != 1) {
				slot.speedMult += getValue();
			}
			break;
		case spellExpT:
			slot.powerMult += getValue();
			break;
		case collectT:
			PickupManager.researchMultiplier += getValue();
			break;
		case ldmgT:
			PickupManager.cooldownMultiplier += getValue();
			break;
		case idmgT:
			PickupManager.manaMultiplier += getValue();
			break;
		case fdmgT:
			PickupManager.critMultiplier += getValue();
			break;
		case insightDeflect:
			PickupManager.startOffset = 0.5f;
			break;
		case insightEpiphany:
			PickupManager.baseMultiplier = 1.25;
			PickupManager.scaleMultiplier = 1.25f;
			break;
		case insightGold:
			PickupManager.damageMultiplier += 0.25;
			break;
		case insightHeal:
			PickupManager.healthMultiplier = 0.25;
			break;
		case insightNull:
			PickupManager.sizeMultiplier = 0.5f;
			break;
		case insightResearch:
			PickupManager.dropMultiplier += 0.5;
			break;
		case insightShield:
			PickupManager.powerMultiplier = 0.25;
			break;
		case insightStatus:
			PickupManager.isLocked = true;
			break;
		case insightTouch:
			PickupManager.fadeMultiplier = 0.1f;
			break;
		case insightXp:
			PickupManager.radiusMultiplier = 1.25;
			break;
		// Templar bonuses read TemplarSpell.currentEffect rather than getValue, so their size does
		// not depend on the rune's stage.
		case templarAlacrityT:
			slot.hasSecondary = true;
			slot.speedMult += TemplarSpell.alacrity.currentEffect();
			break;
		case templarBraveryT:
			slot.hasBonus = true;
			slot.cooldownMult += TemplarSpell.bravery.currentEffect();
			break;
		case templarHasteT:
			slot.hasBonus = true;
			slot.speedMult += TemplarSpell.haste.currentEffect();
			break;
		case templarPrecisionT:
			slot.hasSecondary = true;
			slot.cooldownMult += TemplarSpell.precision.currentEffect();
			break;
		case mageSizeT:
			Battle.arena.sprite.setScale(2f);
			break;
		case goldDropsT:
			PickupManager.damageMultiplier += getValue();
			break;
		case mageSpeedT:
			break;
		case powerDropsT:
			PickupManager.goldMultiplier += getValue();
			break;
		case shieldT:
			// The aura is built only when none exists; when one already exists, apply extends it
			// instead.
			if (SpellFactory.currentProjectile == null) {
				createShieldAura((float) getDurationSeconds());
			}
			break;
		case invulnerbilityT:
			if (SpellFactory.orbitTarget == null) {
				createInvulnerabilityAura((float) getDurationSeconds());
			}
			break;
		case reclaimT:
			PickupManager.xpMultiplier += getValue();
			break;
		case researchT:
			PickupManager.dropMultiplier += getValue();
			break;
		case superBoostT:
			PickupManager.dropMultiplier += getValue();
			PickupManager.xpMultiplier += getValue();
			PickupManager.speedMultiplier += getValue();
			break;
		case projSpeedT:
			break;
		case reclaimI:
			break;
		case spellWallT:
			break;
		case durableT:
			PickupManager.rangeMultiplier += getValue();
			break;
		case transmuteI:
			break;
		case autoRecallT:
			break;
		case acidBombI:
			break;
		case blinkI:
			break;
		case candyT:
			PickupManager.isPaused = true;
			break;
		case deathRayI:
			break;
		case extendSummonI:
			break;
		case healI:
			break;
		case paralyzeI:
			break;
		case polyI:
			break;
		case poisonI:
			break;
		case raidTimerI:
			break;
		case resourceAcquireI:
			break;
		default:
			break;
		}
	}

	public void apply(SpellSlot slot, Mob targetBehavior) {
		// Both timer and lifetime start at the full duration, and they are set before the switch,
		// because the merge cases below (durableT, autoRecallT, shieldT, invulnerbilityT,
		// spellWallT) pass this rune's lifetime on to another rune.
		lifetime = timer = (float) getDurationSeconds();
		switch (type) {
		case ultimateT:
			break;
		case superchargeT:
			break;
		case scBoost:
			break;
		case templarAlacrityT:
			break;
		case templarBraveryT:
			break;
		case templarHasteT:
			break;
		case templarPrecisionT:
			break;
		case adrenalineSurgeT:
			break;
		case cldnBoostT:
			// At stage 1 the value is 1.0, which is passed to SpellBar.updateSlots once when the
			// rune is cast.
			if (stage == 1) {
				SpellBar.updateSlots(getValue());
			}
			break;
		case chargeT:
			break;
		case spellDmgT:
			break;
		case spellExpT:
			break;
		case superBoostT:
			break;
		case spellExpI:
			SpellBonuses.accrueSpellXp(slot, getValue());
			break;
		case blitzT:
			break;
		case ldmgT:
			break;
		case collectT:
			break;
		case fdmgT:
			break;
		case goldDropsT:
			break;
		case idmgT:
			break;
		case insightDam:
			break;
		case insightDeflect:
			break;
		case insightEpiphany:
			break;
		case insightGold:
			break;
		case insightHeal:
			break;
		case insightNull:
			break;
		case insightResearch:
			break;
		case insightShield:
			break;
		case insightStatus:
			break;
		case insightTouch:
			break;
		case insightXp:
			break;
		case mageSizeT:
			Battle.arena.sprite.setScale(2f);
			break;
		case powerDropsT:
			break;
		case reclaimT:
			break;
		case durableT:
			// Merges into the first other durableT rune found in PickupManager.items: that rune's
			// lifetime and timer each grow by this rune's lifetime, and this rune's lifetime drops
			// to 0. For example, 300 s left on the old rune plus a new 300 s rune gives 600 s.
			// isLocked is always true for a Rune, so only the type check filters the items.
			int indexD = PickupManager.items.size;
			for (int i = 0; i < indexD; i++) {
				Entity entity = PickupManager.items.get(i);
				if (entity != this && entity.isLocked()
						&& ((Rune) entity).type == RuneType.durableT) {
					entity.lifetime += this.lifetime;
					entity.timer += this.lifetime;
					lifetime = 0;
					break;
				}
			}
			break;
		case mageColorT:
			break;
		case mageSpeedT:
			break;
		case researchT:
			break;
		case projSpeedT:
			scaleAll();
			break;
		// With no target given, a random mob is picked from a random visible lane; with no visible
		// lanes the method returns early, before the description text is shown.
		case acidBombI: {
			Mob target;
			if (targetBehavior == null) {
				if (MonsterManager.visibleLanes.size == 0) {
					return;
				}
				target = MonsterManager.visibleLanes.random().entities.random();
			} else {
				target = targetBehavior;
			}
			// armorScale is set once from 5% of Assets.dpsTotal and reused for every squad
			// member, while valueScale is reset per member. Stage 2 (value 0.5) on armor 200
			// removes 100.
			armorScale.copyFrom(Assets.dpsTotal).multiply(0.05);
			// The value is 0.25, 0.5 or 1.0 by stage. At stage 1, a target with a recoil of 200
			// gets addRecoil(50), followed by one hitWithPush for armorScale.
			final double value = getValue();
			if (stage == 1) {
				EffectManager.effects.add(new SpriteEffect(target.posX,
						target.posY, SpellEffectType.gasExplosionSafe));
				target.addRecoil(valueScale.copyFrom(target.recoil).multiply(value));
				target.mobType.hitWithPush(target, armorScale, null);
				break;
			}
			if (stage == 2) {
				// The loop works on a copy of the lane's list, so if a hit changes
				// target.lane.entities during the loop, the indices being walked do not shift.
				final Array<Mob> targets = new Array<Mob>(true, 3);
				targets.addAll(target.lane.entities);
				for (int i = targets.size - 1; i >= 0; i--) {
					final Mob squadMember = targets.get(i);
					EffectManager.effects.add(new SpriteEffect(squadMember.posX,
							squadMember.posY, SpellEffectType.gasExplosionSafe));
					// Non-attackable squad members still get the explosion sprite but receive no
					// recoil and no hit.
					if (squadMember.attackable) {
						squadMember.addRecoil(valueScale.copyFrom(squadMember.recoil).multiply(value));
						squadMember.mobType.hitWithPush(squadMember, armorScale, null);
					}
				}
				break;
			}
			if (stage == 3) {
				final Array<Mob> targets = new Array<Mob>(true, 3);
				targets.addAll(target.lane.entities);
				for (int i = targets.size - 1; i >= 0; i--) {
					final Mob squadMember = targets.get(i);
					EffectManager.effects.add(new SpriteEffect(squadMember.posX,
							squadMember.posY, SpellEffectType.gasExplosionSafe));
					if (squadMember.attackable) {
						// Stage 3 passes the full recoil without a multiply, which equals the
						// stage's getValue of 1.0.
						squadMember.addRecoil(valueScale.copyFrom(squadMember.recoil));
						squadMember.mobType.hitWithPush(squadMember, armorScale, null);
					}
				}
			}
			break;
		}
		case extendSummonI:
			// Adds getValue to p8 of every active projectile, for example +10.0 each at stage 2.
			int indexF = SpellFactory.activeProjectiles.size;
			for (int i = 0; i < indexF; i++) {
				final PooledFlash summon = SpellFactory.activeProjectiles.get(i);
				summon.p8 += getValue();
			}
			break;
		case paralyzeI:
			if (targetBehavior == null) {
				if (MonsterManager.visibleLanes.size == 0) {
					return;
				}
				targetBehavior = MonsterManager.visibleLanes.random().entities.random();
			}
			// A boss-state target ends apply without any effect and without showing the
			// description.
			if (targetBehavior.currentState == MonsterType.boss) {
				return;
			}
			if (stage == 1) {
				spawnShockMine(targetBehavior, getValue());
				break;
			}
			if (stage == 2) {
				// Stage 2 places one mine on each member of the target's lane, and stage 3 places
				// one on every pending monster.
				for (int i = targetBehavior.lane.entities.size - 1; i >= 0; i--) {
					spawnShockMine(targetBehavior.lane.entities.get(i), getValue());
				}
				break;
			}
			if (stage == 3) {
				for (int i = MonsterManager.pendingMonsters.size - 1; i >= 0; i--) {
					spawnShockMine(MonsterManager.pendingMonsters.get(i),
							getValue());
				}
			}
			break;
		// Each poisoned mob gets a hidden poisonSpell flash whose p8 is the 60 s duration and
		// whose pathA is a copy of the mob's velocity at the moment of the cast.
		case poisonI: {
			Mob target;
			if (targetBehavior == null) {
				if (MonsterManager.visibleLanes.size == 0) {
					return;
				}
				target = MonsterManager.visibleLanes.random().entities.random();
			} else {
				target = targetBehavior;
			}
			if (stage == 1) {
				if (target.mobType.stats == EnemyType.finalBoss) {
					return;
				}
				final PooledFlash flash = PooledFlash.acquire(SpellFactory.poisonSpell);
				flash.owner = target;
				flash.p7 = 0f;
				flash.sprite.withRegion(GameTextures.emptyPixel);
				flash.sprite.setAlpha(0f);
				flash.p8 = (float) getDurationSeconds();
				flash.pathA.copyFrom(flash.owner.velocity);
				flash.owner.addBuff(flash);
				EffectManager.particles.add(flash);
				break;
			}
			if (stage == 2) {
				// In the squad and onscreen loops, the first final boss found returns from apply:
				// members already visited keep their flash, and no description text is shown.
				for (int i = target.lane.entities.size - 1; i >= 0; i--) {
					target = target.lane.entities.get(i);
					if (target.mobType.stats == EnemyType.finalBoss) {
						return;
					}
					final PooledFlash flash = PooledFlash.acquire(SpellFactory.poisonSpell);
					flash.owner = target;
					flash.p7 = 0f;
					flash.sprite.withRegion(GameTextures.emptyPixel);
					flash.sprite.setAlpha(0f);
					flash.p8 = (float) getDurationSeconds();
					flash.pathA.copyFrom(flash.owner.velocity);
					flash.owner.addBuff(flash);
					EffectManager.particles.add(flash);
				}
				break;
			}
			if (stage == 3) {
				for (int i = MonsterManager.pendingMonsters.size - 1; i >= 0; i--) {
					final Mob onscreen = MonsterManager.pendingMonsters.get(i);
					if (onscreen.mobType.stats == EnemyType.finalBoss) {
						return;
					}
					final PooledFlash flash = PooledFlash.acquire(SpellFactory.poisonSpell);
					flash.owner = onscreen;
					flash.p7 = 0f;
					flash.sprite.withRegion(GameTextures.emptyPixel);
					flash.sprite.setAlpha(0f);
					flash.p8 = (float) getDurationSeconds();
					flash.pathA.copyFrom(flash.owner.velocity);
					flash.owner.addBuff(flash);
					EffectManager.particles.add(flash);
				}
			}
			break;
		}
		case polyI: {
			Mob target;
			if (targetBehavior == null) {
				if (MonsterManager.visibleLanes.size == 0) {
					return;
				}
				target = MonsterManager.visibleLanes.random().entities.random();
			} else {
				target = targetBehavior;
			}
			// Stages 1 and 2 both turn only the single target into a sheep; only stage 3 turns the
			// whole lane.
			if (stage <= 2) {
				if (target.currentState == MonsterType.boss
						|| target.mobType.stats == EnemyType.finalBoss) {
					return;
				}
				new FrameAnimEffect(target.posX, target.posY,
						EffectAnimation.teleportIn).randomizeRotation();
				// The sheep mobDef is pointed back at EnemyType.sheep before refreshStats, and
				// heightOffset is recomputed from bodySprite.getRegionHeight() and scale after the swap.
				target.mobType = EnemyType.sheep.mobDef;
				EnemyType.sheep.mobDef.stats = EnemyType.sheep;
				target.mobType.initialize(target, target.currentState);
				target.heightOffset = target.bodySprite.getRegionHeight() * target.scale * 0.75f;
				target.updateFacing();
				break;
			}
			if (stage == 3) {
				// The loop returns at the first boss or final boss it finds, so members visited
				// earlier stay sheep and the rest are left unchanged.
				for (int i = target.lane.entities.size - 1; i >= 0; i--) {
					target = target.lane.entities.get(i);
					if (target.currentState == MonsterType.boss
							|| target.mobType.stats == EnemyType.finalBoss) {
						return;
					}
					new FrameAnimEffect(target.posX, target.posY,
							EffectAnimation.teleportIn).randomizeRotation();
					target.mobType = EnemyType.sheep.mobDef;
					EnemyType.sheep.mobDef.stats = EnemyType.sheep;
					target.mobType.initialize(target, target.currentState);
					target.heightOffset = target.bodySprite.getRegionHeight() * target.scale * 0.75f;
					target.updateFacing();
				}
			}
			break;
		}
		case autoRecallT:
			// Merges into the first other autoRecallT item with more than 1 s of lifetime left:
			// that item gains this rune's lifetime, while this rune is zeroed, removed from
			// PickupManager.items, and the remaining items are laid out again.
			int indexA = PickupManager.items.size;
			for (int i = 0; i < indexA; i++) {
				Entity entity = PickupManager.items.get(i);
				if (entity == this || !entity.isLocked())
					continue;
				if (((Rune) entity).type == RuneType.autoRecallT && entity.lifetime > 1) {
					entity.lifetime += this.lifetime;
					entity.timer += this.lifetime;
					lifetime = 0;
					PickupManager.items.removeValue(this, true);
					PickupManager.layoutItems();
					break;
				}
			}
			break;
		case deathRayI:
			// Boss-state and final-boss targets make the whole cast do nothing, with no text, at
			// every stage.
			if (targetBehavior == null) {
				if (MonsterManager.visibleLanes.size == 0) {
					return;
				}
				targetBehavior = MonsterManager.visibleLanes.random().entities.random();
			}
			if (targetBehavior.currentState == MonsterType.boss
					|| targetBehavior.mobType.stats == EnemyType.finalBoss) {
				return;
			}
			if (stage == 1) {
				// halve the target's health
				new ChainEffect(EffectAnimation.deathRayB,
						EffectAnimation.deathRayM, Battle.offsetX,
						Battle.offsetY, targetBehavior.posX, targetBehavior.posY);
				// Stage 1 hits the target once, for half of its velocity value, using the shared
				// valueScale.
				targetBehavior.mobType.hit(targetBehavior, valueScale.copyFrom(targetBehavior.velocity).divide(2.0), null);
				break;
			}
			if (stage == 2) {
				// kill the target
				new ChainEffect(EffectAnimation.deathRayB,
						EffectAnimation.deathRayM, Battle.offsetX,
						Battle.offsetY, targetBehavior.posX, targetBehavior.posY);
				// A jellyMan is not killed directly at stage 2; it is hit for its anchor amount,
				// while any other type dies at once.
				if (targetBehavior.mobType.stats == EnemyType.jellyMan) {
					targetBehavior.mobType.hit(targetBehavior, valueScale.copyFrom(targetBehavior.anchor), null);	
				} else {
					targetBehavior.mobType.die(targetBehavior);
				}
				break;
			}
			if (stage == 3) {
				// kill the whole squad
				final Array<Mob> targets = new Array<Mob>(true, 3);
				targets.addAll(targetBehavior.lane.entities);
				for (int i = targets.size - 1; i >= 0; i--) {
					final Mob target = targets.get(i);
					if (target.currentState == MonsterType.boss
							|| target.mobType.stats == EnemyType.finalBoss
							|| !target.attackable) {
						return;
					}
					new ChainEffect(EffectAnimation.deathRayB,
							EffectAnimation.deathRayM, Battle.offsetX,
							Battle.offsetY, target.posX, target.posY);
					if (target.mobType.stats == EnemyType.jellyMan) {
						target.mobType.hit(target, valueScale.copyFrom(target.anchor), null);	
					} else {
						target.mobType.die(target);
					}
				}
			}
			break;
		case shieldT:
			// castOn has already added this rune to Battle.effects, so when an aura exists the
			// first other shieldT effect takes over this rune's lifetime, the aura's p7 grows by
			// the same amount, and this rune removes itself from Battle.effects and goes back to
			// the pool.
			if (SpellFactory.currentProjectile == null) {
				createShieldAura(lifetime);
				break;
			}
			int indexB = Battle.effects.size;
			for (int i = 0; i < indexB; i++) {
				if (Battle.effects.get(i).type == RuneType.shieldT
						&& Battle.effects.get(i) != this) {
					Battle.effects.get(i).lifetime += this.lifetime;
					Battle.effects.get(i).timer += this.lifetime;
					SpellFactory.currentProjectile.p7 += this.lifetime;
					break;
				}
			}
			indexB = Battle.effects.size;
			for (int i = 0; i < indexB; i++) {
				if (Battle.effects.get(i) == this) {
					Battle.effects.removeIndex(i);
					destroy();
					break;
				}
			}
			break;
		case invulnerbilityT:
			// Same merge as shieldT, but keyed on SpellFactory.orbitTarget and the invulnerability
			// aura's p7.
			if (SpellFactory.orbitTarget == null) {
				createInvulnerabilityAura(lifetime);
				break;
			}
			int indexC = Battle.effects.size;
			for (int i = 0; i < indexC; i++) {
				if (Battle.effects.get(i).type == RuneType.invulnerbilityT
						&& Battle.effects.get(i) != this) {
					Battle.effects.get(i).lifetime += this.lifetime;
					Battle.effects.get(i).timer += this.lifetime;
					SpellFactory.orbitTarget.p7 += this.lifetime;
					break;
				}
			}
			indexC = Battle.effects.size;
			for (int i = 0; i < indexC; i++) {
				if (Battle.effects.get(i) == this) {
					Battle.effects.removeIndex(i);
					destroy();
					break;
				}
			}
			break;
		case spellWallT:
			// Every cast nullifies the spells on the field at once; later nullifies happen in
			// onUpdate on each touch. At stage 1 the duration is 0, so the rune only has this
			// one-time effect.
			EffectManager.effects.add(new SpriteEffect(Battle.offsetX,
					Battle.offsetY, 360f, SpellEffectType.burst,
					GameTextures.runeSpellWallT));
			nullifySpells();
			int indexE = Battle.effects.size;
			for (int i = 0; i < indexE; i++) {
				final Rune other = Battle.effects.get(i);
				if (other != this && other.type == RuneType.spellWallT) {
					other.lifetime += this.lifetime;
					other.timer += this.lifetime;
					lifetime = 0;
					break;
				}
			}
			break;
		case transmuteI:
			break;
		case healI:
			// Nudges by Battle.focus times 0.05, 0.25 or 1.0 depending on stage.
			Battle.nudgePosition(valueScale.copyFrom(Battle.focus).multiply(getValue()));
			break;
		case raidTimerI:
			// Removes 30, 150 or 300 from GameState.fadeAmount; isAlive only allows this rune
			// while fadeAmount is positive.
			GameState.fadeAmount -= getValue();
			break;
		case reclaimI:
			// Stages 1 to 4 spend a fraction of playerBalance, for example a quarter at stage 2;
			// stage 5 spends the full fundsValue.
			if (stage < 5) {
				Friends.spendPower(valueScale.copyFrom(GameState.playerBalance).multiply(getValue()));
			} else {
				Friends.spendPower(valueScale
						.copyFrom(GameState.fundsValue));
			}
			break;
		case researchI:
			ResearchManager.update((float) getValue());
			break;
		case resourceAcquireI: {
			// The gains are added before bonusValue and penaltyValue are scaled down by (1 -
			// value), because reversing the order would pay out from values that had already
			// shrunk; at stage 3 the value is 1.0, which zeroes both. The comboRate guard keeps
			// the int cast away from 1/0: a rate of 0.25 moves 4 ticks from the bonus to the
			// score, and a rate of 0 moves none.
			final double value = getValue();
			GameState.playerBalance.add(valueScale.copyFrom(GameState.bonusValue).multiply(value));
			GameState.experienceValue.add(valueScale.copyFrom(GameState.penaltyValue).multiply(value));
			int ticks;
			if (GameState.comboRate != 0.0) {
				ticks = (int) (1.0 / GameState.comboRate);
			} else {
				ticks = 0;
			}
			GameState.addScore(ticks);
			GameState.bonusValue.multiply(1.0 - value);
			GameState.penaltyValue.multiply(1.0 - value);
			GameState.addBonus(-ticks);
			// Rates and HUD text are recomputed after all the values above have changed.
			Assets.applyDamageBonuses();
			Assets.updateRates();
			RuneHud.updateTexts();
			break;
		}
		case blinkI:
			// A blink during melee switches travel back to travelling, then sets momentum to minus
			// the stage's scaled distance and resets elapsed.
			if (TravelController.phase == TravelController.TravelPhase.melee) {
				TravelController.phase = TravelController.TravelPhase.travelling;
			}
			new FrameAnimEffect(Battle.offsetX, Battle.offsetY,
					EffectAnimation.teleportOut).randomizeRotation();
			TravelController.momentum = (float) -getValue();
			TravelController.elapsed = 0;
			break;
		case candyT:
			break;
		default:
			break;
		}
		// Reached only when no case returned early, so casts that end on a missing lane or a boss
		// show no text.
		showText(getDescription());
	}

	/**
	 * Runes that are not templar types may repeat within a slot; the only limits are the size
	 * check and the templar type check below.
	 */
	@Override
	public boolean canCollect(SpellSlot slot) {
		// A slot holds at most three runes and only one of each templar rune
		if (slot.monsters.size < 3) {
			switch (type) {
			case templarAlacrityT:
			case templarBraveryT:
			case templarHasteT:
			case templarPrecisionT:
				int uCountA = slot.monsters.size;
				for (int i = 0; i < uCountA; i++) {
					if (slot.monsters.get(i).type == type) {
						return false;
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs the normal cast with no slot, so spell-targeted runes pick a slot for themselves.
	 */
	@Override
	public void useOn(Mob targetBehavior) {
		castOn(null, targetBehavior);
	}

	/**
	 * Routes a cast according to type.runeTarget. Spell, dude and fieldTimed targets obtain a new
	 * pooled rune of the same type, stage and isCollectable and place it in a slot, in
	 * Battle.effects or in the PickupManager field; other targets apply this rune itself. Then the
	 * activation and first-encounter counts are recorded and apply is called on whichever rune was
	 * chosen.
	 */
	public void castOn(SpellSlot slot, Mob targetBehavior) {
		Rune rune;
		switch (type.runeTarget) {
		case spellInstant:
			if (type == RuneType.spellExpI) {
				// The index is clamped to the last entry, so stage 7 counts in index 4. spellExpI
				// returns before the shared bookkeeping at the end of this method, so it records
				// its own counts here.
				type.activations[Math.min(Rune.this.stage-1, type.activations.length -1)]++;
				if (type.encountered[Math.min(Rune.this.stage-1, type.encountered.length -1)] == 0) {
					type.encountered[Math.min(Rune.this.stage-1, type.encountered.length -1)] = 2;
				}
				if (slot == null) {
					SpellBonuses.accrueSpellXp(SpellBar.slots.get(0),
							getValue());
					showText(getDescription());
					return;
				}
				SpellBonuses.accrueSpellXp(slot, getValue());
				showText(getDescription());
				return;
			} else {
				// Any other spellInstant type applies this rune itself to a random slot.
				slot = SpellBar.slots.random();
				rune = this;
				break;
			}
		case spell:
			if (type == RuneType.cldnBoostT && stage == 1) {
				// update on collect
				rune = this;
			}
			else {
				int uCount;
				// With no slot given, spellExpT takes the first slot holding two runes or fewer;
				// if every slot is full, the loop ends on the last slot. Other types choose at
				// random among the slots with room. isAlive refuses spell-targeted runes when no
				// slot has room.
				if (slot == null) {
					if (type == RuneType.spellExpT) {
						uCount = SpellBar.slots.size;
						for (int i = 0; i < uCount; i++) {
							slot = SpellBar.slots.get(i);
							if (slot.monsters.size > 2) {
								continue;
							}
							break;
						}
					}
					else {
						runePool.clear();
						uCount = SpellBar.slots.size;
						for (int i = 0; i < uCount; i++) {
							slot = SpellBar.slots.get(i);
							if (slot.monsters.size > 2) {
								continue;
							}
							runePool.add(slot);
						}
						slot = runePool.random();
						runePool.clear();
					}
				}
				// A new pooled rune is what goes into the slot and gets applied, so this rune and
				// the placed one are separate instances.
				rune = Rune.obtain(type, stage, isCollectable);
				slot.addMonster(rune);
			}
			break;
		case dude:
			// The new rune is added to Battle.effects before apply runs, which the shieldT and
			// invulnerbilityT merge loops rely on to find and remove it.
			rune = Rune.obtain(type, stage, isCollectable);
			Battle.addEffect(rune);
			break;
		case fieldTimed:
			rune = Rune.obtain(type, stage, isCollectable);
			// addOrReplace places the rune in PickupManager.items, where the durableT and
			// autoRecallT merge loops look for earlier runes of the same type.
			PickupManager.addOrReplace(rune);
			break;
		default:
			// Mob and instant runes are applied on this rune itself, with no new instance.
			rune = this;
			break;
		}
		
		rune.type.activations[Math.min(rune.stage-1, rune.type.activations.length -1)]++;
		// A value of 0 marks a type and stage as not yet encountered, and the first cast sets it
		// to 2; values that are already non-zero are left unchanged.
		if (rune.type.encountered[Math.min(rune.stage-1, rune.type.encountered.length -1)] == 0) {
			rune.type.encountered[Math.min(rune.stage-1, rune.type.encountered.length -1)] = 2;
		}
		rune.apply(slot, targetBehavior);
		// Battle effects are redrawn right after a dude rune is added and applied.
		if (type.runeTarget == RuneTarget.dude) {
			Battle.drawEffects();
		}
	}

	@Override
	public Entity copy() {
		// Copies always come back as collectable, whatever this rune's flag is.
		return obtain(type, stage, true);
	}

	@Override
	public void destroy() {
		// Returns this instance to Pools.enemies; callers must drop every reference to it
		// afterwards, because obtain may hand the same object out again.
		Pools.enemies.free(this);
	}

	@Override
	public String getTitle() {
		return type.name;
	}

	@Override
	public void draw() {
		// The shadow is drawn first so the rune icon appears on top of its background.
		shadow.draw(Game.renderBatch);
		sprite.draw(Game.renderBatch);
	}

	/**
	 * Reports whether this rune can be used now: type-specific conditions come first, then the
	 * checks by target kind. Most failing conditions also show the description when the rune is
	 * not collectable.
	 */
	@Override
	public boolean isAlive() {
		// Research runes are usable only while at least one of the three research slots is
		// researching.
		if (type == RuneType.researchI || type == RuneType.researchT) {
			if (ResearchManager.slotOne.state == ResearchNode.State.researching
					|| ResearchManager.slotTwo.state == ResearchNode.State.researching
					|| ResearchManager.slotThree.state == ResearchNode.State.researching) {
				return true;
			}
			if (!isCollectable) {
				showText(getDescription());
			}
			return false;
		} else if (type == RuneType.reclaimI || type == RuneType.reclaimT) {
			// Reclaim runes depend on GameState.reclaiming.
			if (GameState.reclaiming) {
				return true;
			}
			if (!isCollectable) {
				showText(getDescription());
			}
			return false;
		} else if (type == RuneType.superBoostT) {
			// Refused while any PickupManager item is named "Super Boost Q4" to "Q7"; getName
			// builds those names, so a superBoostT rune at stage 5 is itself named "Super Boost
			// Q5".
			final int uCount = PickupManager.items.size;
			for (int i = 0; i < uCount; i++) {
				final String name = PickupManager.items.get(i).getName();
				if (name.equals("Super Boost Q4")
						|| name.equals("Super Boost Q5")
						|| name.equals("Super Boost Q6")
						|| name.equals("Super Boost Q7")) {
					return false;
				}
			}
			return true;
		} else if (type == RuneType.raidTimerI) {
			// Allowed only while a raid is being waited for and fadeAmount is still positive,
			// since apply subtracts from fadeAmount.
			if ((RaidManager.raidState == RaidManager.RaidState.waitingForCriticalRaid || RaidManager.raidState == RaidManager.RaidState.waitingForRaid) && GameState.fadeAmount > 0) {
				return true;
			}
			if (!isCollectable) {
				showText(getDescription());
			}
			return false;
		} else if (type == RuneType.cldnBoostT && stage == 1) {
			return true;
		} else if (type == RuneType.transmuteI) {
			return false;
		} else if (type == RuneType.blinkI) {
			// Blink needs a travel speed of at least -10 and the position test against
			// SceneryManager.groundY to pass.
			return TravelController.speed >= -10f
					&& -Battle.angle - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight > SceneryManager.groundY;
		} else if (type == RuneType.regenT || type == RuneType.healI
				|| type == RuneType.invulnerbilityT
				|| type == RuneType.shieldT
				|| type == RuneType.spellWallT) {
			if (type == RuneType.regenT || type == RuneType.healI) {
				// Healing runes are refused while any spawned particle uses diseaseBehavior.
				final int uCount = EffectManager.spawnedParticles.size;
				for (int i = 0; i < uCount; i++) {
					if (EffectManager.spawnedParticles.get(i).levelInfo != SpellBehaviors.diseaseBehavior) {
						continue;
					}
					if (!isCollectable) {
						showText(getDescription());
					}
					return false;
				}
			}

			// All five of these types also require combat to be enabled.
			if (!Battle.combatEnabled) {
				if (!isCollectable) {
					showText(getDescription());
				}
				return false;
			}
		}

		// Spell-targeted runes need a slot under the three-rune limit, and dude runes are refused
		// once Battle.effects.size exceeds 5. Mob runes need at least one visible lane.
		if (isMagnetic()) {
			int uCount = SpellBar.slots.size;
			SpellSlot slot;
			for (int i = 0; i < uCount; i++) {
				slot = SpellBar.slots.get(i);
				if (slot.monsters.size > 2) {
					continue;
				}
				return true;
			}
			return false;
		} else if (type.runeTarget == RuneTarget.dude) {
			// For example, with six effects already in Battle.effects a dude rune is refused.
			return Battle.effects.size <= 5;
		}
		return !isSpecial() || MonsterManager.visibleLanes.size != 0;
	}

	@Override
	public boolean isLocked() {
		// Every rune counts as locked, which is why the merge loops in apply can cast any locked
		// item to Rune.
		return true;
	}

	@Override
	public boolean isMagnetic() {
		return type.runeTarget == RuneTarget.spell
				|| type.runeTarget == RuneTarget.spellInstant;
	}

	@Override
	public boolean isSpecial() {
		return type.runeTarget == RuneTarget.mob;
	}

	/**
	 * Returns the pooled object without calling setup, so the caller must call setup before using
	 * it.
	 */
	public static Rune newInstance() {
		return Pools.enemies.obtain();
	}

	@Override
	public void onCollect(SpellSlot slot) {
		// Collecting into a known slot casts straight into that slot and skips castOn's slot
		// search.
		castOn(slot, null);
	}

	@Override
	public void onRefresh() {
		// Re-adds the stat bonus with no slot, through applyStatBonus.
		applyStatBonus(null);
	}

	@Override
	public void onStageEnter() {
		// Indexes by stage - 1 without the clamp castOn uses, so this requires a stage from 1 to
		// 5.
		if (type.encountered[stage-1] == 0) {

			type.encountered[stage-1] = 2;
		}
	}

	@Override
	public void onUpdate() {
		// Called once per tick. The type-specific effect runs first, then lifetime is reduced and
		// the sprites fade with the remaining fraction.
		switch (type) {
		case insightEpiphany:
			Battle.scrollBy(0.004166667f);
			break;
		case adrenalineSurgeT:
			break;
		case mageColorT:
			// Fires with chance 0.033333335 per call. The arena, the particles and the pending
			// monsters each get their own randomly drawn colour.
			if (MathUtils.randomBoolean(0.033333335f)) {
				final Color newColor = randomColor();
				Battle.arena.sprite.setColor(newColor);
				Color oldColor = randomColor();
				int uCount = EffectManager.particles.size;
				for (int i = 0; i < uCount; i++) {
					EffectManager.particles.get(i).sprite.setColor(oldColor);
				}
				oldColor = randomColor();
				uCount = MonsterManager.pendingMonsters.size;
				for (int i = 0; i < uCount; i++) {
					MonsterManager.pendingMonsters.get(i).bodySprite
							.setColor(oldColor);
				}
			}
			break;
		case ultimateT:
			// Fires with chance 1/6 per call. The index is drawn from 0 to 29 inclusive, so
			// spellTypes must hold at least 30 entries, and staticLeap is redrawn until another
			// type comes up.
			if (MathUtils.randomBoolean(1f / 6)) {
				SpellFactory.SpellType spellType = SpellFactory.SpellType.spellTypes[MathUtils
						.random(29)];
				while (spellType == SpellFactory.SpellType.staticLeap) {
					spellType = SpellFactory.SpellType.spellTypes[MathUtils.random(29)];
				}
				SpellBonuses.accrueSingleSpellXp(spellType);
				final Spell newSpell = SpellFactory
						.createSpell(SpellFactory.SpellType.valueOf(spellType.name()));
				newSpell.onRankChanged(spellType.augLevel);
				newSpell.onEffect(SpellBar.slots.random(), null, Battle.offsetX,
						Battle.offsetY);
			}
			break;
		case autoRecallT:
			// Starts a recall only during melee or travelling on an accessible theme, and only
			// after 5 idle units outside combat or 15000 ms since the last event during combat;
			// starting one resets the idle, fast-forward and turn counters.
			if ((TravelController.phase == TravelController.TravelPhase.melee || TravelController.phase == TravelController.TravelPhase.travelling)
					&& GameState.theme.isAccessible()
					&& (!Battle.combatEnabled && Battle.idleTime > 5 || (Battle.combatEnabled && GameClock
							.getCurrentTime() - SpellBonuses.lastEventTime > 15000L))) {

				SpellBonuses.lastEventTime = GameClock.getCurrentTime();
				com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;
				Battle.idleTime = 0;
				TurnLoop.fastForward = false;
				TurnLoop.turnCount = 0;
				Battle.startRecall();
			}
			break;
		case projSpeedT:
			// Scales particles again only while PickupManager.animTimer is above 1, and each call
			// compounds the growth by 1.5 as described in scaleAll.
			if (PickupManager.animTimer > 1) {
				scaleAll();
			}
			break;
		case durableT:
			break;
		case regenT:
			// Scrolls by the value times 0.016666668 per call; at stage 2 that is 0.02 ×
			// 0.016666668 ≈ 0.00033 per call.
			Battle.scrollBy((float) getValue() * 0.016666668f);
			break;
		case mageSpeedT:
			if (TravelController.phase == TravelController.TravelPhase.travelling) {
				// At stage 3 the value is 3.0, so elapsed grows by about 0.05 per call while
				// travelling.
				TravelController.elapsed += 0.01666666753590107 * getValue();
			}
			Battle.scrollBy(0.00033333333f);
			break;
		case spellWallT:
			// Only touches register: each frame with a touch fires one burst and nullifies every
			// spell on the field.
			if (Battle.touchedLastFrame) {
				EffectManager.effects.add(new SpriteEffect(Battle.offsetX,
						Battle.offsetY, 360f, SpellEffectType.burst,
						GameTextures.runeSpellWallT));
				nullifySpells();
			}
			break;
		default:
			break;
		}
		// Templar runes drain a fixed 0.016666668 per call, so 29 s lasts about 1740 calls. Other
		// runes drain more slowly as CharmPouch.runeTimeBonus grows: a bonus of 2 halves the
		// drain.
		if (type == RuneType.templarAlacrityT
				|| type == RuneType.templarBraveryT
				|| type == RuneType.templarHasteT
				|| type == RuneType.templarPrecisionT) {
			lifetime -= 0.016666668f;

		} else {
			lifetime -= 0.016666668f / CharmPouch.runeTimeBonus;

		}
		// The alpha runs from 1.0 down to 0.3 as the ratio falls, and a ratio of 0.5 gives 0.65.
		// With a zero timer, as for spellWallT at stage 1, the ratio is NaN or infinite, so both
		// comparisons fail and the alpha is left unchanged.
		final float ratio = (lifetime / timer);

		if (ratio > 0 && ratio < 1) {
			sprite.setAlpha(ratio * 0.7f + 0.3f);
			shadow.setAlpha(ratio * 0.7f + 0.3f);
		}
	}

	public void reinit() {
		// Re-runs setup with the current fields, which restores full alpha, scale and regions
		// after drawing changed them.
		setup(type, stage, isCollectable);		
	}

	public void nullifySpells() {
		// Every spawned particle gets a nullify animation and a timer of 999; it is detached from
		// its level behaviour only when it has an owner other than nullMonster.
		PooledFlash flash;
		final int uCount = EffectManager.spawnedParticles.size;
		for (int i = 0; i < uCount; i++) {
			flash = EffectManager.spawnedParticles.get(i);
			new FrameAnimEffect(flash.p1, flash.p2,
					EffectAnimation.spellNullify).randomizeRotation();
			if (flash.owner != null && flash.owner != MonsterManager.nullMonster) {
				flash.levelInfo.detach(flash);
			}
			flash.timer = 999;
		}
	}

	public void refreshDuration() {
		// Resets timer only and leaves lifetime as it is, so the fade ratio in onUpdate jumps to
		// match the new duration.
		timer = (float) getDurationSeconds();
	}

	@Override
	public void setAlpha(final float amount) {
		sprite.setAlpha(amount);
		shadow.setAlpha(amount);
	}

	/**
	 * Sets the scale of both sprites to the factor.
	 */
	public void setAlphaFactor(final float factor) {
		sprite.setScale(factor);
		shadow.setScale(factor);
	}

	@Override
	public void moveTo(final float x, final float y) {
		sprite.setCenter(x, y);
		shadow.setCenter(x, y);
	}

	@Override
	public void setSpeed(final float speed) {
	}

	@Override
	public void setTimer(final float value) {
		if (type.insight) {
			shadow.setScale(value * 5f / 6);
			sprite.setScale(value * 5f / 6);
		} else {
			shadow.setScale(value);
			sprite.setScale(value);
		}
	}

	public void setup(final RuneType type, final int stage,
			final boolean isCollectable) {
		// typeId packs the stage and the type ordinal: collectT (ordinal 0) at stage 1 gives (1 +
		// 0) × 4 + 2 = 6, and ldmgT (ordinal 1) at stage 3 gives (3 + 8) × 4 + 2 = 46; stages 1 to
		// 7 stay distinct for each type.
		this.isCollectable = isCollectable;
		this.type = type;
		this.stage = stage;
		typeId = (this.stage + this.type.ordinal() * 8) * 4 + 2;
		sprite.withRegion(this.type.texture);
		sprite.setAlpha(1f);
		shadow.setAlpha(1f);

		if (this.type.insight) {
			shadow.withRegion(GameTextures.insightBack);
			shadow.setColor(Color.WHITE);
			shadow.setScale(5);
			sprite.setScale(5);
		} else {
			// The background follows the stage: wood, metal, iron, gold or divine for stages 1 to
			// 5, square when collectable and round otherwise; any other stage gets an empty pixel.
			if (this.isCollectable) {
				if (this.stage == 1) {
					shadow.setRegion(GameTextures.RuneBackground_Wood_Square);
				} else if (this.stage == 2) {
					shadow.setRegion(GameTextures.RuneBackground_Metal_Square);
				} else if (this.stage == 3) {
					shadow.setRegion(GameTextures.RuneBackground_Iron_Square);
				} else if (this.stage == 4) {
					shadow.setRegion(GameTextures.RuneBackground_Gold_Square);
				} else if (this.stage == 5) {
					shadow.setRegion(GameTextures.RuneBackground_Divine_Square);
				} else {
					shadow.setRegion(GameTextures.emptyPixel);
				}
			} else {
				if (this.stage == 1) {
					shadow.setRegion(GameTextures.RuneBackground_Wood_Round);
				} else if (this.stage == 2) {
					shadow.setRegion(GameTextures.RuneBackground_Metal_Round);
				} else if (this.stage == 3) {
					shadow.setRegion(GameTextures.RuneBackground_Iron_Round);
				} else if (this.stage == 4) {
					shadow.setRegion(GameTextures.RuneBackground_Gold_Round);
				} else if (this.stage == 5) {
					shadow.setRegion(GameTextures.RuneBackground_Divine_Round);
				} else {
					shadow.setRegion(GameTextures.emptyPixel);
				}
			}	
			shadow.setScale(7);
			sprite.setScale(7);
		}
		// Origins are re-centred after the regions change, so the scale and rotation set earlier
		// act around the new centre.
		shadow.setOriginCenter();
		sprite.setOriginCenter();
	}

	@Override
	public void collect() {
		// Collecting with no slot and no target lets castOn choose both.
		castOn(null, null);
	}

	public double getDurationSeconds() {
		// Returns seconds. For example, chargeT at stage 3 or above gives 300, autoRecallT at
		// stage 3 gives 60, and superBoostT gives 259200 at stage 4 and 864000 at any other stage.
		// Types not listed use baseDuration.
		switch (type) {
		case adrenalineSurgeT:
			return 60f;
		case scBoost:
			return 1f;
		case superchargeT:
		case blitzT:
		case durableT:
			return 300;
		case chargeT:
			if (stage == 1) {
				return 30f;
			}
			if (stage == 2) {
				return 120f;
			}
			return 300;
		case ldmgT:
		case idmgT:
		case fdmgT:
			return (stage == 1 ? 20f : (stage == 2 ? 60f : 180f));
		case collectT:
			return 120;
		case superBoostT:
			return (stage == 4 ? 259200f : 864000f);
		case templarAlacrityT:
		case templarBraveryT:
		case templarHasteT:
		case templarPrecisionT:
			return 29f;
		case mageSizeT:
			return 86400f;
		case ultimateT:
			return 60f;
		case autoRecallT:
			return (stage == 1 ? 10f : (stage == 2 ? 60f : (stage == 3 ? 60f
					: (stage == 4 ? 600f : 3600f))));
		case researchT:
			return researchDuration(stage);
		case regenT:
			return regenDuration(stage);
		case poisonI:
			return 60f;
		case projSpeedT:
			return (stage == 1 ? 0f : (stage == 2 ? 10f : 60f));
		case invulnerbilityT:
			return (stage == 1 ? 2f : (stage == 2 ? 4f
					: (stage == 3 ? 8f : (stage == 4 ? 60f : 300f))));
		case spellWallT:
			return (stage == 1 ? 0f : (stage == 2 ? 20f : 120f));
		case candyT:
			return 86400f;
		default:
			return baseDuration(stage);
		}
	}

	public double baseDuration(int stage) {
		// Any stage outside 1 to 4, including 0 and 6, gives 86400.
		return (stage == 1 ? 10 : (stage == 2 ? 60 : (stage == 3 ? 300
				: (stage == 4 ? 3600 : 86400))));
	}

	public double researchDuration(int stage) {
		// Stages 1 to 4 give 40, 300, 2400 and 36000; any other stage gives 259200.
		return (stage == 1 ? 40 : (stage == 2 ? 300 : (stage == 3 ? 2400
				: (stage == 4 ? 36000 : 259200))));
	}

	public double regenDuration(int stage) {
		// Used by regenT: 10, 30, 60 and 36000 for stages 1 to 4, and 259200 for any other stage.
		return (stage == 1 ? 10 : (stage == 2 ? 30 : (stage == 3 ? 60
				: (stage == 4 ? 36000 : 259200))));
	}

	// Several cases fall through to the next one for stages they do not list.
	public double getValue() {
		// For example, cldnBoostT at stage 3 gives 0.15 + 0.3 = 0.45, and spellDmgT at stage 1
		// gives 0.4. Through fall-through, regenT at stage 4 reaches spellExpI's table and gets
		// 900.0, collectT at stage 4 passes through paralyzeI and blinkI to shieldT's 0.3, and
		// reclaimI at stage 6 runs on to researchI's 86400.0.
		switch (type) {
		case scBoost:
			return 0.3f;
		case superchargeT:
			return (stage == 4 ? 4.0 : 10.0);
		case cldnBoostT:
			return (stage == 1 ? 1.0 : (0.15 + stage * 0.1));
		case spellDmgT:
			return 0.3 + stage * 0.1;
		case spellExpT:
		case researchT:
		case superBoostT:
			return 0.5;
		case chargeT:
			return 0.15 + stage * 0.05;
		case regenT:
			if (stage == 1) {
				return .01;
			}
			if (stage == 2) {
				return .02;
			}
			if (stage == 3) {
				return .05;
			}
		case spellExpI:
			return (stage == 1 ? 10.0 : (stage == 2 ? 25.0
					: (stage == 3 ? 150.0 : (stage == 4 ? 900.0
					: (stage == 5 ? 21600.0 : 0.5)))));
		case collectT:
			if (stage == 1) {
				return 2.0;
			}
			if (stage == 2) {
				return 4.0;
			}
			if (stage == 3) {
				return 10.0;
			}
		case paralyzeI:
			if (stage == 1) {
				return 5.0;
			}
			if (stage == 2) {
				return 10.0;
			}
			if (stage == 3) {
				return 15.0;
			}
		case blinkI:
			if (stage == 1) {
				return com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(150f);
			}
			if (stage == 2) {
				return com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(250f);
			}
			if (stage == 3) {
				return com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(350f);
			}
		case shieldT:
			return 0.3;
		case acidBombI:
			return (stage == 1 ? 0.25 : (stage == 2 ? 0.5 : 1.0));
		case ldmgT:
		case idmgT:
		case fdmgT:
			return (stage == 1 ? 0.2 : (stage == 2 ? 0.25 : 0.3));
		case raidTimerI:
			if (stage == 1) {
				return 30.0;
			}
			if (stage == 2) {
				return 150.0;
			}
			if (stage == 3) {
				return 300.0;
			}
		case reclaimI:
			if (stage == 1) {
				return .05;
			}
			if (stage == 2) {
				return .25;
			}
			if (stage == 3) {
				return 1.0;
			}
			if (stage == 4) {
				return 20.0;
			}
			if (stage == 5) {
				return 1000.0;
			}
		case reclaimT:
			if (stage == 1) {
				return 1.0;
			}
			if (stage == 2) {
				return 0.75;
			}
			if (stage == 3) {
				return 0.5;
			}
		case mageSpeedT:
			if (stage == 1) {
				return 1.0;
			}
			if (stage == 2) {
				return 2.0;
			}
			if (stage == 3) {
				return 3.0;
			}
		case extendSummonI:
			if (stage == 1) {
				return 5.0;
			}
			if (stage == 2) {
				return 10.0;
			}
			if (stage == 3) {
				return 30.0;
			}
		case researchI:
			return (stage == 1 ? 15.0 : (stage == 2 ? 120.0 :
					(stage == 3 ? 900.0 : (stage == 4 ? 7200.0 : 86400.0))));
		case powerDropsT:
			return (stage == 5 ? 1.0 : 0.5);
		case goldDropsT:
			return 0.4 + stage * 0.1;
		case durableT:
			return (stage == 1 ? 2.0 : (stage == 2 ? 4.0 : (stage == 3 ? 10.0 : 0.5)));
		case invulnerbilityT:
			return 1.0;
		case healI:
			return (stage == 1 ? .05 : (stage == 2 ? .25 : 1.0));
		case resourceAcquireI:
			return (stage == 1 ? .05 : (stage == 2 ? .25 : 1.0));
		default:
			return 1.0;
		}
	}

	@Override
	public String getName() {
		// For example, Super Boost at stage 5 becomes "Super Boost Q5", the form isAlive matches
		// against.
		return type.name + " Q" + stage;
	}

	@Override
	public String getDescription() {
		// Builds the text from getValue and getDurationSeconds through NumberFormatter. Insight
		// texts and blitzT use fixed figures, and types not listed, such as adrenalineSurgeT,
		// scBoost and the templar types, return an empty string.
		switch (type) {
		case superchargeT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Cast Speed for "
					+ NumberFormatter.formatHours(getDurationSeconds())
					+ "!";
		case insightXp:
			return "Increase your Idle XP rate by 25% for +12 hr";
		case insightTouch:
			return "The Wizard's Spells have a 90% chance to hit dodging enemies for 15 min";
		case insightStatus:
			return "Enemies who attack the Wizard in melee combat receive a random 1 s Status effect, for 15 min";
		case insightShield:
			return "Enemy Shields are 75% less effective for 15 min";
		case insightResearch:
			return "Increase your Research rate by 50% for 15 min";
		case insightHeal:
			return "Reduce the effectiveness of enemy heals and regeneration by 75% for 15 min";
		case insightGold:
			return "Gain a 25% increase in Gold drops for 15 min";
		case insightEpiphany:
			return "x1.25 Casting Speed\nx1.25 Damage\n25% Hp regen / sec\nLasts for 5 min";
		case insightDeflect:
			return "The Wizard gains a 50% chance to deflect projectiles for 15 min";
		case insightNull:
			return "The Wizard's Spells have a 50% chance to resist nullification for 15 min";
		case insightDam:
			return "Increase the damage of the Spell in Slot 1 by 25% for 15 min";
		case cldnBoostT:
			// At stage 1 the value is 1.0, so the text reads "-1 sec Cooldowns".
			return (stage == 1 ? "-" + (int) getValue() + " sec Cooldowns"
					: "+" + NumberFormatter.formatPercent(getValue())
							+ " Cast Speed for "
							+ NumberFormatter
									.formatHours(getDurationSeconds()));
		case spellDmgT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Damage for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case spellExpT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " XP for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case chargeT:
			return "Charge and +"
					+ NumberFormatter.formatPercent(getValue())
					+ " Damage\nfor "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case blitzT:
			return "+200% Cast Speed\n-50% Damage\nfor "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case spellExpI:
			return "+" + NumberFormatter.formatHours(getValue()) + " Worth of XP";
		case reclaimT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Reclamation Rate for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case regenT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " hp/s for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case paralyzeI:
			return (stage == 1 ? "Paralyze Enemy for "
					+ NumberFormatter.formatHours(getValue())
					: (stage == 2 ? "Paralyze Squad for "
							+ NumberFormatter.formatHours(getValue())
							: "Paralyze Onscreen Enemies for "
									+ NumberFormatter.formatHours(getValue())));
		case deathRayI:
			return (stage == 1 ? "Reduces an enemy's health by 50%!"
					: (stage == 2 ? "Instantly kills a single enemy!"
							: "Instantly kills an entire squad!"));
		case acidBombI:
			return "-"
					+ NumberFormatter.formatPercent(getValue())
					+ " Armor";
		case polyI:
			return "Baa!";
		case ldmgT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Lightning Dmg for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case idmgT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Ice Dmg for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case fdmgT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Fire Dmg for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case mageColorT:
			return "Colorize the Wizard and friends for 24 hr!";
		case mageSizeT:
			return "Shrink the Wizard for 24 hr!";
		case ultimateT:
			return "Cast 10 spells a second for 60 seconds!";
		case blinkI:
			return "Blink!";
		case autoRecallT:
			return (stage >= 4 ? "Auto-Recall for "
					+ NumberFormatter.formatHours(getDurationSeconds())
					: "Auto-Recall +1 Time");
		case poisonI:
			return (stage == 1 ? "Prevent Enemy\nfrom Gaining Health for "
					+ NumberFormatter.formatHours(getDurationSeconds())
					: (stage == 2 ? "Prevent Squad\nfrom Gaining Health for "
							+ NumberFormatter.formatHours(getDurationSeconds())
							: "Prevent Onscreen Enemies\nfrom Gaining Health for "
									+ NumberFormatter
											.formatHours(getDurationSeconds())));
		case candyT:
			return "It's a Candyland for 24 hr!";
		case transmuteI:
			return "Drop onto another Rune to copy it!";
		case researchT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Research Rate for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case researchI:
			return "+" + NumberFormatter.formatHours(getValue()) + " Research";
		case powerDropsT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Power Drops for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case goldDropsT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Gold Drops for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case collectT:
			return "x" + (int) getValue()
					+ " More Stable Runes for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case superBoostT:
			return (stage == 4 ? "3 Day Super Boost!"
					: (stage == 5 ? "10 Day Super Boost!"
							: "14 Day Super Boost!"));
		case shieldT:
			return "+" + NumberFormatter.formatPercent(getValue())
					+ " Damage Mitigation for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case mageSpeedT:

			return "+"
					+ NumberFormatter.formatPercent(getValue())
					+ " Faster Acceleration and\n"
					+ "+"
					+ NumberFormatter.formatPercentFloat(.02f)
					+ " hp/s for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case invulnerbilityT:
			return "Invulnerability for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case spellWallT:
			return (stage == 1 ? "Counterspell!"
					: "Counterspell for "
							+ NumberFormatter.formatHours(getDurationSeconds()));
		case healI:
			return "+" + NumberFormatter.formatPercent(getValue()) + " Health";
		case raidTimerI:
			return "-" + NumberFormatter.formatHours(getValue()) + " till Raid Available";
		case reclaimI:
			return (stage == 5 ? "Reclaim All Power"
					: "Reclaim +" + NumberFormatter.formatPercent(getValue())
							+ " Current Power");
		case extendSummonI:
			return "+" + NumberFormatter.formatHours(getValue()) + " Summon Duration";
		case projSpeedT:
			return (stage == 1 ? "Boost Projectile Speed!"
					: "Boost Projectile Speed for "
							+ NumberFormatter
									.formatHours(getDurationSeconds()));
		case durableT:
			return "Projectiles last twice as long for "
					+ NumberFormatter.formatHours(getDurationSeconds());
		case resourceAcquireI:
			return "Instantly Acquire " + NumberFormatter.formatPercent(getValue()) + " Collected Resources";
		default:
			return "";
		}
	}

	/**
	 * The ordinal is part of typeId in setup, so reordering or inserting constants changes the
	 * typeId of every constant after the change.
	 */
	public enum RuneType {
		collectT,
		ldmgT,
		idmgT,
		fdmgT,
		superchargeT,
		mageColorT,
		mageSizeT,
		transmuteI,
		ultimateT,
		templarBraveryT,
		templarPrecisionT,
		templarAlacrityT,
		templarHasteT,
		cldnBoostT,
		healI,
		researchI,
		powerDropsT,
		deathRayI,
		goldDropsT,
		acidBombI,
		spellDmgT,
		spellExpT,
		autoRecallT,
		resourceAcquireI,
		extendSummonI,
		mageSpeedT,
		reclaimT,
		reclaimI,
		raidTimerI,
		researchT,
		spellExpI,
		blinkI,
		invulnerbilityT,
		shieldT,
		paralyzeI,
		regenT,
		superBoostT,
		adrenalineSurgeT,
		projSpeedT,
		poisonI,
		polyI,
		durableT,
		spellWallT,
		chargeT,
		blitzT,
		candyT,
		insightHeal,
		insightDam,
		insightDeflect,
		insightGold,
		insightNull,
		insightResearch,
		insightShield,
		insightStatus,
		insightTouch,
		insightXp,
		scBoost,
		insightEpiphany;

		/**
		 * Filled by initRunes and null until it runs.
		 */
		public static RuneType[] all;
		/**
		 * Set by initRunes; insight runes use the insightBack shadow and a smaller scale in setup
		 * and setTimer.
		 */
		public boolean insight;

		public RuneTarget runeTarget;
		// One texture region per rune type
		public TextureRegion texture;
		public String name = "?";
		/**
		 * Five counters per type, one for each stage from 1 to 5; castOn clamps higher stages into
		 * the last entry, and in encountered a 0 means the type and stage have not yet been seen.
		 */
		public int[] activations = new int[5];
		public int[] encountered = new int[5];
		
		public String describe() {
			// Writes into the shared prototype, so its type stays at the last described constant;
			// its stage is never set here, which affects stage-dependent text.
			prototype.type = this;
			return prototype.getDescription();
		}

	}

}
