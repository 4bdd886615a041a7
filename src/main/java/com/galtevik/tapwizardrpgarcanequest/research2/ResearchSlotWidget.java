/*
 * Builds the sprites that picture one dungeon aspect card: a background, a main icon and an effect
 * rune, plus a second loadout icon for loadout2 cards or a loadoutNot overlay for loadout1 cards.
 * Callers construct it from a Card, call resize to scale every sprite from one target width, place
 * to set their centres around the widget's middle, and releaseNodes to hand the sprites over to a
 * shared list; DungeonRun.advanceStage uses exactly this order. After releaseNodes the widget
 * holds no sprite, so resize and place can no longer run on it.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.spawn.Card;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ResearchSlotWidget {
    public TouchSprite backgroundNode;
    public TouchSprite iconNode;
    public TouchSprite runeNode;
    /**
     * Set only for loadout1 cards; placed on the same centre as the main icon.
     */
    public TouchSprite loadoutNotIcon = null;
    /**
     * Set only for loadout2 cards; when present, place uses a three-across layout.
     */
    public TouchSprite secondLoadoutIcon = null;
    /**
     * Filled by resize and read by place.
     */
    public float width;
    Card aspect;

    /**
     * The kind picks the background and decides whether element, slot numbers or effect choose the
     * icon and rune. resize and place need backgroundNode, iconNode and runeNode set, so the
     * card's slots must lie in 0..4 and its element or effect must match a case: a status card
     * with another element, for example, gets no rune.
     */
    public ResearchSlotWidget(Card spellAspect) {
        this.aspect = spellAspect;
        switch (spellAspect.kind) {
            case school:
                this.backgroundNode = TouchSprite.obtainFromRegion(GameTextures.aspectBackA);
                this.iconNode = TouchSprite.obtainFromRegion(spellAspect.element.icon);
                if (spellAspect.effect == Card.Effect.damage) {
                    this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeSpellDmgT);
                } else {
                    this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeCldnBoostT);
                }
                switch (spellAspect.effect) {
                    case damage:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeSpellDmgT);
                        return;
                    case cldn:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeCldnBoostT);
                        return;
                    default:
                        return;
                }
            // loadout2 is the only kind drawn on aspectBackB.
            case loadout2:
                this.backgroundNode = TouchSprite.obtainFromRegion(GameTextures.aspectBackB);
                switch (spellAspect.firstSlot) {
                    case 0:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout1);
                        break;
                    case 1:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout2);
                        break;
                    case 2:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout3);
                        break;
                    case 3:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout4);
                        break;
                    case 4:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout5);
                        break;
                }
                switch (spellAspect.secondSlot) {
                    case 0:
                        this.secondLoadoutIcon = TouchSprite.obtainFromRegion(GameTextures.loadout1);
                        break;
                    case 1:
                        this.secondLoadoutIcon = TouchSprite.obtainFromRegion(GameTextures.loadout2);
                        break;
                    case 2:
                        this.secondLoadoutIcon = TouchSprite.obtainFromRegion(GameTextures.loadout3);
                        break;
                    case 3:
                        this.secondLoadoutIcon = TouchSprite.obtainFromRegion(GameTextures.loadout4);
                        break;
                    case 4:
                        this.secondLoadoutIcon = TouchSprite.obtainFromRegion(GameTextures.loadout5);
                        break;
                }
                switch (spellAspect.effect) {
                    case damage:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeSpellDmgT);
                        return;
                    case cldn:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeCldnBoostT);
                        return;
                    // Inversion and charge runes are chosen only for loadout2 cards here.
                    case inversion:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.exchange);
                        return;
                    case charge:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.charge);
                        return;
                    default:
                        return;
                }
            // Status cards always show statusArrow as the icon; the rune shows the element's
            // status icon.
            case status:
                this.backgroundNode = TouchSprite.obtainFromRegion(GameTextures.aspectBackA);
                this.iconNode = TouchSprite.obtainFromRegion(GameTextures.statusArrow);
                switch (spellAspect.element) {
                    case ice:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.Status_Frozen_Icon_01);
                        return;
                    case light:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.Status_Shocked_Icon_01);
                        return;
                    case fire:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.Status_Burning_Icon_01);
                        return;
                    default:
                        return;
                }
            case loadout1:
                this.backgroundNode = TouchSprite.obtainFromRegion(GameTextures.aspectBackA);
                switch (spellAspect.firstSlot) {
                    case 0:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout1);
                        break;
                    case 1:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout2);
                        break;
                    case 2:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout3);
                        break;
                    case 3:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout4);
                        break;
                    case 4:
                        this.iconNode = TouchSprite.obtainFromRegion(GameTextures.loadout5);
                        break;
                }
                switch (spellAspect.effect) {
                    case damage:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeSpellDmgT);
                        break;
                    case cldn:
                        this.runeNode = TouchSprite.obtainFromRegion(GameTextures.runeCldnBoostT);
                        break;
                }
                // The overlay is added for every loadout1 card, whatever its effect.
                this.loadoutNotIcon = TouchSprite.obtainFromRegion(GameTextures.loadoutNot);
                return;
            default:
                return;
        }
    }

    /**
     * Each sprite gets a share of targetWidth, divided by its own getHeight(): 0.8 for icons, 0.7 for the
     * rune and 0.5 for the overlay. Must run before place, which reads width.
     */
    public float resize(float targetWidth) {
        this.backgroundNode.setScale(targetWidth / this.backgroundNode.getHeight());
        this.iconNode.setScale((0.8f * targetWidth) / this.iconNode.getHeight());
        this.runeNode.setScale((0.7f * targetWidth) / this.runeNode.getHeight());
        if (this.secondLoadoutIcon != null) {
            this.secondLoadoutIcon.setScale((0.8f * targetWidth) / this.secondLoadoutIcon.getHeight());
        }
        if (this.loadoutNotIcon != null) {
            this.loadoutNotIcon.setScale((0.5f * targetWidth) / this.loadoutNotIcon.getHeight());
        }
        // Example: a background with getWidth 100 and getHeight 200 at targetWidth 192 gets scale
        // 0.96, so width is 96.
        this.width = this.backgroundNode.getWidth() * this.backgroundNode.getScaleX();
        return this.width;
    }

    /**
     * baseX is the left edge, since centerX = baseX + width/2. Width 192 at baseX -96 puts the
     * centre at 0, the icon and overlay at -38.4 and the rune at 38.4; with a second icon the
     * offsets widen to ±57.6 and the second icon takes the centre. All sprites share baseY as
     * their vertical centre.
     */
    public float place(float baseX, float baseY) {
        float centerX = (this.width / 2.0f) + baseX;
        this.backgroundNode.setCenter(centerX, baseY);
        if (this.secondLoadoutIcon == null) {
            this.iconNode.setCenter(centerX - (this.width * 0.2f), baseY);
            this.runeNode.setCenter(centerX + (this.width * 0.2f), baseY);
            if (this.loadoutNotIcon != null) {
                this.loadoutNotIcon.setCenter(centerX - (this.width * 0.2f), baseY);
            }
        } else {
            this.iconNode.setCenter(centerX - (this.width * 0.3f), baseY);
            this.secondLoadoutIcon.setCenter(centerX, baseY);
            this.runeNode.setCenter(centerX + (this.width * 0.3f), baseY);
        }
        return this.width;
    }

    /**
     * Appends in draw order (background, icon, rune, then the second icon or overlay), so when the
     * list is drawn in order the background sits underneath. Every field is nulled afterwards, so
     * this widget no longer refers to any of the sprites.
     */
    public void releaseNodes(Array<TouchSprite> sprites) {
        sprites.add(this.backgroundNode);
        sprites.add(this.iconNode);
        sprites.add(this.runeNode);
        if (this.secondLoadoutIcon != null) {
            sprites.add(this.secondLoadoutIcon);
        }
        if (this.loadoutNotIcon != null) {
            sprites.add(this.loadoutNotIcon);
        }
        this.backgroundNode = null;
        this.iconNode = null;
        this.runeNode = null;
        this.secondLoadoutIcon = null;
        this.loadoutNotIcon = null;
    }
}
