/*
 * Reclamation emblem: it supplies its label, title, icon and effect text, and its applyBonus runs
 * during recalcBonuses whenever the flag is set.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

/**
 * Kinetic Will emblem. Its unlocked flag comes from the wizard at SkinsShopScreen.wizardIndices[2].
 */
public class KineticWillBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        ml.setText("+25% Reclamation Rate",1000f);
        return ml;
    }

    @Override
    public void applyBonus(){
        // Starting from the reset value, this makes reclamationBonus 1.25, since no other emblem
        // shown adds to it.
        BalanceConfig.reclamationBonus += 0.25;
    }

    @Override
    public String getTitle(){
        return "Kinetic Will";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_02;
    }

    @Override
    public String getEffectText(){
        return "+25% Reclamation Rate";
    }
}
