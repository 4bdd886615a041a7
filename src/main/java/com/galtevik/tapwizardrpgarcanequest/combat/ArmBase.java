/*
 * Spell-casting arm that follows the battle view: update fades the bubble, picks the caster's
 * charge or melee sequence by height, and eases angle and height toward targets taken from
 * Battle's offsets. Subclasses reuse angle and interval as a firing countdown.
 */
package com.galtevik.tapwizardrpgarcanequest.combat;

import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.RecallBubble;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;

class ArmBase {
    public float angle;
    public float offset;
    public SpellCaster arm;
    public float currentAngle;
    public float swing = 170;
    public RecallBubble view;
    public float baseAngle = -300;
    public float armOffset = 100;
    public float angleEase = .1f;
    public float offsetEase = .15f;
    public float maxOffset = 150;

    public float interval;

    public void update(){

        view.updateFade();

        if(TravelController.phase!= TravelController.TravelPhase.endLevel){

            // Melee once the arm's height is above the focus lane's elapsed value less armOffset
            // and 180; only the charge/melee pair is swapped, so any other sequence keeps playing.
            if(offset>(MonsterManager.focusLane.elapsed-armOffset-180)){
                if(arm.currentSequence==arm.chargeSequence){
                    arm.setSequence(arm.meleeSequence);
                }
            }else{
                if(arm.currentSequence==arm.meleeSequence){
                    arm.setSequence(arm.chargeSequence);
                }
            }

            arm.updateSimple();
        }else {
            arm.updateSlow();
        }


        if(!Battle.recalling){
            float newAngle = computeTargetAngle();
            // Each call closes 10% of the angle gap and 15% of the gap to the rest height
            // Battle.offsetY - armOffset, e.g. rest 300 and offset 100 eases to 130, which the
            // clamp below then moves to 150.
            currentAngle+= (newAngle-currentAngle)*angleEase;
            offset+=(Battle.offsetY-armOffset-offset)*offsetEase;
            // Keep the arm within maxOffset of its resting height
            if(Battle.offsetY-armOffset-offset>maxOffset){
                offset = Battle.offsetY-armOffset - maxOffset;
            }else if((offset-Battle.offsetY+armOffset)>maxOffset){
                offset = Battle.offsetY-armOffset + maxOffset;
            }
            arm.moveTo(currentAngle, offset);
            view.sprite.setPosition(currentAngle,offset);
        }

    }

    public void setArmPreset(int sphere){
        int oldAnim = 0;
        // Remembers which of the two sequences was active so it can be restored after the spell
        // change; other sequences are not reapplied.
        if(arm.currentSequence==arm.chargeSequence){
            oldAnim = 1;
        }else if(arm.currentSequence==arm.meleeSequence){
            oldAnim = 2;
        }

        arm.setSpell(Wizard.types[sphere]);

        if(oldAnim==1){
            arm.setSequence( arm.chargeSequence);
        }else if(oldAnim==2){
            arm.setSequence( arm.meleeSequence);
        }


    }


    public float computeTargetAngle(){
        // scale is 0.5 at offsetX 0 and 1 at -360 and is squared, so baseAngle -300 gives -342.5
        // and -470; a positive baseAngle mirrors the scale.
        float scale = ((360-Battle.offsetX)/720f);
        if(baseAngle>0){
            scale = 1-scale;
        }
        return baseAngle-(swing*scale*scale);
    }


}
