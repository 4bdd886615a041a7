/*
 * Provides the Secret Recipe label, title, icon and effect text shown in the emblem case. Its
 * applyBonus runs from recalcBonuses only when the flag is set.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

/**
 * Secret Recipe emblem. Its unlocked flag comes from the wizard at SkinsShopScreen.wizardIndices[3]. It
 * raises brewingBonus.
 */
public class BrewingBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+25% Brewing Speed",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // With only this emblem unlocked, brewingBonus goes from the reset value 1.0 to 1.25,
        // matching the "+25% Brewing Speed" text.
        BalanceConfig.brewingBonus += 0.25;
    }

    @Override
    public String getTitle(){
        return "Secret Recipe";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_04;
    }

    @Override
    public String getEffectText(){
        return "+25% Brewing Speed";
    }
}
