/*
 * Preserving Glow emblem: its applyBonus adds 0.5 to the float charm duration multiplier.
 * recalcBonuses does not assign this emblem's unlocked flag.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

public class CharmDurationBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+50% Charm Duration",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // charmDurationBonus is a float, so the compound assignment narrows the double 0.5; the
        // reset value 1.0f becomes 1.5f.
        BalanceConfig.charmDurationBonus += 0.5;
    }

    @Override
    public String getTitle(){
        return "Preserving Glow";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_09;
    }

    @Override
    public String getEffectText(){
        return "+50% Charm Duration";
    }
}
