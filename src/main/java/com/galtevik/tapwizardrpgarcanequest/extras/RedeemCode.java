/*
 * Reads a code the player pastes in, checks it, grants its reward once, and keeps a list of used
 * codes in the save. promptForCode leads to tryRedeem, which calls applyCode. Any exception inside
 * applyCode is reported as "Invalid Code!"; such exceptions come from bad Base64, a decoded string
 * that is too short, or fields that are not numbers. loadUsedCodes must run before applyCode,
 * because applyCode queries usedCodes. saveUsedCodes writes the list back under the same "codes"
 * key.
 */
package com.galtevik.tapwizardrpgarcanequest.extras;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class RedeemCode {
    /**
     * Holds the typed text at first. For encoded codes it is then replaced by the decoded string,
     * and that decoded string is what usedCodes records.
     */
    public static String code;
    public static boolean processing = false;
    /**
     * Maximum age, in hours, between the code's issue hour and now.
     */
    public static int expiryHours = 36;
    /**
     * The low 16 bits, used to build the checksum.
     */
    public static long idMask = 65535;
    /**
     * The low 20 bits of GameState.nextRefresh, which form the player id that per-player codes
     * must match.
     */
    public static long idMask2 = 1048575;

    public static void promptForCode() {
        Input.TextInputListener listener = new Input.TextInputListener() {
            @Override
            public void input(String text) {
                code = text;
                tryRedeem();
            }

            @Override
            public void canceled() {
            }
        };
        // The input dialog is asynchronous: redemption starts from the listener's callback, and
        // cancelling does nothing.
        Gdx.input.getTextInput(listener, "Paste a Code given to you here!", "", "Long-press -> Paste");
    }

    public static void tryRedeem() {
        try {
            applyCode();
        } catch (Exception ex) {
            Logger.logText(" code fail");
            Transition.showError("Invalid Code!");
        }
    }

    public static Array<String> usedCodes;

    public static void loadUsedCodes() {
        usedCodes = new Array<String>();
        // Rebuilt from scratch on every call. It stays empty unless the "codes" entry passes the
        // version check, and then one entry is read for each current field.
        if (SaveManager.isSaveVersionValid("codes")) {
            for (int i = 0; i < SaveManager.currentFields.length; i++) {
                usedCodes.add(SaveManager.nextField());
            }
        }
    }

    public static void applyCode() {
        processing = false;
        String reward = "";
        // The literal code skips decoding and expiry and is only checked against the used list.
        // The literal text itself is what gets recorded.
        if (code.equals("Yahoo!")) {
            if (!usedCodes.contains(code, false)) {
                PackInventory.addItem((Entity) new Item(Item.ItemType.rawStone, new BigNumber(1.0)));
                reward = "1 Raw Spellstone";
            } else {
                Logger.logText(" code already used");
                Transition.showError("Code already used!");
                return;
            }
        } else {
            // Keeps the text between the first and last '$'. With no '$' the substring end is -1,
            // and with a single '$' the start lies past the end. Both throw, which tryRedeem
            // reports as an invalid code.
            int start = code.indexOf("$");
            int end = code.lastIndexOf("$");
            code = code.substring(start + 1, end);
            // The current time in whole hours minus a fixed offset. It is compared directly
            // against the decoded issue hour.
            long now = GameClock.getCurrentTime() / 1000 / 3600 - 400000;
            StringBuilder sb = new StringBuilder();
            sb.append(code);
            // Pads with '=' up to a multiple of 4 before Base64 decoding; for example, 22
            // characters get 2 signs. The pad length is always 1 to 3.
            if (sb.length() % 4 != 0) {
                String equalSigns = "";
                int n = 4 - sb.length() % 4;
                for (int i = 0; i < n; i++) {
                    equalSigns += "=";
                }
                sb.append(equalSigns);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(com.badlogic.gdx.utils.Base64Coder.decodeString(sb.toString()));
            code = sb2.toString();
            // The decoded digits interleave the issue hour, the reward id and a checksum.
            String rr = "";
            String rrr = "";
            String rrrr = "";
            String temp = "";
            // The first 16 characters are dealt out in turn: indices 0,4,8,12 go to temp, 1,5,9,13
            // to rrr, 2,6,10,14 to rr, and 3,7,11,15 to rrrr. Indices 16, 17 and 18 are then
            // appended to temp, rrr and rrrr. That leaves rr with 4 digits and the others with 5.
            // A decoded string shorter than 19 characters throws.
            for (int i = 0; i < 4; i++) {
                temp += code.charAt(i * 4);
                rrr += code.charAt(i * 4 + 1);
                rr += code.charAt(i * 4 + 2);
                rrrr += code.charAt(i * 4 + 3);
            }
            for (int i = 0; i < 1; i++) {
                temp += code.charAt(i * 3 + 16);
                rrr += code.charAt(i * 3 + 16 + 1);
                rrrr += code.charAt(i * 3 + 16 + 2);
            }
            // Longer decoded strings carry a 7-character player id at indices 19 to 25. This is
            // compared with the masked nextRefresh, which is raised to at least 1000000; for
            // example, 52345 becomes "1052345". A length of 24 or 25 throws in substring.
            if (code.length() > 23) {
                String idRaw = code.substring(19, 26);
                long userId = GameState.nextRefresh & idMask2;
                if (userId < 1000000) {
                    userId += 1000000;
                }
                String userIdString = userId + "";
                if (!idRaw.equals(userIdString)) {
                    Logger.logText(" wrong id");
                    Transition.showError("This Code was not meant for you!");
                    return;
                }
            }
            // Long.valueOf throws on any non-digit, which ends up as an invalid code.
            long raw = Long.valueOf(rrr);
            long rawPiece = Long.valueOf(rr);
            // The checksum is the bitwise complement of the issue hour, masked to 16 bits and
            // raised to at least 10000 so it always has five digits; for example, 4321 becomes
            // 14321. It must match rrrr exactly as text.
            long rsum = (raw ^ 0xffffffffffffffffL) & idMask;
            if (rsum < 10000) {
                rsum += 10000;
            }
            String rrsum = rsum + "";
            if (!rrsum.equals(rrrr)) {
                Logger.logText(" invalid code");
                Transition.showError("Invalid Code!");
                return;
            }
            // An issue hour later than now is rejected. So is an age above expiryHours: with 36,
            // an age of 36 hours passes and 37 is expired.
            if (now - raw < 0) {
                Logger.logText(" invalid code");
                Transition.showError("Invalid Code!");
                return;
            }
            if (now - raw > expiryHours) {
                Logger.logText(" code expired");
                Transition.showError("Code expired!");
                return;
            }

            Logger.logText(" valid code");
            // The duplicate check uses the decoded string, so the same decoded string is refused
            // however it was padded or wrapped. rawPiece selects the reward.
            if (!usedCodes.contains(code, false)) {
                switch ((int) rawPiece) {
                    case 1221:
                        GameState.addScore(100);
                        reward = "100 Runite";
                        break;
                    case 6431:
                        GameState.addScore(200);
                        reward = "200 Runite";
                        break;
                    case 2672:
                        GameState.addScore(300);
                        reward = "300 Runite";
                        break;
                    case 6833:
                        GameState.addScore(400);
                        reward = "400 Runite";
                        break;
                    case 3197:
                        GameState.addScore(500);
                        reward = "500 Runite";
                        break;
                    case 25:
                        GameState.addScore(600);
                        reward = "600 Runite";
                        break;
                    case 7573:
                        GameState.addScore(700);
                        reward = "700 Runite";
                        break;
                    case 9324:
                        GameState.addScore(800);
                        reward = "800 Runite";
                        break;
                    case 3749:
                        GameState.addScore(900);
                        reward = "900 Runite";
                        break;
                    case 4525:
                        GameState.addScore(1000);
                        reward = "1000 Runite";
                        break;
                    case 9601:
                        PackInventory.addItem((Entity) new Item(Item.ItemType.rawStone, new BigNumber(1.0)));
                        reward = "1 Raw Spellstone";
                        break;
                    case 5731:
                        reward = "Precog Bonus Activated, and Skin Unlocked!";
                        // Unlocks Wizard type 13 as a starter, and adds an avatar-change orb only
                        // if the pack holds none.
                        Wizard.types[13].starter = true;
                        if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0) {
                            PackInventory.addNewItem(new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Logger.logText(" code already used");
                Transition.showError("Code already used!");
                return;
            }
        }
        // The code counts as used from here on. It persists only once saveUsedCodes writes the
        // list.
        usedCodes.add(code);
        Logger.logText("   code success");
        Transition.stop(false, 0, .25f);
        Transition.show("Yahoo!", "Code Success!\n\nYou Received:\n\n" + reward);
    }

    public static void saveUsedCodes() {
        // Each entry is followed by '@', so ["A","B"] is stored as "A@B@" and an empty list as "".
        int n = usedCodes.size;
        String temp = "";
        for (int i = 0; i < n; i++) {
            temp += usedCodes.get(i) + "@";
        }
        SaveGame.putEntry("codes", temp);
    }
}
