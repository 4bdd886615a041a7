/*
 * Static store for the navigation bar, holding the active hub's tabs, the selected tab, a
 * speech-bubble caption and a spell caster. update polls touches and fires a tab's callback, then
 * steps a 0.4 grow animation in which the selected tab scales from 160 to 224 while the previous
 * one shrinks back. init must run before any other method, because it creates the array, bubble
 * and caster.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.SpeechBubble;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class Menus {

    // Manage a set of menu tabs that control top level navigation in the game

    public static String currentHub;
    public static Array<MenuTab> menus;
    public static int selectedIndex;
    public static int previousIndex;
    public static int mapIndex;
    public static float animProgress;
    public static SpeechBubble bubble;
    public static SpellCaster caster;
    public static boolean active;

    public static void init() {
        currentHub = "";
        menus = new Array<>(true, 8);
        animProgress = 0.4f;
        // -1 marks no selection, and reset returns both indices to it.
        selectedIndex = -1;
        previousIndex = -1;
        bubble = new SpeechBubble("", 0, -59, 1500, 90,
                3, 2);
        caster = new SpellCaster();
    }

    public static void showMenu(int index) {
        active = true;
        // With both indices on the same tab, updateAnimation scales only that tab, straight to the
        // full 224.
        previousIndex = index;
        selectedIndex = index;
        animProgress = 0.4f;
        updateAnimation();
    }

    public static void setBubbleText(String text) {
        bubble.setText(text);
    }

    public static void update() {

        if (!active)
            return;

        if (GameState.touchDown) {
            for (int i = 0, n = menus.size; i < n; i++) {
                // Every tab name needs at least four characters for the substring check below.
                // Tapping the selected tab again does nothing unless its name starts with "spel".
                if (menus.get(i).backing.isTouchedUnscaled()) {

                    // Ignore taps on the selected tab (except spellbook tabs) and while the pack is open

                    if (selectedIndex == i && !menus.get(i).name.substring(0, 4).equals("spel"))
                        break;
                    if (PackInventory.packOpen)
                        break;

                    // If we found a tap call onto the scene it represents

                    menus.get(i).callback.onDismiss();

                    break;

                }
            }
        }

        // Trigger the button animation

        if (animProgress < 0.4f) {
            // Adds 1/60 per call, so a full animation from 0 takes 24 calls.
            animProgress += 0.016666666666667f;
            updateAnimation();
        }



    }

    public static void selectMenu(int index) {

        // Handle the initial trivial selection

        if (previousIndex == -1) {
            // The first selection after reset skips the animation and shows the tab at full size
            // at once.
            showMenu(index);
            return;
        }

        previousIndex = selectedIndex;
        selectedIndex = index;
        animProgress = 0;

    }

    public static void drawBack() {
        if (!active)
            return;
        bubble.update();
        for (int i = 0, n = menus.size; i < n; i++)
            menus.get(i).tint();
    }

    public static void drawFront() {
        if (active)
            bubble.render();
    }

    public static void reset() {
        currentHub = "";
        selectedIndex = -1;
        previousIndex = -1;
        animProgress = 0.4f;
        for (int i = 0, n = menus.size; i < n; i++)
            menus.get(i).release();
        menus.clear();
    }

    public static void focusCurrent() {

        String name = SceneManager.currentScene.name;

        for (int i = 0, n = menus.size; i < n; i++) {
            // Selects the tab named after the current scene unless it is already selected; if no
            // tab matches, the selection stays as it is.
            if (menus.get(i).name.equals(name)) {
                if (selectedIndex != i)
                    selectMenu(i);
                break;
            }
        }

    }

    public static void positionCaster() {
        MenuTab tab = menus.get(mapIndex);
        float size = tab.backing.getWidth();
        // A tab grown to 224 gives scale 1.4, so the caster sits 70 right of and 28 below the
        // tab's position with sprite scale 5.6.
        float scale = size / 160f;
        caster.sprite.setOriginCenter();
        caster.moveTo(tab.x + 50 * scale, tab.y - 20 * scale);
        caster.updateSimple();
        caster.sprite.setScale(4 * scale);
        caster.spriteOffset = 4 * scale;
    }

    private static void updateAnimation() {

        // Progress is clamped to 0..1 before easing, and quadOut makes the size change fast at
        // first and slow near the end.
        float alpha = Math.max(0, Math.min(animProgress / 0.4f, 1));
        float alphaClamped = Easing.quadOut.interpolate(alpha, 0, 1, 1);

        // Grow the selected tab and shrink the previous one

        menus.get(previousIndex).setScale((1 - alphaClamped) * 64 + 160);
        // The selected tab is applied last, so when both indices match the tab ends at the
        // selected size.
        menus.get(selectedIndex).setScale(alphaClamped * 64 + 160);

    }

}
