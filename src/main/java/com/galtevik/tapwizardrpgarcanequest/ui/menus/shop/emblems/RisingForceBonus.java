/*
 * Rising Force emblem: the largest offline bonus, adding 0.5 to offlineBonus. It is first in the
 * items order, so it is listed first when unlocked. recalcBonuses does not assign its flag.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;

public class RisingForceBonus extends BalanceConfig{

    @Override
    public MarkupLabel createLabel(int labelWidth){
        MarkupLabel ml = new MarkupLabel(labelWidth);
        // Same icon label form as the other offline emblems, with "+50%".
        ml.setTextWithIcon("+50% Offline  &  Gains",GameTextures.UI_Icons_Power,1000f,true);
        return ml;
    }

    @Override
    public void applyBonus(){
        // Alone this gives offlineBonus 1.5; together with both +0.25 emblems it gives 2.0.
        BalanceConfig.offlineBonus += 0.5;
    }

    @Override
    public String getTitle(){
        return "Rising Force";
    }

    @Override
    public TextureRegion getIcon(){
        return GameTextures.Mage_Insignia_10;
    }

    @Override
    public String getEffectText(){
        return "+50% Offline Power Gains";
    }
}
