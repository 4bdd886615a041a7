/*
 * Base store page: a row of slot icons, a side panel for the selected item, and a price button.
 * Subclasses add slots and build currentItem in onSlotSelected. select swaps the item and
 * refreshes the title and price, and layoutSlots animates the slot widths. resume runs the
 * per-frame update, enter and exit draw the back and front layers, and pause frees everything. A
 * purchase goes to a real-money or offerwall flow, or through a confirmation dialog that deducts
 * Runite.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.OfferwallItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.ShopItem;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.TabButton;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ShopScreen extends Scene {

    /**
     * Index of the current selection; previousIndex keeps the one before it so layoutSlots can
     * resize both slots.
     */
    public int selectedIndex;
    public int previousIndex;
    public float pulseTime;
    /**
     * Seconds into the slot resize animation. select resets it and resume adds 1/60 per call, so
     * the animation lasts about 15 calls.
     */
    float animTime = 0;
    public final float animDuration = 0.25f;
    public float slotSpacing = 50;
    public final float slotBaseline = 190;

    /**
     * Only pages that create it show and pulse it; the uses in enter, pause and resume each check
     * for null.
     */
    public TouchSprite bestValueBadge = null;


    public Array<SelectorItem> slots;

    ButtonPanel headerPanel;
    HeaderBar titleBar;
    ButtonPanel sidePanel;
    ButtonPanel backPanel;
    public TabButton priceButton;

    /**
     * Set by the subclass in onSlotSelected. enter, exit, resume and purchase use it without a
     * null check.
     */
    public ShopItem currentItem;

    public ShopScreen(){
        BackgroundSwitcher.openHub("market");
        RuneHud.setModeOne();

        slots = new Array<SelectorItem>(true, 5);
        // Width is 730 + 4 * 50 + 80 = 1010, computed while slotSpacing still holds its default of
        // 50.
        headerPanel = new ButtonPanel(0, 710, 730 + 4 * slotSpacing + 80, 160, ButtonPanel.PanelStyle.translucentRound);
        titleBar = HeaderBar.create("", 560);
        sidePanel = new ButtonPanel(-190, 260, 620, 500, ButtonPanel.PanelStyle.translucentSquare);
        backPanel = new ButtonPanel(0, 275, 1050, 570, ButtonPanel.PanelStyle.translucentRound);
        priceButton = new TabButton(320, 260, 365, 200, GameTextures.UI_Icons_Rune, 5);
        currentItem = null;

        // Static ShopItem center, matching sidePanel's position (-190, 260).
        ShopItem.centerX = -190;
        ShopItem.centerY = 260;
    }

    @Override
     public void enter() {
        // Draw order sets layering: backdrop and header first, then the slots, side panel, price
        // button and the item's back layer, then the badge on top.
        backPanel.draw();
        headerPanel.draw();
        titleBar.tint();
        int size = slots.size;
        for (int i = 0; i < size; i++) {
            slots.get(i).draw();
        }

        sidePanel.draw();
        priceButton.update();
        currentItem.drawBack();

        if (bestValueBadge != null) {
            bestValueBadge.draw(Game.renderBatch);
        }

    }

    public void onSlotSelected(int idx) { }

    public void setTitle(String title) {
        titleBar.drawTextCentered(title, 560);
    }

    @Override
     public void exit() {
        // Front layer drawn over what enter drew: the title text, the price button and the item's
        // front.
        titleBar.font.draw(Game.renderBatch);
        priceButton.render();
        currentItem.drawFront();
    }

    @Override
     public void pause() {
        // After this, slots is empty and currentItem is null, and the drawing and update methods
        // do not check for that.
        if (bestValueBadge != null)
            bestValueBadge.release();
        backPanel.release();
        currentItem.release();
        currentItem = null;
        priceButton.dispose();
        sidePanel.release();
        titleBar.reset();
        headerPanel.release();

        int size = slots.size;
        for (int i = 0; i < size; i++) {
            slots.get(i).dispose();
        }
        slots.clear();
    }

    @Override
     public void resume() {

        if (bestValueBadge != null) {
            animateBestValue();
        }

        if (currentItem.spellCaster != null) {
            currentItem.spellCaster.advanceFrame();
        }

        currentItem.update();

        // On a touch, the first slot whose background reports a hit is selected. Touching the
        // already selected slot does nothing, so its item is not rebuilt.
        if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
            int size = slots.size;
            for (int i = 0; i < size; i++) {
                if (slots.get(i).background.isTouchedUnscaled()) {
                    if (selectedIndex != i) select(i);
                    break;
                }
            }
        }
        priceButton.body.update();
        if (priceButton.body.released) {
            purchase();
        }

        // Lays the row out again only while the resize animation runs; after that the slot sizes
        // stay put.
        if (animTime < animDuration) {
            animTime += 1f / 60;
            layoutSlots();
        }
    }

    public void animateBestValue() {
        // pulseTime cycles from 0 to 4 over 60 calls, and values above 2 are mirrored and halved
        // to 0..1. Example: pulseTime 3 gives 4 - 3 = 1, then 0.5 as the easing input, and the
        // height is 70 plus 30 times the eased value.
        pulseTime += 1f / 15;
        pulseTime %= 4;
        float time = pulseTime > 2 ? 4 - pulseTime : pulseTime;
        time /= 2;
        bestValueBadge.fitHeight(70 + 30 * Easing.cubicOut.interpolate(time, 0, 1, 1));
        bestValueBadge.setPosition(slots.get(1).background.getRight() - 15, 650);
    }

    public void purchase() {
        if (currentItem.validatePurchase()) {
            // Highlighted items skip Runite: sortOrder -1 opens the offerwall, and any other value
            // requests a store purchase by product id.
            if (currentItem.highlighted) {
                if (currentItem.sortOrder == -1) {
                    OfferwallItem.showOffers();
                } else {
                    PurchaseManager.requestPurchase(currentItem.productId);
                }
            } else {
                if (!canAfford()) { //Can't Afford
                    if (GameState.gameActive) {
                        Transition.stop(false, 0, 0.1f);
                        Transition.show("Not Possible!", "You do not have enough Runite!");
                    }
                    return;
                }
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(long result) {
                        // Result 2 is treated as confirmation; any other result closes the dialog
                        // with startOutro.
                        if (result == 2) {
                            String name = currentItem.title;
                            // The title is capped at 12 characters for the spend log; for example
                            // "Bunch of Runite" becomes "Bunch of Run".
                            if (name.length() > 12)
                                name = name.substring(0, 12);
                            StoreFacade.store.logSpend("Shop", name, currentItem.price);
                            GameState.addScore(-currentItem.price);
                            currentItem.grant();
                            RuneHud.updateTexts();
                            // Reselecting the same slot rebuilds the item, so its title and price
                            // refresh after the grant. previousIndex then equals selectedIndex, so
                            // no slot resizes.
                            select(selectedIndex);
                            Transition.show("Yahoo!", "Thank you for your purchase! :-)",null, slots.get(selectedIndex).icon, 240);
                        } else {
                            Transition.startOutro();
                        }
                    }
                };
                Array<String> buttons = new Array<String>(true, 2);
                buttons.add("Cancel");
                buttons.add("Buy!");

                Transition.stop(true, 0, 0.3f);
                Transition.setBackdrop(GameTextures.UI_Icons_Rune);
                // The first four title characters pick a dialog naming the assistant with its next
                // level, which is the IdleManager level plus one. Any other item shows its own
                // title.
                if (currentItem.title.substring(0,4).equals("Knee")) {
                    Transition.show("Confirm Purchase",
                            "You are about to purchase\n\nKnee High Nick - Level " + (IdleManager.idleLevel + 1) + "\n\nfor " +
                                    NumberFormatter.formatDouble(currentItem.price) + "   &", buttons, callback, slots.get(selectedIndex).icon, 240, 240);
                }else if(currentItem.title.substring(0,4).equals("Rand")){
                    Transition.show("Confirm Purchase",
                            "You are about to purchase\n\nRandom Rachel - Level " + (IdleManager.autoLevel + 1) + "\n\nfor " +
                                    NumberFormatter.formatDouble(currentItem.price) + "   &", buttons, callback, slots.get(selectedIndex).icon, 240, 240);
                }else if(currentItem.title.substring(0,4).equals("Imit")){
                    Transition.show("Confirm Purchase",
                            "You are about to purchase\n\nImitating Ivan - Level " + (IdleManager.gatherLevel + 1) + "\n\nfor " +
                                    NumberFormatter.formatDouble(currentItem.price) + "   &", buttons, callback, slots.get(selectedIndex).icon, 240, 240);
                }else {
                    Transition.show("Confirm Purchase",
                            "You are about to purchase\n\n" + currentItem.title + "\n\nfor " +
                                    NumberFormatter.formatDouble(currentItem.price) + "   &", buttons, callback, slots.get(selectedIndex).icon, 240, 240);
                }
            }
        }
    }

    public void refreshPrice() {
        priceButton.setColor(Color.GREEN);
       // Runite-priced items show the formatted price, grayed when the item refuses purchase or
       // canAfford fails. Highlighted items show "$" + sortOrder + ".99" (for example "$4.99"), or
       // "Open!" when sortOrder is -1.
       if (!currentItem.highlighted) {
            priceButton.showText(NumberFormatter.formatDouble(currentItem.price));
            if (!currentItem.canPurchase() || !canAfford()) { //Can't Afford
                priceButton.setColor(Color.GRAY);
            }
        } else {
           if (currentItem.sortOrder != -1) {
               priceButton.showTextCentered("$" + currentItem.sortOrder + ".99");
           } else {
               priceButton.showTextCentered("Open!");
           }
       }
    }

    public boolean canAfford() {
        // A zero scoreRate returns false before the division. Otherwise the check is ceil(1 /
        // scoreRate) >= price; for example, scoreRate 0.5 gives 2, so only prices of 2 or less
        // pass.
        if (GameState.scoreRate == 0) return false;
        double sec = Math.ceil(1d / GameState.scoreRate);
        if (sec < currentItem.price) return false;
        return true;
    }

    public void layoutSlots() {
        // Gap is 50 for fewer than six slots and 30 from six up.
        if (slots.size < 6)
            slotSpacing = 50;
        else
            slotSpacing = 30;
        // p is the animation progress, clamped to 1. The two eased widths are the only sizes that
        // can differ from 135.
        float p = Math.min(animTime / animDuration, 1);
        float curActiveSize = Easing.quadOut.interpolate(p, 190, -55, 1);
        float curInactiveSize = Easing.quadOut.interpolate(p, 135, 55, 1);
        int prev = previousIndex;
        int curr = selectedIndex;
        // When the selection has not changed, only the selected slot takes an eased width. Setting
        // curActiveSize to 135 keeps the row total correct, since prev = -1 matches no slot.
        if (prev == curr) {
            prev = -1;
            curActiveSize = 135;
        }
        // Starts at minus half the row width so the row is centered on x = 0. Example with 5 slots
        // and widths 190 and 135: 4*50 + 3*135 + 190 + 135 = 930, so posX starts at -465.
        float posX = - ((slots.size - 1) * slotSpacing  + ((slots.size - 2) * 135
                + curActiveSize + curInactiveSize)) / 2;


        for (int i = 0; i < slots.size; i++) {
            float width;
            if (i == prev) {
                width = curActiveSize;
            } else if (i == curr) {
                width = curInactiveSize;
            } else {
                width = 135;
            }
            float cx = posX + width / 2;
            if (slots.size == 1) cx = 0;
            slots.get(i).layout(cx, 710, width);
            posX = cx + width / 2 + slotSpacing;
        }
    }

    public void select(int index) {
        // Keeping the old index and resetting animTime starts the resize animation that resume
        // drives.
        previousIndex = selectedIndex;
        selectedIndex = index;
        animTime = 0;

        // The old item is released before onSlotSelected replaces it. The subclass must assign
        // currentItem there, because the title and price are read right after.
        if (currentItem != null)
            currentItem.release();
        onSlotSelected(index);

        setTitle(currentItem.title);
        refreshPrice();
    }

}
