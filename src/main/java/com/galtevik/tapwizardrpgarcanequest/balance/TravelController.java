/*
 * Moves the player's view through an adventure once per frame, using static state shared with
 * Battle, MonsterManager, SpellBar and GameState. update first reads a horizontal swipe over the
 * spell bar, then advances Battle.offsetX and Battle.offsetY according to the current TravelPhase.
 * In travelling it steers toward the focused monster lane, in melee it holds still, and in
 * endLevel it drifts back to centre. startQuest switches to speedQuesting, picking a target stage
 * and step and a progress schedule; update then reports estimated stage and step into GameState
 * until the target is reached and travelling resumes. reset should run before startQuest, which
 * copies maxSpeed into maxQuestSpeed.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainBolt;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDrag;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchUp;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraX;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraY;

/**
 * All state is static, and every movement step assumes a fixed frame of 1/60 second
 * (0.016666668f).
 */
public class TravelController {

	public static float offsetX;
	public static float elapsed;
	public static float speed;
	public static float boost, speedScale, momentum, accel;
	
	public static TravelPhase phase;

	public static boolean isPaused;
	public static boolean questActive;
	public static boolean swipeActive;
	public static float tapOffset;
	public static float tapOffsetY;
	public static float maxSpeed;
	public static float accelRate;
	public static float baseSpeed;
	public static float swipeStartX;

	/**
	 * Number of steps the quest simulates, derived in startQuest from stage and step.
	 */
	public static double questSteps;		//keep as double
	public static double stageCount;		//keep as double
	public static double stepIndex;			//keep as double
	public static double questProgress;		//keep as double
	public static double questLength;		//keep as double
	/**
	 * Progress time, in seconds, over which the estimated step climbs from 1 to questSteps.
	 */
	public static double progressThreshold;	//keep as double
	public static double minQuestSpeed;		//keep as double
	public static double maxQuestSpeed;		//keep as double

	/**
	 * Scratch value reused by startQuest to hold the turn timeline scaled by TurnLoop.decayRate.
	 */
	public static BigNumber tracker = new BigNumber();
	/**
	 * Rate of the exponential schedule: progressThreshold is ln(questSteps)/decayRate, so
	 * exp((threshold - progress)*decayRate) falls from questSteps to 1.
	 */
	public static double decayRate 	= 2;
	public static double unitValue 	= 1;
	/**
	 * Steps per stage: linear step 7 becomes stage 2, step 2, since floor(6/5 + 1) = 2 and 6 % 5 +
	 * 1 = 2.
	 */
	public static double stepsPerStage 	= 5;
	
	/**
	 * Restores travel tuning and clears motion; maxSpeed goes through scale while baseSpeed and
	 * accelRate do not.
	 */
	public static void reset () {
		baseSpeed = 600;
		accelRate = 240;
		offsetX = 0;
		momentum = 0;
		elapsed = 0;
		phase = TravelPhase.travelling;
		boost = 0;				// current boost power
		speedScale = 1;			// speed boost scaling modifier
		maxSpeed = scale(80);
		accel = 0;				// acceleration
		speed = 0;				// speed
	}
	
