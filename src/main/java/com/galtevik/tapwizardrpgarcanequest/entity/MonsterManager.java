/*
 * Keeps the static state for Mobs arranged in lanes: all lanes in order, the leading run that is
 * on screen (visibleLanes), a focusLane, Mobs being updated (pendingMonsters) and dying Mobs
 * (projectiles). init must run first, because the collections and the nullMonster placeholder are
 * null until then. Target lookups return a random Mob from a chosen lane and fall back to
 * nullMonster, which sits alone in emptyLane. collapseLane, fillLanes and refreshLanes recycle
 * emptied lanes and request new ones through EncounterController.advanceTurn. update, render,
 * finishFrame and postRender carry out the per-frame work.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.ShaderLoader;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

public class MonsterManager {

    public static Array<Mob> activeMonsters;
    /**
     * A SnapshotArray, so update can iterate it while MonsterBehavior.die removes Mobs from it.
     */
    public static com.badlogic.gdx.utils.SnapshotArray<Mob> pendingMonsters;
    /**
     * Dying Mobs. die adds them here, and finishFrame iterates with begin/end so that removals
     * made during updateDying are deferred.
     */
    public static DelayedRemovalArray<Mob> projectiles;
    public static DelayedRemovalArray<EntityList> lanes;
    public static DelayedRemovalArray<EntityList> visibleLanes;
    public static EntityList focusLane;
    public static EntityList emptyLane;
    public static Mob nullMonster;
    public static Mob targetMonster;
    /**
     * fillLanes keeps requesting turns until at least this many lanes exist, unless previousVolume
     * has passed profile.steps.
     */
    public static int maxLanes = 3;
    public static BigNumber tempValue = new BigNumber();
    public static Array<EnemyType> particles;

    private static float scrollMargin;

    /**
     * Negative indices use visible lane 0. Indices at or past the visible count reach into lanes
     * at athreat - visibleLanes.size while that is at most lanes.size - visibleLanes.size. Example: 2
     * visible lanes and 5 lanes, athreat 3 uses lanes.get(1). Past that limit, the last visible lane
     * is used.
     */
    public static Mob monsterAt(int athreat) {
        Mob lTemp = nullMonster;

        if(visibleLanes.size == 0) {
            if(lanes.size == 0) {
                lTemp = nullMonster;
            }
            else {
                // With nothing on screen, if the front lane has gone past halfHeight +
                // scrollMargin, the lanes are pulled back before a Mob is picked.
                if(lanes.first().elapsed + Battle.angle > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.first().entities.random();
            }
        }
        else {
            int lLane;

            if(athreat >= visibleLanes.size) {
                if(athreat <= lanes.size - visibleLanes.size) {
                    return lanes.get(athreat - visibleLanes.size).entities.random();
                }
                lLane = visibleLanes.size - 1;
            }
            else if(athreat < 0) {
                lLane = 0;
            }
            else {
                lLane = athreat;
            }

            lTemp = visibleLanes.get(lLane).entities.random();
        }

        return lTemp;

    }

    /**
     * Starts from the lane index recorded at death. If that lane still holds Mobs, it moves one
     * lane deeper. Example: mobLevel 2 with 3 lanes and the old lane not empty gives 3, which is
     * clamped to 2.
     */
    public static Mob nextMonster(Mob afromMonster) {
        Mob lTemp;

        if(lanes.size == 0) {
            lTemp = nullMonster;
        }
        else {
            int lLane = afromMonster.mobLevel;

            if(afromMonster.lane.entities.size > 0) {
                lLane++;
            }

            if(lLane >= lanes.size) {
                lLane = lanes.size - 1;
            }
            else if(lLane < 0) {
                lLane = 0;
            }

            lTemp = lanes.get(lLane).entities.random();
        }

        return lTemp;
    }

    /**
     * An offset of 1 from an emptied lane becomes 0. Otherwise there is a 25% chance of dropping
     * the offset. The final pick goes through frontMonsterAt, which clamps the index.
     */
    public static Mob offsetMonster(Mob athreat, int aoffset) {
        int lLane = athreat.mobLevel;

        if(athreat.lane.entities.size <= 0) {
            if(aoffset == 1) {
                aoffset = 0;
            }
        }
        else if(MathUtils.randomBoolean(0.25f)) {
            aoffset = 0;
        }

        return frontMonsterAt(lLane + aoffset);
    }

    public static void init() {
        particles = new Array<EnemyType>(true, 64);

        scrollMargin = 180;

        EnemyType.init();

        activeMonsters = new Array<Mob>(true, 16);

        lanes = new DelayedRemovalArray<EntityList>(true, 8);
        visibleLanes = new DelayedRemovalArray<EntityList>(true, 8);
        pendingMonsters = new com.badlogic.gdx.utils.SnapshotArray<Mob>(false, 64);
        projectiles = new DelayedRemovalArray<Mob>(false, 64);

        // nullMonster is never attackable, so hit ignores it. Its behavior also overrides attack
        // and hitWithPush to do nothing, which makes it a safe fallback for targeting code.
        nullMonster = new Mob();
        nullMonster.mobType = new MonsterBehavior() {
            @Override
            public void attack(Mob monster) {
                // nothing
            }

            @Override
            public void hitWithPush(Mob monster, BigNumber damage, SpellSlot particle) {
                // nothing
            }
        };
        nullMonster.posX = 0;
        nullMonster.attackable = false;
        emptyLane = new EntityList();
        // Because nullMonster is the only entity in emptyLane, random() on emptyLane always
        // returns it.
        emptyLane.entities.add(nullMonster);
        nullMonster.lane = emptyLane;
        emptyLane.age = 0;
        emptyLane.elapsed = 0;
    }

    /**
     * Runs only outside endLevel, never for emptyLane, and only once the lane has no entities. Its
     * slot goes to speedFactor when it is lanes.first(), otherwise to the lane just before it.
     */
    public static void collapseLane(EntityList lane) {
        if(!(TravelController.phase == TravelController.TravelPhase.endLevel)) {
            if(!(lane == emptyLane)) {
                if(lane.entities.size == 0) {
                    // Clearing the front lane adds its slot to speedFactor and advances the stage;
                    // refreshLanes then refills the lanes and may set the travelling phase. A lane
                    // further back instead passes its slot to the lane ahead of it.
                    if(lane == lanes.first()) {
                        GameState.speedFactor += lanes.first().slot;
                        lane.register();

                        TurnLoop.advanceStage();

                        refreshLanes();
                    }
                    else {
                        int lPos = lanes.indexOf(lane, true);
                        lanes.get(lPos - 1).slot += lane.slot;
                        lane.register();

                        fillLanes();
                    }
                    lane.release();

                    // Runs once for each lane that is cleared.
                    CharmPouch.applyPeriodicEffects();
                }
            }
        }
    }

    /**
     * Works like monsterAt, with two differences: a focusLane that is inUse takes priority, and
     * indices past the visible count stay on the last visible lane instead of reaching deeper
     * lanes.
     */
    public static Mob frontMonsterAt(int athreat) {
        Mob lTemp = nullMonster;

        if(visibleLanes.size == 0) {
            if(lanes.size == 0) {
                lTemp = nullMonster;
            }
            else {
                if(lanes.first().elapsed + Battle.angle > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.first().entities.random();
            }
        }
        else if(focusLane.inUse) {
            lTemp = focusLane.entities.random();
        }
        else {
            int lLane;

            if(athreat >= visibleLanes.size) {
                lLane = visibleLanes.size - 1;
            }
            else if(athreat < 0) {
                lLane = 0;
            }
            else {
                lLane = athreat;
            }

            lTemp = visibleLanes.get(lLane).entities.random();
        }

        return lTemp;

    }

    public static void update() {
        Mob.frostWaveTimer = 0.0027777778f * DungeonManager.lightBoost * CharmPouch.shockBonus;

        targetMonster = null;

        Mob lCursor;
        // Iterates backwards over a snapshot between begin and end, so Mob updates that remove
        // entries do not disturb the loop.
        Object[] lItems = pendingMonsters.begin();
        int length = pendingMonsters.size;
        for(int i = length - 1; i >= 0; i--) {
            lCursor = (Mob) lItems[i];
            lCursor.update();
        }
        pendingMonsters.end();

        //    Active monsters
        if(!(TravelController.phase == TravelController.TravelPhase.speedQuesting)) {
            for(int j = lanes.size - 1; j >= 0; j--) {
                EntityList lTemp = MonsterManager.lanes.get(j);

                lTemp.despawnAll();
            }
        }
        else {
            for(int j = lanes.size - 1; j >= 0; j--) {
                EntityList lLane = MonsterManager.lanes.get(j);

                for(int i = lLane.entities.size - 1; i >= 0; i--) {
                    lLane.entities.get(i).animate();
                }
            }
        }

        // If a Mob update set targetMonster to a Mob that is no longer attackable, the target is
        // cleared.
        if(targetMonster != null) {
            if(!targetMonster.attackable) {
                targetMonster = null;
            }
        }

        rebuildVisibleLanes();
    }

    public static void render() {

        if(Chapter.phase != 0) {
            Chapter.tintSprites();
        }

        // The batch's shader is captured so it can be restored after the effect passes.
        ShaderProgram lCurrentShader = Game.renderBatch.getShader();

        for(int j = lanes.size - 1; j >= 0; j--) {
            EntityList lLane = MonsterManager.lanes.get(j);

            for(int i = lLane.entities.size - 1; i >= 0; i--) {
                lLane.entities.get(i).updateTint();
            }
        }

        if(GameState.repeatCount > 0) {

            if(EffectManager.backSprites.size > 0) {
                Game.renderBatch.setShader(ShaderLoader.frozenShader);
                for(int i = 0, n = EffectManager.backSprites.size; i < n; i++) {
                    EffectManager.backSprites.get(i).draw(Game.renderBatch);
                }
            }

            if(EffectManager.frontSprites.size > 0) {
                Game.renderBatch.setShader(ShaderLoader.shockedShader);
                for(int i = 0, n = EffectManager.frontSprites.size; i < n; i++) {
                    EffectManager.frontSprites.get(i).draw(Game.renderBatch);
                }

                Game.renderBatch.setShader((ShaderProgram) null);
            }

            if(EffectManager.uiSprites.size > 0) {
                Game.renderBatch.setShader(ShaderLoader.burningShader);
                for(int i = 0, n = EffectManager.uiSprites.size; i < n; i++) {
                    EffectManager.uiSprites.get(i).draw(Game.renderBatch);
                }

                Game.renderBatch.setShader((ShaderProgram) null);
            }

            // Restores the captured shader. This also covers the case where only back sprites were
            // drawn and the frozen shader is still set.
            if(Game.renderBatch.getShader() != lCurrentShader) {
                Game.renderBatch.setShader(lCurrentShader);
            }
        }

        // Dying Mobs are tinted after the lane Mobs.
        for(int i = 0, n = projectiles.size; i < n; i++) {
            projectiles.get(i).updateTint();
        }
    }

    public static void finishFrame() {
        projectiles.begin();
        // The size is read once after begin, so removals made by updateDying are deferred until
        // end.
        int length = projectiles.size;
        for(int i = 0; i < length; i++) {
            projectiles.get(i).updateDying();
        }
        projectiles.end();
    }

    public static void postRender() {
        int length = projectiles.size;
        for(int i = 0; i < length; i++) {
            projectiles.get(i).syncPosition();
        }
    }

    public static void refreshLanes() {
        fillLanes();
        // The phase only switches to travelling when a lane is on screen, and never during
        // speedQuesting or teleportingOut.
        if(visibleLanes.size != 0  && TravelController.phase != TravelController.TravelPhase.speedQuesting && TravelController.phase != TravelController.TravelPhase.teleportingOut) {
            TravelController.phase = TravelController.TravelPhase.travelling;
        }
    }

    public static void clearAll() {

        // Pending and dying Mobs go back to their pool. Lanes are emptied before being freed to
        // Pools.towers, so no lane keeps references to pooled Mobs.
        for(int i1 = 0, length = pendingMonsters.size; i1 < length; i1++) {
            pendingMonsters.get(i1).returnToPool();
        }

        for(int i = 0, length = projectiles.size; i < length; i++) {
            projectiles.get(i).returnToPool();
        }

        for(int j = 0, length = lanes.size; j < length; j++) {
            lanes.get(j).entities.clear();

            Pools.towers.free(lanes.get(j));
        }

        nullMonster.auras.clear();
        pendingMonsters.clear();
        projectiles.clear();
        lanes.clear();
        visibleLanes.clear();

        // focusLane stays null until rebuildVisibleLanes runs again.
        focusLane = null;
    }

    public static Mob lastMonster() {
        Mob lTemp = nullMonster;

        if(visibleLanes.size == 0) {
            if(lanes.size == 0) {
                lTemp = nullMonster;
            }
            else {
                if(lanes.first().elapsed + Battle.angle > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.first().entities.random();
            }
        }
        else {
            // Picks a random visible lane, then a random Mob in it.
            lTemp = visibleLanes.random().entities.random();
        }

        return lTemp;
    }

    public static void fillLanes() {

        // Nothing is spawned during a tutorial transition or in endLevel. Each advanceTurn call
        // must add a lane or raise previousVolume, otherwise these loops do not end.
        if(!TutorialManager.transitioning) {
            if(!(TravelController.phase == TravelController.TravelPhase.endLevel)) {
                while(lanes.size < maxLanes && GameState.previousVolume <= GameState.profile.steps) {
                    EncounterController.advanceTurn();
                }

                // keep spawning until the last lane reaches the visible area
                if(lanes.size > 0) {
                    while(lanes.peek().elapsed + Battle.angle < com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight && GameState.previousVolume <= GameState.profile.steps) {
                        EncounterController.advanceTurn();
                    }
                }

                rebuildVisibleLanes();
            }
        }
    }

    public static void processMonsters() {

        if(!(focusLane == emptyLane)) {
            if(TravelController.questActive) {
                // The lane is kept aside because refreshLanes rebuilds visibleLanes and reassigns
                // focusLane; release must still reach the lane that was cleared.
                EntityList fromLane = focusLane;

                for(int i = focusLane.entities.size - 1; i >= 0; i--) {
                    focusLane.entities.get(i).startDeath();
                }

                focusLane.entities.clear();
                focusLane.register();

                TurnLoop.advanceStage();

                refreshLanes();

                fromLane.release();
            }
            else {
                // dieSilently removes Mobs from focusLane.entities, so the loop reads from this
                // copy to avoid skipping or misreading entries.
                activeMonsters.clear();
                activeMonsters.addAll(focusLane.entities);

                for(int i = focusLane.entities.size - 1; i >= 0; i--) {
                    Mob lTemp = activeMonsters.get(i);
                    if(lTemp.attackable) {
                        lTemp.mobType.dieSilently(lTemp);
                    }
                }
            }
        }
    }

    public static void updateTargets() {
        targetMonster = null;

        for(int i = lanes.size - 1; i >= 0; i--) {
            lanes.get(i).deactivateAll();
        }

        if(targetMonster != null) {
            if(!targetMonster.attackable) {
                targetMonster = null;
            }
        }

        rebuildVisibleLanes();
    }

    // Pulls all lanes back so the front lane sits at the scroll limit.
    private static void scrollLanes() {

        // Scrolling is skipped when volumeLevel and speedFactor are both 1.
        if(GameState.volumeLevel != 1 || GameState.speedFactor != 1) {
            // Example: elapsed 700, angle 0, halfHeight 400 and scrollMargin 180 give a delta of
            // 120. Every lane is updated by -120, and an unopened active chest is rotated by the
            // same amount.
            float delta = lanes.first().elapsed + Battle.angle - (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + scrollMargin);
            for(int i1 = 0, n = lanes.size; i1 < n; i1++) {
                lanes.get(i1).update(-delta);
            }

            if(ChestEffect.activeChest != null && !ChestEffect.activeChest.opened) {
                ChestEffect.activeChest.rotate(-delta);
            }
        }
    }

    // Collects the leading lanes that are already on screen.
    public static void rebuildVisibleLanes() {
        // Only the leading run of lanes counts. The first lane with elapsed + angle beyond
        // halfHeight stops the scan, even if later lanes are on screen. Afterwards focusLane is
        // emptyLane or the lane from visibleLanes.first(), never null.
        visibleLanes.clear();

        for(int i = 0, n = lanes.size; i < n; i++) {
            if(!(lanes.get(i).elapsed + Battle.angle > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 0)) {
                visibleLanes.add(lanes.get(i));
            }
            else {
                break;
            }
        }

        if(visibleLanes.size == 0) {
            focusLane = emptyLane;
        }
        else {
            focusLane = visibleLanes.first();
        }
    }
}
