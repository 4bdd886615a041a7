/*
 * Walks a sprite across the screen to collect field pickups or open the active chest cache.
 * updateSpawning picks a job when idle and the pause has run out; checkHit then moves the sprite
 * each call and, once it passes the target's x, takes the pickup into items or disposes the cache
 * and raises pendingSpawn. render empties both queues onto the field. All state is static;
 * refreshLimits must run to set the limits, which start at 0.
 */
package com.galtevik.tapwizardrpgarcanequest.combat;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.DropEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.promo.NickPromo;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class AssistantManager {

    public static TouchSprite avatar;
    public static float positionX, positionY;
    public static float pauseTimer;
    public static float spawnTimer;
    public static float score;
    public static int direction;
    public static Pickup target;
    public static Array<Entity> items;

    public static int maxSlots;
    public static int maxActive;
    public static int pendingSpawn;


    public static int frameIndex;
    public static int frameTicks;

    // 0 idle, 1 fetching a pickup, 2 carrying, 3 heading for a chest
    public static int state = 0;

    /**
     * Parks the avatar far off screen at x -10000 and starts an empty item list; maxSlots and
     * maxActive are left as they are.
     */
    public static void reset(){
        avatar = TouchSprite.createWhite();

        avatar.setRegion(EffectAnimation.nickEmpty.texs[0]);

        avatar.setScale(7);
        float startHeight = 0;
        avatar.setPosition(-10000,startHeight);

        AssistantManager.state = 0;
        AssistantManager.pauseTimer = 0;

        AssistantManager.spawnTimer = 0;
        AssistantManager.score = 0;
        AssistantManager.pendingSpawn = 0;
        items = new Array<Entity>(false,10);

        AssistantManager.frameIndex = 0;
        AssistantManager.frameTicks = 0;
    };


    public static void render(float offsetX, float offsetY){


        // Each queued entity returns to the field 50 units left of offsetX, height adjusted by
        // Battle.angle; the list is then cleared, so items holds entities only until the next
        // render.
        float off = 50;

        int count = items.size;
        for(int x = 0; x<count ; x++){
            Pickup.placeOnField(items.get(x),offsetX-off,-Battle.angle+offsetY,true);
        }
        items.clear();

        // One pending chest drops at the origin, two drop at x -200 and 200 with random y in [-50,
        // 50]; any other count spawns nothing but is still reset.
        if(pendingSpawn==1){
            new DropEffect(0,0);
        }else if(pendingSpawn==2){
            new DropEffect(-200, MathUtils.random(-50,50));
            new DropEffect(200,MathUtils.random(-50,50));
        }

        pendingSpawn =  0;
    }


    public static void checkHit(){
        // Nothing moves while idle; state 1 tracks the pickup's height and collects it once the
        // sprite passes its x, and if the entity is gone the sprite just walks off screen.
        if(IdleManager.idleLevel==0 || state ==0){
            return;
        }
        if(state ==1){
            animate();
            if(target.entity!=null){
                positionY = target.posY;
                if(((direction==1 && positionX > target.posX) || (direction==-1 && positionX < target.posX))){
                    attach();
                }
            }
        }else if(state ==2){
            animate();
        }

        else if(state == 3){
            animate();


            if(ChestEffect.cacheActive  && !ChestEffect.activeCache.opened){
                positionY = ChestEffect.activeCache.angle + Battle.angle;


                if((direction==1 && positionX > ChestEffect.activeCache.startAngle ) || (direction==-1 && positionX < ChestEffect.activeCache.startAngle )){
                    handleHit();
                }
            }



        }
    }

    private static void handleHit(){
        ChestEffect.activeCache.dispose();

        // Raising pendingSpawn makes the next render spawn the chest drops; state 2 sends the
        // sprite off carrying.
        pendingSpawn++;
        state = 2;
        NickPromo.show();
    }


    private static void attach(){
        // The entity is detached from the pickup before the pickup is disposed and lives on only
        // in items until render places it.
        target.entity.setAlpha(1f);
        items.add( target.entity);
        target.entity = null;
        target.dispose();
        state = 2;
        NickPromo.show();
    }

    public static void updateSpawning(){
        // pauseTimer falls on every call, even during a job; only the value set when the sprite
        // leaves the screen makes state 0 wait.
        pauseTimer--;
        if(state ==0) {
            if (pauseTimer > 0) {
                return;
            }

            // Chests come first: they need pendingSpawn below maxActive (idle level minus one, so
            // none at level 1) and a cache whose angle is under -Battle.angle + halfHeight + 500.
            if (AssistantManager.pendingSpawn < AssistantManager.maxActive && ChestEffect.cacheActive && ChestEffect.activeCache.angle < -Battle.angle + GameState.halfHeight + 500) {
                state = 3;
                pickDirection();
                return;
            }

            if(!(AssistantManager.items.size < AssistantManager.maxSlots)){
                return;
            }

            int dropLength = EffectManager.resources.size;

            // With items below maxSlots, the first collectable pickup lying on the field is
            // chosen.
            for(int x = 0; x<dropLength; x++){
                Pickup p = EffectManager.resources.get(x);
                if(p.target == Pickup.Target.field && p.entity.isCollectable) {
                    state = 1;
                    target = p;
                    pickDirection();

                    return;
                }
            }
        }

    }


    private static void pickDirection(){
        direction = MathUtils.randomSign();
        // Starts 100 past the edge opposite its heading, e.g. halfWidth 360 and direction 1 give x
        // -460; the sprite is flipped when walking right.
        positionX = -(GameState.halfWidth+100)*direction;
        avatar.setRegion(EffectAnimation.nickEmpty.texs[0]);

        if(direction==-1){
            avatar.setFlip(false,false);
        }   else {
            avatar.setFlip(true,false);
        }
    }


    private static void animate(){
        frameTicks++;
        // Frames advance every 5 calls and cycle through 8, using full frames while carrying.
        if(frameTicks==5){
            frameTicks = 0;
            frameIndex++;
            if(frameIndex==8){
                frameIndex = 0;
            }

            if(state ==2){
                avatar.setRegion(EffectAnimation.nickFull.texs[frameIndex]);
            }else{
                avatar.setRegion(EffectAnimation.nickEmpty.texs[frameIndex]);
            }


            if(direction==-1){
                avatar.setFlip(false,false);
            }   else {
                avatar.setFlip(true,false);
            }
        }

        // At 15.833334 per call, crossing from -460 to 460 takes about 59 calls.
        positionX+=15.833334f*direction;
        avatar.setPosition(positionX, positionY-Battle.angle);

        // Off screen on the far side: go idle for a short pause
        if(direction==1 && positionX > GameState.halfWidth+100){
            pauseTimer = 60/2;
            state = 0;
        }else if(direction==-1 && positionX < -GameState.halfWidth-100){
            pauseTimer = 60/2;
            state = 0;

        }
    }

    public static void playIdleSound(){
        if(IdleManager.idleLevel>0 && state >0){
            avatar.draw(Game.renderBatch);
        }

    }


    public  static  void  saveState(){
        // '@'-separated: spawn timer, pending spawns, carried item ids, score
        String content = AssistantManager.spawnTimer+"@";
        content += AssistantManager.pendingSpawn+"@";
        int count = AssistantManager.items.size;
        for(int x = 0; x< count; x++){
            content += AssistantManager.items.get(x).typeId+"@";
        }

        content += AssistantManager.score+"@";
        SaveGame.putEntry("assistant",content);
    }


    public static void refreshLimits(){
        maxSlots = getMaxSlots();
        maxActive = getSlotLimit();
    }



    public static int getMaxSlots(){
        return 5;
    }
    public static int getSlotLimit(){
        return IdleManager.idleLevel -1;
    }
}