	public static void update () {
		// Swipes count only with the banner shown, the adventure scene active and the pack closed.
		if (GameState.bannerShown && SceneTransition.state == SceneTransition.State.adventure && !PackInventory.packOpen) {
			if (touchDown) {
				float bar = SpellBar.slots.get(0).slotY;
				// A swipe must start within 300 units above the first spell bar slot.
				if (cameraY > bar && cameraY < bar + 300) {
					swipeActive = true;
					swipeStartX = cameraX;
				}
			} else if (touchDrag && swipeActive) {
				float dx = cameraX - swipeStartX;
				// A drag of more than 480 units to the right lowers the rank and one to the left
				// raises it; clearing swipeActive lets one swipe change the rank only once.
				if (dx > 480) {
					swipeActive = false;
					SpellBar.cycleRank(-1);
				} else if (dx < -480) {
					swipeActive = false;
					SpellBar.cycleRank(+1);
				}
			} else if (touchUp) {
				swipeActive = false;
			}
		}

		MonsterManager.nullMonster.posY = -Battle.angle + 10000;
		MonsterManager.emptyLane.elapsed = -Battle.angle + 10000;

		// Chain bolt state is cleared before Battle.update runs.
		ChainBolt.active = false;
		ChainBolt.segmentCount = 0;
		
		Battle.update();

		// With no battle running, monsters still update and lanes refill, but the view does not
		// move.
		if (!Battle.running) {

			MonsterManager.update();
			MonsterManager.postRender();
			MonsterManager.fillLanes();

		} else {
			
			switch (phase) {
			
			case teleportingOut:
				
				MonsterManager.update();
				MonsterManager.postRender();
				MonsterManager.fillLanes();
				
				break;

			case endLevel:
				
                if (Battle.combatEnabled) {
                	float distX = -Battle.offsetX;

                	// Speed grows with elapsed: 120 at elapsed 0 and 264 at elapsed 2, capped at
                	// 300.
                	speed = (elapsed) * 24 + 120 + (elapsed * elapsed) * 24;
					speed = Math.min(speed, 300);
					
					// Setting accel to -offsetX moves offsetX one sixtieth of the way back toward
					// zero each frame.
					accel = (distX);
					Battle.offsetX += accel * 0.016666668f;
					Battle.offsetY += speed * 0.016666668f;
					elapsed += 0.016666668f;
				}
				
                MonsterManager.postRender();
				
				break;

			case travelling:
			case melee:
				
				if (TutorialManager.pendingUpdate) {
					SpellBar.updateFrame();
					SpellBar.finishTurn();
				}

				MonsterManager.update();
				if (MonsterManager.visibleLanes.size > 0) {	MonsterManager.collapseLane(MonsterManager.focusLane); }
				// Melee holds the view still and zeroes elapsed, so acceleration restarts from
				// baseSpeed afterwards.
				if (phase == TravelPhase.melee) {
					elapsed = 0;
					speed = 0;
				} else if (MonsterManager.lanes.size == 0) {
					phase = TravelPhase.endLevel;
					if (GameState.theme != ZoneType.wilds) {
						Battle.recalling = false; 
						SceneTransition.scrolling = false;
					}
				} else {
					
					float distX = MonsterManager.focusLane.age - Battle.offsetX;
					float distY = MonsterManager.focusLane.elapsed - Battle.offsetY - 96;
					
					// Speed ramps from baseSpeed and is capped at maxSpeed. After 4 seconds it
					// adds 120*sqrt(elapsed - 4), e.g. 360 at elapsed 13, capped at three times
					// maxSpeed.
					speed = baseSpeed + elapsed * accelRate * CharmPouch.runeScaleBonus;
					speed = Math.min(speed, maxSpeed);
					speed += Math.sqrt(Math.max(elapsed - 4, 0)) * 120;
					speed = Math.min(speed, maxSpeed * 3);
					// Horizontal speed is chosen so the x gap closes in the same time, distY /
					// speed, that the y gap takes.
					accel = distX / (distY / speed);
					// Momentum loses 5% per frame and is added on top of the computed speed.
					momentum *= 0.95f;
					speed += momentum;

					// With combat disabled, speed is clamped to zero or less and sideways motion
					// stops.
					if (!Battle.combatEnabled) {
						speed = Math.min(speed, 0);
						accel = 0;
					}
					
					// Within 120 units of the focus lane and not moving backwards, the view stops
					// and enters melee; otherwise it advances one frame.
					if (MonsterManager.focusLane.elapsed < Battle.offsetY + 120 && speed >= 0) {
						phase = TravelPhase.melee;
					} else {
						Battle.offsetX += accel * 0.016666668f;
						Battle.offsetY += speed * 0.016666668f;
						elapsed += 0.016666668f;
					}
				}

				MonsterManager.postRender();
				MonsterManager.fillLanes();

				// Melee ends once the focus lane is more than 120 units ahead again.
				if (phase == TravelPhase.melee && MonsterManager.focusLane.elapsed > Battle.offsetY + 120) {
					phase = TravelPhase.travelling;
				}
				
				break;
			
			case speedQuesting:

				if (questActive) {
					
					// traditional ticks
					
					if (MonsterManager.lanes.size == 0) { MonsterManager.refreshLanes(); }
					if (MonsterManager.visibleLanes.size > 0) {	MonsterManager.collapseLane(MonsterManager.focusLane); }
				
					// Monsters are processed until the focus lane lies at least 120 units ahead,
					// so the view never passes it.
					while (MonsterManager.focusLane.elapsed < Battle.offsetY + 120) { MonsterManager.processMonsters(); }

					questProgress += 0.016666668f;
			    	questProgress = Math.min(questProgress, questLength);

					if (questProgress < progressThreshold) {
						double progress = Math.min(progressThreshold, questProgress);
				    	// With questSteps 9 and decayRate 2, progress 0 gives step 1 and progress
				    	// at the threshold gives step 9.
				    	GameState.previousVolume = (int)(questSteps + 1 - Math.exp((progressThreshold - progress) * decayRate));
				    	GameState.scaleFactor = (int)Math.floor((GameState.previousVolume - 1) / stepsPerStage + 1);
				    	GameState.previousSpeed = 1;
				    	GameState.previousVolume = (GameState.previousVolume - 1) % stepsPerStage + 1;
						
				    	// The lane count, grouped by profile.interval, gives speedFactor and
				    	// volumeLevel, both clamped to at least 1.
				    	int count = MonsterManager.lanes.size;
				    	double rawLevel = Math.ceil(count / GameState.profile.interval);
				    	GameState.speedFactor = rawLevel * GameState.profile.interval + GameState.previousSpeed - count;
				    	GameState.volumeLevel = GameState.previousVolume - rawLevel;

				    	GameState.volumeLevel = Math.max(GameState.volumeLevel, 1);
				    	GameState.speedFactor = Math.max(GameState.speedFactor, 1);
					} else {
						// Past the threshold the simulated step stops advancing, and counting
						// switches to the steps still queued in all lanes.
						questActive = false;
						int n = 0;
						for (int i = 0; i < MonsterManager.lanes.size; i++) { n += MonsterManager.lanes.get(i).slot; }
						double rawLevel = Math.ceil(n / GameState.profile.interval);
						GameState.previousSpeed = 2;
				    	GameState.speedFactor = rawLevel * GameState.profile.interval + GameState.previousSpeed - n;
				    	GameState.volumeLevel = GameState.previousVolume - rawLevel;
					}

					MonsterManager.updateTargets();
					
					double l;

					l = questProgress / questLength;
					// The fourth root eases speed: at a quarter of the way through, l is about
					// 0.71, so speed is already well past halfway.
					l = Math.pow(l, 0.25);

					// frameLength grows from 4 to 6 over the quest, meeting the 6 set on exit.
					SpellCaster.frameLength = (float)(4 + 2 * (questProgress / questLength));
					speed = (float)(minQuestSpeed + (maxQuestSpeed - minQuestSpeed) * l);
					accel = (float)(0);
					Battle.offsetX = 0;
					Battle.offsetY += speed * 0.016666668f;
					
	                MonsterManager.postRender();
					MonsterManager.fillLanes();
					
					// Once the estimate reaches the target stage and step, travel resumes. elapsed
					// is chosen so that baseSpeed + elapsed * accelRate equals maxSpeed.
					if (GameState.scaleFactor >= stageCount && GameState.volumeLevel >= stepIndex) {
						SpellCaster.frameLength = 6;
						phase = TravelPhase.travelling;
						elapsed = (maxSpeed - baseSpeed) / accelRate;
					}

				} else {
					
					// instant ticks

					SpellBar.updateFrame();
					// Instant ticks move the view on the same curve but leave the GameState
					// estimates unchanged.
					SpellBar.finishTurn();

			    	while (MonsterManager.focusLane.elapsed < Battle.offsetY + 120) { MonsterManager.processMonsters(); }

					MonsterManager.update();
					if (MonsterManager.visibleLanes.size > 0) {	MonsterManager.collapseLane(MonsterManager.focusLane); }

					questProgress += 0.016666668f;
			    	questProgress = Math.min(questProgress, questLength);
				    
					double l;
					
					l = questProgress / questLength;
					l = Math.pow(l, 0.25);
					
					SpellCaster.frameLength = (float)(4 + 2 * (questProgress / questLength));
					speed = (float)(minQuestSpeed + (maxQuestSpeed - minQuestSpeed) * l);
					accel = (float)(0);
					Battle.offsetX = 0;
					Battle.offsetY += speed * 0.016666668f;

	                MonsterManager.postRender();
					MonsterManager.fillLanes();
					
					if (GameState.scaleFactor >= stageCount && GameState.volumeLevel >= stepIndex) {
						SpellCaster.frameLength = 6;
						phase = TravelPhase.travelling;
						elapsed = (maxSpeed - baseSpeed) / accelRate;
					}
				}
				
				break;
			}
		}
		
		Battle.layoutEffects();
		MonsterManager.finishFrame();
	}

