/*
 * Spawns one short-lived poison bubble sprite that adds itself to EffectManager.batchEffects when
 * constructed and is then driven by per-frame update and draw calls. Each update drifts it upward
 * with a sideways sine sway and fades it. Once half a second of ticks has passed, it releases its
 * sprite and removes itself from that list.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class PoisonBubble extends Effect{

    /**
     * MathUtils.random(0,2) is inclusive, so any of the three bubble sizes can be chosen. The
     * offsets are random integers in the given ranges, later applied relative to the battle
     * origin.
     */
    int variant = com.badlogic.gdx.math.MathUtils.random(0,2);
    float age;
    float offsetX =  com.badlogic.gdx.math.MathUtils.random(-60,60);
    float offsetY =  com.badlogic.gdx.math.MathUtils.random(-60,20);
    float riseSpeed;
    float wobbleAmplitude;
    float wobblePeriod;
    float phase;



    public PoisonBubble(){

        if (variant==0){
            sprite = TouchSprite.createFromRegion(GameTextures.Poison_Bubble_Big);
            riseSpeed = com.badlogic.gdx.math.MathUtils.random(2,4);
            // An amplitude of 0 is possible and gives a straight rise; the random sign on the
            // period only flips which way the sway starts.
            wobbleAmplitude =  com.badlogic.gdx.math.MathUtils.random(-3,3);
            wobblePeriod =  com.badlogic.gdx.math.MathUtils.randomSign()*com.badlogic.gdx.math.MathUtils.random(8f,10f);
        }else if(variant==1){
            sprite = TouchSprite.createFromRegion(GameTextures.Poison_Bubble_Mid);
            riseSpeed =  com.badlogic.gdx.math.MathUtils.random(3,6);
            wobbleAmplitude =  com.badlogic.gdx.math.MathUtils.random(-3,3);
            wobblePeriod =  com.badlogic.gdx.math.MathUtils.randomSign()*com.badlogic.gdx.math.MathUtils.random(8f,10f);

        }else{
            sprite = TouchSprite.createFromRegion(GameTextures.Poison_Bubble_Small);
            riseSpeed =  com.badlogic.gdx.math.MathUtils.random(3,6);
            wobbleAmplitude =  com.badlogic.gdx.math.MathUtils.random(-3,3);
            wobblePeriod =  com.badlogic.gdx.math.MathUtils.randomSign()*com.badlogic.gdx.math.MathUtils.random(8f,10f);
        }
        age =0;
        // A random starting phase keeps bubbles spawned together from swaying in step.
        phase = com.badlogic.gdx.math.MathUtils.random(0,1000);
        sprite.setScale(7f);
        sprite.setPosition(offsetX, offsetY);
        EffectManager.batchEffects.add(this);
    }

    @Override
    public void draw(){
        sprite.draw(Game.renderBatch);
    }

    @Override
    public void dispose() {
        sprite.release();
        // Removal is by identity, so only this instance leaves the list.
        EffectManager.batchEffects.removeValue(this, true);
    }

    @Override
    public void update(){
        // Each call counts as one sixtieth of a second, so the bubble lives about 30 updates
        // whatever the real frame time is.
        age+=1/60f;
        // sideways wobble while rising, fading out over half a second
        offsetX+= wobbleAmplitude*com.badlogic.gdx.math.MathUtils.sinDeg((age+phase)*360f/ wobblePeriod);
        offsetY+=riseSpeed;
        if (age>=0.5f){
            dispose();
        }else{
            // Alpha falls linearly from 1 to 0; for example, at age 0.25 it is 1 - 0.25/0.5 = 0.5.
            float alpha = 1-age/0.5f;
            sprite.setAlpha(alpha);
            sprite.setPosition(Battle.offsetX +offsetX,  Battle.offsetY +offsetY);
        }
    }
}
