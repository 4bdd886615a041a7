/*
 * Timed drain arm: tick counts angle down at a rate set by gather level and, on reaching zero,
 * fires the effect of spell bar slot 4 from the arm's current position.
 */
package com.galtevik.tapwizardrpgarcanequest.combat;

import com.galtevik.tapwizardrpgarcanequest.wizard.RecallBubble;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;

public class ArmDrain extends ArmBase{
    public static final ArmDrain INSTANCE = new ArmDrain();
    public static void updateRates(){
        // Level 1 drains .25 per delay unit and level 2 drains .5; any other level stops the
        // countdown.
        if(IdleManager.gatherLevel==1){
            dragRate = .25d;
            boostRate = .1f;
        }else if(IdleManager.gatherLevel==2){
            dragRate = .5d;
            boostRate = .2f;
        }else{
            dragRate = 0;
            boostRate = 0;
        }
    }

    public static double dragRate, boostRate;
    public void tick(double delay){
        angle-=dragRate*delay;
        if(angle<=0){
            // Adding the cooldown keeps any overshoot, e.g. -0.3 with cooldown 10 leaves 9.7;
            // since initialize starts angle at 0, the first tick fires at once.
            angle += SpellBar.slots.get(4).fullCooldown;
            SpellSlot slot = SpellBar.slots.get(4);
            slot.spellInstance.onEffect(slot, null, currentAngle,offset);
        }
    }

    public void initialize(){

        angle = 0;
        arm = new SpellCaster();
        arm.sprite.setScale(6f);
        arm.setSpell( Wizard.types[19]);
        interval = 10;
        boostRate = 0;
        view = new RecallBubble();
    }
}
