/*
 * Auto-cast arm: each shoot call counts angle down by 1 during active combat and, on reaching
 * zero, casts a random spell bar slot from the arm's position and grants that slot 1 XP.
 */
package com.galtevik.tapwizardrpgarcanequest.combat;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.RecallBubble;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;

public class ArmSpawner extends ArmBase {
    public static final ArmSpawner INSTANCE = new ArmSpawner();
    public void initialize(){


        angle = 0;
        arm = new SpellCaster();
        arm.sprite.setScale(6f);
        arm.setSpell(Wizard.types[18]);

        view = new RecallBubble();

    }

    public void shoot(){


        // No countdown while combat is off, the level is ending or a quest is active, so the timer
        // pauses rather than resets.
        if(Battle.combatEnabled && TravelController.phase != TravelController.TravelPhase.endLevel && !TravelController.questActive){

            angle-=1;
            if(angle<=0){
                // interval is assigned only in updateInterval: 10 calls between casts at autoLevel
                // 1, otherwise 5.
                angle+=interval;

                SpellSlot s = SpellBar.slots.random();
                s.spellInstance.onEffect(s, null, currentAngle,offset);
                SpellBonuses.accrueSpellXp(s, 1.0);

            }
        }



    }

    public void updateInterval(){
        if(IdleManager.autoLevel ==1){
            interval = 10;
        }else{
            interval = 5;
        }
    }
}