	/**
	 * Enters speedQuesting and derives the target stage and step from how far the scaled timeline
	 * exceeds the damage each step needs.
	 */
	public static void startQuest () {
		
		// mark quest phase marker
		
		phase = TravelPhase.speedQuesting;
		
		// mark current level open
		
		stageCount = 1;

		EncounterController.placeAt(stageCount);

		// mark level open, place on first frame
		
		stepIndex = 1;
		
		// set up turn timeline decay tracker
		
    	tracker.copyFrom(TurnLoop.timeline).multiply(TurnLoop.decayRate);

    	// advance frame pointer to record value

    	while (tracker.compareTo(Assets.damageAt(GameState.profile.valueAt(stepIndex))) > 0) { 
			// Each step the tracker exceeds moves the target on; after step 5 it wraps to step 1
			// of the next stage, which is placed at once.
			stepIndex++;
			if (stepIndex > stepsPerStage) {
				stageCount++;
				EncounterController.placeAt(stageCount);
				stepIndex = 1;	
			}
		}

    	// clip level selection to the max level
    	
		if (stageCount > GameState.bonusCount - 1) {
			stageCount = GameState.bonusCount - 1;
			EncounterController.placeAt(stageCount);
			stepIndex = stepsPerStage;
		}
		
		// reset quest progress tracker
		
		questProgress = 0;

		// min speed ranges from 400 to 800 based on level, adding 20 per level;
		// anything above level 21 is ignored
		
		// set up quest data required for speed values
		
		questSteps = stepIndex + (stageCount - 1) * stepsPerStage - 1;	// quest steps: # of steps that will be simulated
		// Stage 3, step 2 gives 2 + 10 - 1 = 11 steps. The threshold is ln(questSteps)/decayRate,
		// and two more seconds make up questLength.
		progressThreshold = 1 / decayRate * Math.log(questSteps - 1 + 1); // progress threshold: length of quest interval
		questLength = progressThreshold + 2;
		minQuestSpeed = scale((float)(400 + 400 * Math.min(1, (stageCount - 1) / 20f)));
		maxQuestSpeed = maxSpeed;
		
		elapsed = 999;
		
		// mark quest begin
		
		questActive = true;
		
		// update top-level estimation data
		
		GameState.scaleFactor = 1;
		GameState.volumeLevel = 1;
		GameState.previousVolume = 1;
		GameState.previousSpeed = 1;

		// reset to default travel state if unexpected quest values were obtained
		
		if (questLength < 0 || questSteps < 2) { phase = TravelPhase.travelling; }
	}

	/**
	 * Gives the speed one frame ahead of questProgress on the same eased curve as update, without
	 * moving the view.
	 */
	public static void applyQuestSpeed () {
		double l;
		
		l = (questProgress + 0.016666668f) / questLength;
		l = Math.pow(l, 0.25);
		speed = (float)(minQuestSpeed + l * (maxQuestSpeed - minQuestSpeed));
	}

	/**
	 * Phases that update switches on; travelling and melee share one branch.
	 */
	public enum TravelPhase {
		speedQuesting,
		travelling,
		melee,
		endLevel,
		teleportingOut
	}
}
