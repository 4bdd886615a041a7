/*
 * Research emblem: it supplies its label, title, icon and effect text for the emblem case, and its
 * applyBonus runs during recalcBonuses while unlocked.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

/**
 * Code Breaker emblem. Its unlocked flag comes from the wizard at SkinsShopScreen.wizardIndices[1].
 */
public class CodeBreakerBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+25% Research Rate",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // Starting from the reset value, this makes researchBonus 1.25 if no other emblem changes
        // it, matching "+25% Research Rate".
        BalanceConfig.researchBonus += 0.25;
    }

    @Override
    public String getTitle(){
        return "Code Breaker";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_03;
    }

    @Override
    public String getEffectText(){
        return "+25% Research Rate";
    }
}
