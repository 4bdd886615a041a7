/*
 * Runs the bottom navigation bar and the slide-up top row: it builds nine buttons, lays them out,
 * animates opening and closing, tints locked features and turns a released touch into a scene
 * change. Indices 0–5 are the bottom row, 6 is the arrow that toggles the top row, and 7–8 sit in
 * the top row. All state is static, so init must run before update, render or any layout call.
 * update is the per-frame entry point: it advances the animation or reads touches, and calls into
 * NavTarget, whose badge flags decide where some bottom buttons lead.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellBook;
import com.galtevik.tapwizardrpgarcanequest.store.item.AssistantBundle;
import com.galtevik.tapwizardrpgarcanequest.store.item.PrecogBundle;
import com.galtevik.tapwizardrpgarcanequest.store.item.StarterBundle;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;

public class NavMenu {
    /**
     * Resting y of the bottom row when closed, set in init as 75 above the bottom edge of the
     * screen.
     */
    public static float baseY;
    public static Array<NavElement> buttons;
    public static float bottomBackingY;
    public static float topScrollY;
    /**
     * True only on the frame a touch goes down over one of the nine buttons, because update clears
     * it at the start of every call.
     */
    public static boolean navTriggered = false;
    public static MenuState state;
    public static TouchSprite bottomBacking;
    public static TouchSprite topScroll;
    /**
     * Seconds since the current open or close animation began, advanced a fixed 1/60 per update
     * call.
     */
    public static float animTime;

    public static void startClosing() {
        if (state == MenuState.closed) return;
        state = MenuState.closing;
        state = MenuState.closing;
        // Resets the arrow and restarts the timer, so a call while already closing starts the
        // close animation again from the beginning.
        buttons.get(6).icon.setRotation(0);
        animTime = 0;
    }

    /**
     * Progress 0 is the closed layout and 1 is the open one. Both rows slide up together by 176
     * times progress: the bottom row sits at baseY - 172 at 0 and baseY + 4 at 1, and the top row
     * goes from baseY to baseY + 176.
     */
    public static void layoutElements(float progress) {
        float s = 176 * (progress - 1);
        float y = baseY + s + 4;
        for (int i = 0; i < 6; i++) {
            // Six slots 180 apart, centred on x = 0: i = 0 gives -450 and i = 5 gives 450.
            buttons.get(i).setPosition(180 * (i - 2.5f), y);
        }
        bottomBacking.setPosition(0, -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + bottomBackingY + s);

        // Top menu
        s = 176 * progress;
        y = baseY + s;

        topScroll.setPosition(-270, -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + topScrollY + s);
        for (int i = 6; i < 9; i++) {
            // Subtracting 6 puts buttons 6–8 in the three leftmost slots, at -450, -270 and -90.
            buttons.get(i).setPosition(180 * (i - 2.5f - 6), y);
        }
    }

    public static void init() {
        NavMenu.navTriggered = false;
        baseY = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 90 - 15;
        NavMenu.state = MenuState.closed;
        // The order of the adds fixes the indices that the rest of the class and NavTarget use.
        buttons = new Array<NavElement>(true, 9);
        buttons.add(new NavElement(GameTextures.UI_Icons_Spellbook));
        buttons.add(new NavElement(GameTextures.UI_Icons_Adventure));
        buttons.add(new NavElement(GameTextures.UI_Icons_Academy));
        buttons.add(new NavElement(GameTextures.UI_Icons_Prestige));
        buttons.add(new NavElement(GameTextures.UI_Icons_Forge));
        buttons.add(new NavElement(GameTextures.UI_Icons_Shop));

        buttons.add(new NavElement(GameTextures.upArrow));

        buttons.peek().icon.fitTo(100);

        buttons.add(new NavElement(GameTextures.UI_Icons_More));
        buttons.add(new NavElement(GameTextures.UI_Icons_Help));

        topScroll = TouchSprite.createFromRegion(Game.atlas.findRegion("UI_Up_Scroll_2"));
        topScroll.setScale(8);
        topScroll.setOriginCenter();
        bottomBacking = TouchSprite.createFromRegion(Game.atlas.findRegion("BottomNavBacking"));
        bottomBacking.setScale(8);
        bottomBacking.setOriginCenter();

        // Puts the vertical centre of the 8x-scaled sprite at half its scaled height below 180;
        // layoutElements and layoutClosed add this to the screen's bottom edge.
        bottomBackingY = -bottomBacking.getHeight() * bottomBacking.getScaleY() / 2 + 180;
        topScrollY = -topScroll.getHeight() * topScroll.getScaleY() / 2 + 180;

        layoutClosed();
        // Must come after the buttons are added, because NavTarget reads buttons 0–8 by index.
        NavTarget.initNavElements();
    }

    public static void update() {
        NavMenu.navTriggered = false;
        NavTarget.updateAnimations();

        if (SceneTransition.state == SceneTransition.State.menu) {
            switch (NavMenu.state) {
                case closing:
                    // Fixed 1/60 step per call, so the 0.25 s animation takes about 15 calls
                    // whatever the real frame rate. After 9 calls animTime is about 0.15 and the
                    // clamped fraction is 0.6.
                    animTime += 0.016666668f;
                    // Same call as the opening branch, but with the arguments 1, -1 in place of 0,
                    // 1. The fraction is clamped at 1, so frames past the end still lay out the
                    // final position.
                    layoutElements(Easing.quadOut.interpolate(Math.min(animTime / 0.25f, 1), 1, -1, 1));
                    if (animTime >= 0.25f) NavMenu.state = MenuState.closed;
                    break;
                case opening:
                    animTime += 0.016666668f;
                    layoutElements(Easing.quadOut.interpolate(Math.min(animTime / 0.25f, 1), 0, 1, 1));
                    if (animTime >= 0.25f) NavMenu.state = MenuState.open;
                    break;
                // Touches are read only when no animation is running; taps that land while opening
                // or closing are ignored.
                case open:
                case closed:
                    if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchUp) {
                        // The arrow, More and Help buttons are checked before the bottom row, and
                        // only in this branch.
                        if (buttons.get(6).backing.isTouched()) {
                            toggleMenu();
                        } else if (buttons.get(7).backing.isTouched()) {
                            SceneManager.showScene("more");
                        } else if (buttons.get(8).backing.isTouched()) {
                            SceneManager.showScene("beastiary");
                        } else {
                            // On release, if any icon was touched, show it.
                            navigateToSelected();
                        }
                    } else if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                        // Set on touch-down so other code can tell on that frame that the touch
                        // started on the bar.
                        navTriggered = isAnyElementTouched();
                    }
                    break;
            }
        } else {
            // Outside the menu transition state the bottom row still responds to release, but the
            // arrow, More and Help buttons do not.
            if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchUp) {
                navigateToSelected();
            }
        }
    }

    /**
     * Checks all nine backings, top row first, and stops at the first hit.
     */
    public static boolean isAnyElementTouched() {
        if (buttons.get(6).backing.isTouched()) return true;
        if (buttons.get(7).backing.isTouched()) return true;
        if (buttons.get(8).backing.isTouched()) return true;

        for (int i = 0; i < 6; i++) {
            if (buttons.get(i).backing.isTouched()) return true;
        }
        return false;
    }

    /**
     * Places only the bottom backing and the bottom six at baseY with no slide offset; the top
     * scroll and buttons 6–8 are left where they were.
     */
    public static void layoutClosed() {
        bottomBacking.setPosition(0, -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + bottomBackingY);
        for (int i = 0; i < 6; i++) {
            buttons.get(i).setPosition(180 * (i - 2.5f), baseY);
        }
    }

    public static void applyRestState() {
        // Jumps straight to the end layout of the current direction: closing snaps to closed and
        // opening snaps to open. The state itself is not changed.
        if (state == MenuState.closed || state == MenuState.closing) layoutElements(0);
        else layoutElements(1);
    }

    public static void render() {
        // The backing is drawn before the icons so the buttons appear on top of it.
        bottomBacking.draw(Game.renderBatch);
        for (int i = 0; i < 6; i++) {
            buttons.get(i).draw();
        }
    }

    /**
     * Draws both backings first, then all nine buttons, so the top row shows over the scroll.
     */
    public static void renderWithTop() {
        bottomBacking.draw(Game.renderBatch);
        topScroll.draw(Game.renderBatch);

        for (int i = 0; i < 9; i++) {
            buttons.get(i).draw();
        }
    }

    public static void updateColors() {

        for (int i = 0; i < 6; i++) {
            // Resets every bottom icon to white first, so a feature that has become unlocked loses
            // its black tint on the next call.
            buttons.get(i).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        }

        // Dim the icons of features that are still locked.
        if (GameState.goalType.ordinal() < TutorialManager.TutorialStage.spellbook.ordinal())
            buttons.get(0).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        if (!TutorialManager.isPastMap()) buttons.get(1).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        if (!TutorialManager.isPastAcademy()) buttons.get(2).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        if (!TutorialManager.isPastObelisk()) buttons.get(3).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        if (!TutorialManager.isPastForge()) buttons.get(4).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        // Buttons 4 and 5 are gated by the same isPastForge check.
        if (!TutorialManager.isPastForge()) buttons.get(5).icon.setColor(com.badlogic.gdx.graphics.Color.BLACK);
    }

    /**
     * Only the first touched button in the bottom row is handled, and the touch is then consumed.
     */
    private static void navigateToSelected() {
        for (int i = 0; i < 6; i++) {
            if (buttons.get(i).backing.isTouched()) {

                if (i == 0) {
                    // With the rank-up badge showing, opens the first spell that has enough xp for
                    // its next rank. This is the same test used by updateRankUpAvailability, and
                    // it skips rank-5 spells until ratingPrompted is set.
                    if (NavTarget.rankUp.navBarElement.visible) {
                        int spellTypesLength = SpellType.spellTypes.length;
                        int j;
                        for (j = 0; j < spellTypesLength; j++) {
                            SpellType spell = SpellType.spellTypes[j];
                            if ((SpellType.spellTypes[j].xp >= Assets.rateAt(spell.mark, spell.rank))
                                    && !(spell.rank == 5 && !GameState.ratingPrompted)) {
                                SpellBook.openSpell(spell);
                                break;
                            }
                        }
                        // j only reaches the length when the loop found no spell, so the fallback
                        // opens the spellbook page for lastLevel: 0, 1, or any other value.
                        if (j == spellTypesLength) {
                            if (GameState.lastLevel == 0) SceneManager.showScene("spellbookFire");
                            else if (GameState.lastLevel == 1) SceneManager.showScene("spellbookIce");
                            else SceneManager.showScene("spellbookLight");
                        }
                    } else {
                        // A locked spellbook returns before resetTouch, so the touch is left
                        // unconsumed.
                        if (!TutorialManager.isPastSpellbook()) return;
                        if (GameState.lastLevel == 0) SceneManager.showScene("spellbookFire");
                        else if (GameState.lastLevel == 1) SceneManager.showScene("spellbookIce");
                        else SceneManager.showScene("spellbookLight");
                    }

                } else if (i == 1) {
                    // The raid badge is turned on by NavTarget.updateAvailability when the run's
                    // time is up.
                    if (NavTarget.raid.navBarElement.visible) {
                        SceneManager.showScene("raid");
                    } else {
                        SceneManager.showScene("wilds");
                    }

                } else if (i == 2) {
                    // Academy
                    SceneManager.showScene("academy");

                } else if (i == 3) {
                    // Holding at least one arcane essence sends this button to a different scene
                    // than the default.
                    if (PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0) {
                        SceneManager.showScene("towerLower");
                    } else {
                        SceneManager.showScene("obelisk");
                    }

                } else if (i == 4) {
                    if (Cauldron.isReadyToCollect()) {
                        SceneManager.showScene("cauldron");
                    } else {
                        SceneManager.showScene("anvil");
                    }

                } else if (i == 5) {
                    // Shop
                    if (StarterBundle.isAvailable() || PrecogBundle.isNotPurchased() || AssistantBundle.isUpgradable()) {
                        SceneManager.showScene("shopDeals");
                    } else {
                        SceneManager.showScene("shopRunite");
                    }

                }

                // Consume the touch.
                com.galtevik.tapwizardrpgarcanequest.ui2.GameState.resetTouch();
                break;
            }
        }
    }

    /**
     * Changes follow closed, opening, open, closing, closed; the two moving states are timed by
     * animTime.
     */
    public static enum MenuState {
        open,
        opening,
        closed,
        closing
    }

    /**
     * Called only from the open and closed branches of update, so any state other than closed here
     * means open.
     */
    private static void toggleMenu() {
        animTime = 0;
        if (state == MenuState.closed) {
            state = MenuState.opening;
            buttons.get(6).icon.setRotation(180);
        } else {
            state = MenuState.closing;
            buttons.get(6).icon.setRotation(0);
        }
        // Consumes the tap so it is not also handled as a press on the bottom row.
        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.resetTouch();
    }
}
