/*
 * Ancient Legacy emblem: it provides the wisdom label, title, icon and effect text, and its
 * applyBonus adds 0.5 to the shared wisdom multiplier. recalcBonuses does not assign this emblem's
 * unlocked flag.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

public class AncientLegacyBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+50% Wisdom Generation",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // With only this emblem unlocked, wisdomBonus goes from the reset value 1.0 to 1.5, which
        // matches the "+50%" text.
        BalanceConfig.wisdomBonus += 0.5;
    }

    @Override
    public String getTitle(){
        return "Ancient Legacy";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_08;
    }

    @Override
    public String getEffectText(){
        return "+50% Wisdom Generation";
    }
}
