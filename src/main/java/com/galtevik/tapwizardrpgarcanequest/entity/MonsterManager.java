package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.e;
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
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenMetrics;

/**
 * Static lane and monster registry. Every list is null until init runs.
 */
public class MonsterManager {

    public static a_2<Mob> activeMonsters;
    public static com.badlogic.gdx.utils.ae<Mob> pendingMonsters;
    public static e<Mob> projectiles;
    public static e<EntityList> lanes;
    public static e<EntityList> visibleLanes;
    public static EntityList focusLane;
    public static EntityList emptyLane;
    /**
     * Stands in for "no monster". Lookups return it instead of null. It is never attackable, sits
     * alone in emptyLane, and ignores attack and hitWithPush.
     */
    public static Mob nullMonster;
    public static Mob targetMonster;
    public static int maxLanes = 3;
    public static BigNumber tempValue = new BigNumber();
    public static a_2<EnemyType> particles;

    private static float scrollMargin;

    /**
     * Negative indices use visible lane 0. Indices at or past the visible count reach into lanes
     * at athreat - visibleLanes.b while that is at most lanes.b - visibleLanes.b. Example: 2
     * visible lanes and 5 lanes, athreat 3 uses lanes.a(1). Past that limit, the last visible lane
     * is used.
     */
    public static Mob monsterAt(int athreat) {
        Mob lTemp = nullMonster;

        if(visibleLanes.b == 0) {
            if(lanes.b == 0) {
                lTemp = nullMonster;
            }
            else {
                // With nothing visible, lanes are first pulled back if they sit beyond halfHeight
                // + scrollMargin (180).
                if(lanes.c().elapsed + Battle.angle > ScreenMetrics.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.c().entities.e();
            }
        }
        else {
            int lLane;

            if(athreat >= visibleLanes.b) {
                if(athreat <= lanes.b - visibleLanes.b) {
                    return lanes.a(athreat - visibleLanes.b).entities.e();
                }
                lLane = visibleLanes.b - 1;
            }
            else if(athreat < 0) {
                lLane = 0;
            }
            else {
                lLane = athreat;
            }

            lTemp = visibleLanes.a(lLane).entities.e();
        }

        return lTemp;

    }

    /**
     * Starts at the mob's recorded lane index and steps one further only if its own lane still
     * holds entities. The result is clamped to the existing lanes.
     */
    public static Mob nextMonster(Mob afromMonster) {
        Mob lTemp;

        if(lanes.b == 0) {
            lTemp = nullMonster;
        }
        else {
            int lLane = afromMonster.mobLevel;

            if(afromMonster.lane.entities.b > 0) {
                lLane++;
            }

            if(lLane >= lanes.b) {
                lLane = lanes.b - 1;
            }
            else if(lLane < 0) {
                lLane = 0;
            }

            lTemp = lanes.a(lLane).entities.e();
        }

        return lTemp;
    }

    /**
     * In a non-empty lane, the offset is dropped one time in four. In an empty lane, only an
     * offset of exactly 1 is dropped.
     */
    public static Mob offsetMonster(Mob athreat, int aoffset) {
        int lLane = athreat.mobLevel;

        if(athreat.lane.entities.b <= 0) {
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
        particles = new a_2<EnemyType>(true, 64);

        scrollMargin = 180;

        EnemyType.init();

        activeMonsters = new a_2<Mob>(true, 16);

        lanes = new e<EntityList>(true, 8);
        visibleLanes = new e<EntityList>(true, 8);
        pendingMonsters = new com.badlogic.gdx.utils.ae<Mob>(false, 64);
        projectiles = new e<Mob>(false, 64);

        // nullMonster and emptyLane reference each other, so both are built together here.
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
        emptyLane.entities.a(nullMonster);
        nullMonster.lane = emptyLane;
        emptyLane.age = 0;
        emptyLane.elapsed = 0;
    }

    /**
     * Runs only outside endLevel, never for emptyLane, and only once the lane has no entities. Its
     * slot goes to speedFactor when it is lanes.c(), otherwise to the lane just before it.
     */
    public static void collapseLane(EntityList lane) {
        if(!(TravelController.phase == TravelController.TravelPhase.endLevel)) {
            if(!(lane == emptyLane)) {
                if(lane.entities.b == 0) {
                    if(lane == lanes.c()) {
                        GameState.speedFactor += lanes.c().slot;
                        lane.register();

                        TurnLoop.advanceStage();

                        refreshLanes();
                    }
                    else {
                        int lPos = lanes.b(lane, true);
                        lanes.a(lPos - 1).slot += lane.slot;
                        lane.register();

                        fillLanes();
                    }
                    // Released only after register and the refill have run.
                    lane.release();

                    CharmPouch.applyPeriodicEffects();
                }
            }
        }
    }

    public static Mob frontMonsterAt(int athreat) {
        Mob lTemp = nullMonster;

        if(visibleLanes.b == 0) {
            if(lanes.b == 0) {
                lTemp = nullMonster;
            }
            else {
                if(lanes.c().elapsed + Battle.angle > ScreenMetrics.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.c().entities.e();
            }
        }
        else if(focusLane.inUse) {
            lTemp = focusLane.entities.e();
        }
        else {
            int lLane;

            if(athreat >= visibleLanes.b) {
                lLane = visibleLanes.b - 1;
            }
            else if(athreat < 0) {
                lLane = 0;
            }
            else {
                lLane = athreat;
            }

            lTemp = visibleLanes.a(lLane).entities.e();
        }

        return lTemp;

    }

    /**
     * Pending mobs are updated from the end of the array captured before the loop. targetMonster
     * is reset every frame.
     */
    public static void update() {
        Mob.frostWaveTimer = 0.0027777778f * DungeonManager.lightBoost * CharmPouch.shockBonus;

        targetMonster = null;

        Mob lCursor;
        Object[] lItems = pendingMonsters.f();
        int length = pendingMonsters.b;
        for(int i = length - 1; i >= 0; i--) {
            lCursor = (Mob) lItems[i];
            lCursor.update();
        }
        pendingMonsters.g();

        //    Active monsters
        if(!(TravelController.phase == TravelController.TravelPhase.speedQuesting)) {
            for(int j = lanes.b - 1; j >= 0; j--) {
                EntityList lTemp = MonsterManager.lanes.a(j);

                lTemp.despawnAll();
            }
        }
        else {
            for(int j = lanes.b - 1; j >= 0; j--) {
                EntityList lLane = MonsterManager.lanes.a(j);

                for(int i = lLane.entities.b - 1; i >= 0; i--) {
                    lLane.entities.a(i).animate();
                }
            }
        }

        if(targetMonster != null) {
            if(!targetMonster.attackable) {
                targetMonster = null;
            }
        }

        rebuildVisibleLanes();
    }

    public static void render() {

        if(Chapter.phase != 0) {
            Chapter.hideSprites();
        }

        // The current shader is saved so the batch ends the effect passes with the shader it
        // started with.
        ShaderProgram lCurrentShader = Game.renderBatch.f();

        for(int j = lanes.b - 1; j >= 0; j--) {
            EntityList lLane = MonsterManager.lanes.a(j);

            for(int i = lLane.entities.b - 1; i >= 0; i--) {
                lLane.entities.a(i).updateTint();
            }
        }

        if(GameState.repeatCount > 0) {

            if(EffectManager.backSprites.b > 0) {
                Game.renderBatch.a(ShaderLoader.frozenShader);
                for(int i = 0, n = EffectManager.backSprites.b; i < n; i++) {
                    EffectManager.backSprites.a(i).a(Game.renderBatch);
                }
            }

            if(EffectManager.frontSprites.b > 0) {
                Game.renderBatch.a(ShaderLoader.shockedShader);
                for(int i = 0, n = EffectManager.frontSprites.b; i < n; i++) {
                    EffectManager.frontSprites.a(i).a(Game.renderBatch);
                }

                Game.renderBatch.a((ShaderProgram) null);
            }

            if(EffectManager.uiSprites.b > 0) {
                Game.renderBatch.a(ShaderLoader.burningShader);
                for(int i = 0, n = EffectManager.uiSprites.b; i < n; i++) {
                    EffectManager.uiSprites.a(i).a(Game.renderBatch);
                }

                Game.renderBatch.a((ShaderProgram) null);
            }

            if(Game.renderBatch.f() != lCurrentShader) {
                Game.renderBatch.a(lCurrentShader);
            }
        }

        for(int i = 0, n = projectiles.b; i < n; i++) {
            projectiles.a(i).updateTint();
        }
    }

    public static void drawOverlay() {
        projectiles.f();
        int length = projectiles.b;
        for(int i = 0; i < length; i++) {
            projectiles.a(i).updateDying();
        }
        projectiles.g();
    }

    public static void postRender() {
        int length = projectiles.b;
        for(int i = 0; i < length; i++) {
            projectiles.a(i).syncPosition();
        }
    }

    public static void refreshLanes() {
        fillLanes();
        if(visibleLanes.b != 0  && TravelController.phase != TravelController.TravelPhase.speedQuesting && TravelController.phase != TravelController.TravelPhase.teleportingOut) {
            TravelController.phase = TravelController.TravelPhase.travelling;
        }
    }

    /**
     * Mobs go back to the pool before their lists are emptied. focusLane stays null until
     * rebuildVisibleLanes runs again, so processMonsters must not run before that.
     */
    public static void clearAll() {

        for(int i1 = 0, length = pendingMonsters.b; i1 < length; i1++) {
            pendingMonsters.a(i1).returnToPool();
        }

        for(int i = 0, length = projectiles.b; i < length; i++) {
            projectiles.a(i).returnToPool();
        }

        for(int j = 0, length = lanes.b; j < length; j++) {
            lanes.a(j).entities.d();

            Pools.towers.a(lanes.a(j));
        }

        nullMonster.auras.d();
        pendingMonsters.d();
        projectiles.d();
        lanes.d();
        visibleLanes.d();

        focusLane = null;
    }

    public static Mob lastMonster() {
        Mob lTemp = nullMonster;

        if(visibleLanes.b == 0) {
            if(lanes.b == 0) {
                lTemp = nullMonster;
            }
            else {
                if(lanes.c().elapsed + Battle.angle > ScreenMetrics.halfHeight + scrollMargin) {
                    scrollLanes();
                }

                lTemp = lanes.c().entities.e();
            }
        }
        else {
            lTemp = visibleLanes.e().entities.e();
        }

        return lTemp;
    }

    public static void fillLanes() {

        if(!TutorialManager.transitioning) {
            if(!(TravelController.phase == TravelController.TravelPhase.endLevel)) {
                // Both loops end only when advanceTurn changes the lane count or the volume
                // condition, so advanceTurn must make progress on each call.
                while(lanes.b < maxLanes && GameState.previousVolume <= GameState.profile.c) {
                    EncounterController.advanceTurn();
                }

                // keep spawning until the last lane reaches the visible area
                if(lanes.b > 0) {
                    while(lanes.b().elapsed + Battle.angle < ScreenMetrics.halfHeight && GameState.previousVolume <= GameState.profile.c) {
                        EncounterController.advanceTurn();
                    }
                }

                rebuildVisibleLanes();
            }
        }
    }

    /**
     * With questActive, the whole focus lane dies and the stage advances. Otherwise each
     * attackable mob in the lane is killed silently.
     */
    public static void processMonsters() {

        if(!(focusLane == emptyLane)) {
            if(TravelController.questActive) {
                // The lane is kept here because refreshLanes rebuilds the visible lanes and can
                // reassign focusLane.
                EntityList fromLane = focusLane;

                for(int i = focusLane.entities.b - 1; i >= 0; i--) {
                    focusLane.entities.a(i).startDeath();
                }

                focusLane.entities.d();
                focusLane.register();

                TurnLoop.advanceStage();

                refreshLanes();

                fromLane.release();
            }
            else {
                activeMonsters.d();
                // The loop walks a copy because dieSilently works on the lane's entity list while
                // the loop runs. The bound is read once, before any mob dies.
                activeMonsters.a(focusLane.entities);

                for(int i = focusLane.entities.b - 1; i >= 0; i--) {
                    Mob lTemp = activeMonsters.a(i);
                    if(lTemp.attackable) {
                        lTemp.mobType.dieSilently(lTemp);
                    }
                }
            }
        }
    }

    public static void updateTargets() {
        targetMonster = null;

        for(int i = lanes.b - 1; i >= 0; i--) {
            lanes.a(i).deactivateAll();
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

        // Example: elapsed 700 with angle 0 against 400 + 180 gives delta 120, so every lane, and
        // an unopened chest, moves by -120. Skipped when volumeLevel and speedFactor are both 1.
        if(GameState.volumeLevel != 1 || GameState.speedFactor != 1) {
            float delta = lanes.c().elapsed + Battle.angle - (ScreenMetrics.halfHeight + scrollMargin);
            for(int i1 = 0, n = lanes.b; i1 < n; i1++) {
                lanes.a(i1).update(-delta);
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
        // emptyLane or the lane from visibleLanes.c(), never null.
        visibleLanes.d();

        for(int i = 0, n = lanes.b; i < n; i++) {
            if(!(lanes.a(i).elapsed + Battle.angle > ScreenMetrics.halfHeight - 0)) {
                visibleLanes.a(lanes.a(i));
            }
            else {
                break;
            }
        }

        if(visibleLanes.b == 0) {
            focusLane = emptyLane;
        }
        else {
            focusLane = visibleLanes.c();
        }
    }
}
