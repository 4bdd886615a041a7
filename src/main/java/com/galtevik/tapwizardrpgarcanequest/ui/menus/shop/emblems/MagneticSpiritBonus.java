/*
 * Offline-gains emblem: it adds 0.25 to offlineBonus, which it shares with Rigid Dominion and
 * Rising Force. Its label uses the power icon.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

/**
 * Magnetic Spirit emblem. Its unlocked flag comes from the wizard at SkinsShopScreen.wizardIndices[4].
 */
public class MagneticSpiritBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        // This label text differs from getEffectText; populate builds its dialog from
        // getEffectText, not from this label.
        ml.setTextWithIcon("+25% Offline  &  Gains", GameTextures.UI_Icons_Power,1000f,true);
        return ml;
    }

    @Override
    public void applyBonus(){
        // All three offline emblems unlocked give 1.0 + 0.25 + 0.25 + 0.5 = 2.0; this one alone
        // gives 1.25.
        BalanceConfig.offlineBonus += 0.25;
    }

    @Override
    public String getTitle(){
        return "Magnetic Spirit";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_01;
    }

    @Override
    public String getEffectText(){
        return "+25% Offline Power Gains";
    }
}
