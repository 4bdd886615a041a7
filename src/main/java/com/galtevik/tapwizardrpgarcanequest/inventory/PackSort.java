/*
 * Keeps the pack's three-level sort order in static fields and runs the panel that edits it. init
 * must run first: it sets the default rules and directions, creates the label array, and builds
 * the comparator and the updater that setup relies on. setup fills nine labels, lays out three
 * rows, and installs Transition listeners. Its tick handler maps each touch to a row, swaps rules
 * or flips a direction, then redraws the rows and asks PackInventory to refresh.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

import java.util.Comparator;

public class PackSort {

    /**
     * Centre of the middle row. Row positions and touch bands are both measured from it, so
     * changing it moves both together.
     */
    public static float panelTop = 480f;

    public static float rowHeight = 75f;

    /**
     * Rule ids held by the 1st, 2nd and 3rd positions: 1 is Name, 2 is Quality and 3 is Quantity.
     * The touch handler only swaps pairs, so they stay a permutation of 1..3.
     */
    public static int firstRule, secondRule, thirdRule;

    /**
     * Directions belong to rule ids, not to positions: firstDir always applies to rule 1, so
     * moving a rule keeps its direction. +1 means ascending and -1 descending.
     */
    public static int firstDir, thirdDir, secondDir;

    public static Comparator<RuneInstance> comparator;

    public static void init() {
        firstRule = 1;
        secondRule = 2;
        thirdRule = 3;
        firstDir = 1;
        thirdDir = -1;
        secondDir = 1;
        slots = new Array<>(false, 9);
        // Groups items by category (typeId & 3), lowest category first. Category 1 sorts by name
        // ignoring case and ignores the rules. Other categories try each rule in turn until one
        // differs; with the defaults, equal titles fall through to stage ascending and then level
        // descending.
        comparator = new Comparator() {
            public int compareItems(RuneInstance first, RuneInstance second) {
                int re;
                int type1 = first.rune.typeId & 3;
                int type2 = second.rune.typeId & 3;
                if (type1 != type2) {
                    re = type1 - type2;
                } else {
                    if (type1 == 1) {
                        re = first.rune.getName().compareToIgnoreCase(second.rune.getName());
                    } else {
                        re = compareByRule(first, second, firstRule);
                        if (re == 0) {
                            re = compareByRule(first, second, secondRule);
                            if (re == 0) {
                                re = compareByRule(first, second, thirdRule);
                            }
                        }
                    }
                }
                return re;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((RuneInstance) o1, (RuneInstance) o2);
            }
        };
        // showHelp passes this with the help text, so a result from that dialog rebuilds the
        // options panel through setup.
        updater = new ResultCallback() {
            @Override
            public void onResult(long result) {
                PackSort.setup();
            }
        };
    }

    public static Array<PooledLabel> slots;

    /**
     * Fills slots offset*3 to offset*3+2 with the position label, the rule name and that rule's
     * direction. A rule id outside 1..3 leaves the last two labels empty.
     */
    private static void setRow(String name, float y, int rule, int offset) {
        PooledLabel zero = slots.get(offset * 3);
        PooledLabel one = slots.get(offset * 3 + 1);
        PooledLabel two = slots.get(offset * 3 + 2);
        zero.addLine(name, -375f, y, 1);
        if (rule == 1) {
            one.addLine("Name", -50f, y, 1);
            two.addLine(dirName(firstDir), 300f, y, 1);
        } else  if (rule == 2) {
            one.addLine("Quality", -50f, y, 1);
            two.addLine(dirName(secondDir), 300f, y, 1);
        } else if (rule == 3) {
            one.addLine("Quantity", -50f, y, 1);
            two.addLine(dirName(thirdDir), 300f, y, 1);
        }
    }

    /**
     * The raw difference is multiplied by the rule's direction. For example, stages 2 and 4 with
     * secondDir -1 give (2-4)*-1 = 2, so the higher stage comes first.
     */
    private static int compareByRule(RuneInstance r1, RuneInstance r2, int rule) {
        return rule == 1 ? r1.rune.getTitle().compareToIgnoreCase(r2.rune.getTitle()) * firstDir
                : rule == 2 ? (r1.rune.stage - r2.rune.stage) * secondDir : (r1.level - r2.level) * thirdDir;
    }

    public static void showHelp() {
        Transition.stop(false, 200f, 0);
        Transition.show("Pack Sort Options", "Items in the pack are first separated by item type: Misc. Item, Basic Rune," +
                " and Combat Rune.  Items in each category are then sorted by the following three rules, in order.\n\n" +
                "Tap a rule name to change its position.\nTap Ascending/Descending to toggle the sort direction of that rule.", updater);
    }

    private static void toggleDir(int index) {
        if (index == 1) {
            firstDir *= -1;
        } else if (index == 2) {
            secondDir *= -1;
        } else if (index == 3) {
            thirdDir *= -1;
        }
    }

    private static String dirName(int dir) {
        return dir > 0 ? "Ascending" : "Descending";
    }

    /**
     * Rows run top to bottom at panelTop+rowHeight, panelTop and panelTop-rowHeight. With the
     * defaults that is 555, 480 and 405, the centres of the touch bands.
     */
    private static void layoutRows() {
        float ty = panelTop + rowHeight * 2f - rowHeight;
        setRow("1st", ty, firstRule, 0);
        ty -= rowHeight;
        setRow("2nd", ty, secondRule, 1);
        ty -= rowHeight;
        setRow("3rd", ty, thirdRule, 2);
    }

    public static ResultCallback updater;

    /**
     * Appends nine labels, so slots matches setRow's indexes only if clearSlots has already
     * emptied it.
     */
    public static void setup() {
        Transition.transitionTime = 520f;
        Transition.outroListener = new ResultCallback() {
            @Override
            public void onDismiss() {

            }
        };
        Transition.hideListener = new ResultCallback() {
            @Override
            public void onDismiss() {
                PackSort.refreshSlots();
            }
        };
        Transition.pendingTask = new ResultCallback() {
            @Override
            public void onDismiss() {
                PackSort.clearSlots();
            }
        };
        for (int n = 0; n < 9; ++n) {
            slots.add(PooledLabel.createMedium());
        }
        layoutRows();
        Transition.show("Pack Sort Options", "\n\n\n\n\n");
        Transition.tickListener = new ResultCallback() {
            @Override
            public void onResult(long result) {
                // Bands are half-open, so a touch exactly on a border goes to the row above. A
                // touch outside all bands closes the panel without relayout.
                if (GameState.touchDown) {
                    int rule = -1;
                    if (GameState.cameraY < panelTop + rowHeight * 1.5f &&
                            GameState.cameraY >= panelTop + rowHeight * 0.5f) {
                        rule = 1;
                    } else if (GameState.cameraY < panelTop + rowHeight * 0.5f &&
                            GameState.cameraY >= panelTop + rowHeight * -0.5f) {
                        rule = 2;
                    } else if (GameState.cameraY < panelTop + rowHeight * -0.5f &&
                            GameState.cameraY >= panelTop + rowHeight * -1.5f) {
                        rule = 3;
                    }
                    if (rule == -1) {
                        Transition.startOutro();
                        return;
                    }
                    // The right side of a row toggles direction, the left side moves the rule.
                    if (GameState.cameraX > 100f) {
                        if (rule == 1) {
                            toggleDir(firstRule);
                        } else if (rule == 2) {
                            toggleDir(secondRule);
                        } else if (rule == 3) {
                            toggleDir(thirdRule);
                        }
                    } else {
                        // Left taps swap row 1 with 2, row 2 with 3, and row 3 with 1. For
                        // example, Name, Quality, Quantity becomes Quantity, Quality, Name after
                        // tapping row 3.
                        if (rule == 1) {
                            int s = secondRule;
                            secondRule = firstRule;
                            firstRule = s;
                        } else if (rule == 2) {
                            int s = thirdRule;
                            thirdRule = secondRule;
                            secondRule = s;
                        } else if (rule == 3) {
                            int s = firstRule;
                            firstRule = thirdRule;
                            thirdRule = s;
                        }
                    }
                    layoutRows();
                    PackInventory.refreshLayout();
                }
            }
        };
    }

    /**
     * Installed as the pendingTask. It releases each label before emptying the array.
     */
    private static void clearSlots() {
        for (int n = 0, size = slots.size; n < size; ++n) {
            slots.get(n).release();
        }
        slots.clear();
    }

    private static void refreshSlots() {
        for (int n = 0, size = slots.size; n < size; ++n) {
            slots.get(n).draw(Game.renderBatch);
        }
    }
}
