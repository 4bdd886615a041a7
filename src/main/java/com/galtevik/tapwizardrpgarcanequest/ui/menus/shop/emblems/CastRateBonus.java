/*
 * Cast-rate emblem: it supplies the label, title, icon and effect text, and its applyBonus runs
 * once per recalcBonuses pass while unlocked.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

/**
 * True Cadence emblem. Its unlocked flag comes from the wizard at SkinsShopScreen.wizardIndices[0].
 */
public class CastRateBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+10% Cast Rate",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // Starting from the reset value, this makes castRateBonus 1.0 + 0.1 = 1.1, matching
        // "+10%".
        BalanceConfig.castRateBonus += 0.1;
    }

    @Override
    public String getTitle(){
        return "True Cadence";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_05;
    }

    @Override
    public String getEffectText(){
        return "+10% Cast Rate";
    }
}
