/*
 * Assistant shop page with three slots, one per assistant upgrade. The constructor adds the slot
 * icons, then select(0) builds the first upgrade item and layoutSlots places the row.
 * onSlotSelected turns a slot position into a fresh upgrade object.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.IvanUpgrade;
import com.galtevik.tapwizardrpgarcanequest.store.item.NickUpgrade;
import com.galtevik.tapwizardrpgarcanequest.store.item.RachelUpgrade;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class AssistantsShopScreen extends ShopScreen {

    public AssistantsShopScreen() {
        super();
        name = "shopAssistants";

        ScreenHost.showMessage("Assistants");

        // Slot order must match the index checks in onSlotSelected: 0 NickUpgrade, 1
        // RachelUpgrade, 2 IvanUpgrade.
        slots.add(new SelectorItem(EffectAnimation.nickFull.texs[0], 5, 0));
        slots.add(new SelectorItem(Wizard.types[18].walkAnim[0], 4, 6));
        slots.add(new SelectorItem(Wizard.types[19].walkAnim[0], 5, 6));

        select(0);
        layoutSlots();
    }

    @Override
    public void onSlotSelected(int idx) {
        if (idx == 0) {
            currentItem = new NickUpgrade();
        } else if (idx == 1) {
            currentItem = new RachelUpgrade();
        } else if (idx == 2) {
            currentItem = new IvanUpgrade();
        }
    }

}
