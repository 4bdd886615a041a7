/*
 * Holds the emblem catalogue and the static multipliers that emblems produce. init fills items
 * with the shared emblem instances and calls recalcBonuses, which resets every multiplier to 1.0,
 * sets six unlocked flags from wizard starter flags and lets each unlocked emblem add its share
 * through applyBonus. openEmblemCase lists the unlocked emblems by title, and its result callback
 * reopens the list by effect text through reopenEmblemCase. Both go through populate, which
 * rebuilds the CharmPouch sprite list and dialog strings that the following dialog calls receive.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.store.SkinsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class BalanceConfig {
    /**
     * Assigned only in init and null before that, so recalcBonuses and populate need init to have
     * run first.
     */
    public static Array<BalanceConfig> items;

    /**
     * A float, unlike the double multipliers below; recalcBonuses resets it to 1.0f.
     */
    public static float charmDurationBonus;

    /**
     * Each multiplier is reset to 1.0 and then raised by additions, for example 1.0 + 0.25 + 0.25
     * + 0.5 = 2.0 for offlineBonus when all three offline emblems are unlocked.
     */
    public static double wisdomBonus;
    public static double xpBonus;
    public static double castRateBonus;
    public static double reclamationBonus;
    public static double researchBonus;
    public static double offlineBonus;
    public static double brewingBonus;

    /**
     * There is one shared instance per emblem, and the field names differ from the class names:
     * trueCadence is a CastRateBonus, preservingGlow a CharmDurationBonus and secretRecipe a
     * BrewingBonus.
     */
    public static BalanceConfig risingForce = new RisingForceBonus();
    public static BalanceConfig magneticSpirit = new MagneticSpiritBonus();
    public static BalanceConfig rigidDominion = new RigidDominionBonus();
    public static BalanceConfig proficientForm = new ProficientFormBonus();
    public static BalanceConfig trueCadence = new CastRateBonus();
    public static BalanceConfig ancientLegacy = new AncientLegacyBonus();
    public static BalanceConfig preservingGlow = new CharmDurationBonus();
    public static BalanceConfig codeBreaker = new CodeBreakerBonus();
    public static BalanceConfig kineticWill = new KineticWillBonus();
    public static BalanceConfig secretRecipe = new BrewingBonus();

    /**
     * Only unlocked entries are applied by recalcBonuses and listed by populate.
     */
    public boolean unlocked;

    public static void init(){
        // Ordered array with initial capacity 12 for the ten entries; this order is the order
        // populate lists emblems in.
        items = new Array<>(true,12);

        items.add(risingForce);
        items.add(preservingGlow);
        items.add(ancientLegacy);
        items.add(proficientForm);
        items.add(trueCadence);
        items.add(codeBreaker);
        items.add(kineticWill);
        items.add(secretRecipe);
        items.add(magneticSpirit);
        items.add(rigidDominion);

        // Called here so the multipliers and unlocked flags are set as soon as init returns.
        recalcBonuses();
    }

    /**
     * The base methods return neutral values: an empty label, no bonus, an empty title, a null
     * icon and the text "bonus". Each emblem subclass shown overrides all five.
     */
    public MarkupLabel createLabel(int labelWidth){
        return new MarkupLabel(labelWidth);
    }

    public void applyBonus(){

    }

    public String getTitle(){
        return "";
    }

    public TextureRegion getIcon(){
        return null;
    }

    public String getEffectText(){
        return "bonus";
    }

    /**
     * Collects the unlocked emblems in items order and then rebuilds the dialog text. When counter
     * is 1 it also rebuilds the icon sprites; any other value only switches the text to effect
     * lines. startingYPos shifts the sprite column vertically.
     */
    private static void populate(float startingYPos, final int counter){
        Array<BalanceConfig> unlockedItems = new Array<>(true,10);
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).unlocked) unlockedItems.add(items.get(i));
        }

        // mode 1 lists emblem titles with their icons on both sides, otherwise effect texts
        if (counter == 1){
            // Each old sprite is released before the list is cleared, pairing with the
            // obtainFromRegion calls below.
            for (int i = 0; i < CharmPouch.displaySprites.size; i++) {
                CharmPouch.displaySprites.get(i).release();
            }
            CharmPouch.displaySprites.clear();

            float characterSpacing = 80f;
            float fakeWidth = characterSpacing * unlockedItems.size;
            // Example with 4 unlocked and startingYPos -40: fakeWidth is 320, effectYOff is -40 -
            // 160 - 84 = -284, and the rows sit at y 36, -44, -124 and -204.
            float effectYOff = startingYPos - fakeWidth / 2f - 84;
            for (int i = 0; i < unlockedItems.size; i++) {
                TouchSprite spriteLeft =  TouchSprite.obtainFromRegion(unlockedItems.get(i).getIcon());
                // Scales each icon to 72 units high whatever its region size; a region 144 high
                // gets scale 0.5.
                spriteLeft.setScale(72f / spriteLeft.getHeight());
                spriteLeft.setOriginCenter();
                // Row y drops 80 per index, so the first unlocked emblem sits highest; its
                // mirrored copy goes at x +384.
                spriteLeft.setPosition(-384f,(unlockedItems.size - i) * characterSpacing + effectYOff);
                CharmPouch.displaySprites.add(spriteLeft);
                TouchSprite spriteRight =  TouchSprite.obtainFromRegion(unlockedItems.get(i).getIcon());
                spriteRight.setScale(72f / spriteRight.getHeight());
                spriteRight.setOriginCenter();
                spriteRight.setPosition( 384f,(unlockedItems.size - i) * characterSpacing + effectYOff);
                CharmPouch.displaySprites.add(spriteRight);
            }
        }

        // All three strings are rebuilt from empty on each call, so text from the other mode never
        // carries over. With nothing unlocked they stay empty.
        CharmPouch.dialogNames = "";
        CharmPouch.dialogSpacer = "";
        CharmPouch.dialogValues = "";

        for (int i = 0; i < unlockedItems.size; i++) {

            // The first entry gets one leading newline and each later entry gets two, which leaves
            // a blank line between entries. Spacer and values hold only matching newlines, so they
            // keep the same line count as names.
            if(i != 0) {
                CharmPouch.dialogSpacer += "\n\n";
                CharmPouch.dialogValues += "\n\n";

                if(counter==1) CharmPouch.dialogNames += "\n\n" + unlockedItems.get(i).getTitle();
                else CharmPouch.dialogNames += "\n\n" + unlockedItems.get(i).getEffectText();
            }
            else {
                CharmPouch.dialogSpacer += "\n";
                CharmPouch.dialogValues += "\n";

                if(counter==1) CharmPouch.dialogNames += "\n" + unlockedItems.get(i).getTitle();
                else CharmPouch.dialogNames += "\n" + unlockedItems.get(i).getEffectText();
            }
        }
    }

    /**
     * Resets all eight multipliers before applying, so repeated calls never stack bonuses.
     */
    public static void recalcBonuses(){
        offlineBonus = 1.0;
        charmDurationBonus = 1.0f;
        wisdomBonus = 1.0;
        xpBonus = 1.0;
        castRateBonus = 1.0;
        researchBonus = 1.0;
        reclamationBonus = 1.0;
        brewingBonus = 1.0;

        // Only these six flags are set here, each from the starter flag of the wizard at
        // SkinsShopScreen.wizardIndices 0 to 5. The other four keep their current value.
        trueCadence.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[0]].starter;
        codeBreaker.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[1]].starter;
        kineticWill.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[2]].starter;
        secretRecipe.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[3]].starter;
        magneticSpirit.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[4]].starter;
        rigidDominion.unlocked = Wizard.types[SkinsShopScreen.wizardIndices[5]].starter;

        boolean unlockedAny = false;

        // Each unlocked emblem adds its fixed amount to one multiplier.
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).unlocked) {
                items.get(i).applyBonus();
                unlockedAny = true;
            }
        }

        // If any emblem is unlocked, the pack gets one emblem item when it has none. The count
        // check keeps repeated recalculations from adding duplicates.
        if(unlockedAny){
            if (PackInventory.countOfType(Item.ItemType.emblemItem) == 0)
                PackInventory.addItem((Entity) new Item(Item.ItemType.emblemItem, new BigNumber(1.0)));
        }

        // Runs only after every multiplier has been rebuilt.
        InsightManager.updateWisdomRate();
    }

    /**
     * Opens the case in title mode (counter 1, sprites based at -40). Its result callback then
     * switches to effect mode.
     */
    public static void openEmblemCase(){
        Transition.reset();
        Transition.stop(true,0f,0.1f);

        populate(-40,1);

        // populate has to run before this, because these calls receive the CharmPouch strings it
        // just rebuilt.
        Transition.show("Emblem Case", CharmPouch.dialogNames, new ResultCallback() { @Override public void onResult(long result){ reopenEmblemCase(); }});
        DialogManager.showChoiceDialog(CharmPouch.dialogSpacer,CharmPouch.dialogValues);
        DialogManager.pendingMainMenu = true;
    }

    /**
     * Effect-text mode based at -50. It leaves CharmPouch.displaySprites alone, so the icons from
     * the title pass remain in that list. It passes no callback, so the cycle ends here.
     */
    private static void reopenEmblemCase(){
        populate(-50,2);

        Transition.show("Emblem Case", CharmPouch.dialogNames);
        DialogManager.showChoiceDialog(CharmPouch.dialogSpacer,CharmPouch.dialogValues);
        DialogManager.pendingMainMenu = true;
    }
}
