/*
 * Proficient Form emblem: its applyBonus adds 0.1 to the shared XP multiplier. recalcBonuses does
 * not assign this emblem's unlocked flag.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

public class ProficientFormBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+10% XP Rate",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // Starting from the reset value, this makes xpBonus 1.1, matching the "+10% XP Rate" text.
        BalanceConfig.xpBonus += 0.1;
    }

    @Override
    public String getTitle(){
        return "Proficient Form";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_07;
    }

    @Override
    public String getEffectText(){
        return "+10% XP Rate";
    }
}
