/*
 * Lets the player compare a cloud save with the current game, then save or load, and also uploads
 * the current game automatically. checkCloud and autoSave first make sure the store is ready. If
 * it is not, they call restorePurchases and park the next step in StoreManager.pendingRestore.
 * uploadCurrent and checkStatus call requestSync and park their follow-up in
 * StoreManager.pendingPurchase. The follow-ups read the shared cloudData, turn it into cloudCount
 * with parseCount, and compare that with localCount. Nothing here assigns cloudData, so it must
 * already hold the synced text when a follow-up runs.
 */
package com.galtevik.tapwizardrpgarcanequest.extras;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StoreManager;
import com.galtevik.tapwizardrpgarcanequest.save.GameTimer;
import com.galtevik.tapwizardrpgarcanequest.save.SaveImporter;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class CloudSave {
    /**
     * Raw cloud save text. It is parsed for its count by parseCount and handed unchanged to
     * SaveImporter by loadFromCloud.
     */
    public static String cloudData;
    /**
     * Spellstone counts compared by isCloudBehind and isCloudAhead. When they are equal, both
     * comparisons are true.
     */
    public static int cloudCount, localCount;

    // Short data means no save; otherwise the count follows the last '#'.
    public static int parseCount(String data) {
        // Example: text of 100 or more characters ending in "#42" gives 42. A tail that is not an
        // integer throws NumberFormatException, and null data throws NullPointerException.
        return data.length() < 100 ? 0 : Integer.valueOf(data.substring(data.lastIndexOf("#") + 1));
    }

    public static void checkCloud() {
        // Without an internet connection nothing happens, and no message is shown.
        if (StoreFacade.checkInternet()) {
            if (!StoreFacade.store.isStoreReady()) {
                // The status check is stored as the restore callback, so it only starts from the
                // restore flow's dismissal.
                StoreManager.pendingRestore = new ResultCallback() {
                    @Override
                    public void onDismiss() {
                        checkStatus();
                    }
                };
                StoreFacade.store.restorePurchases();
            } else {
                checkStatus();
            }
        }
    }

    public static void autoSave() {
        // Runs only once GameState.infoShown is set and the store reports it is ready to save;
        // otherwise it returns silently.
        if (GameState.infoShown && StoreFacade.store.isReadyToSave()) {
            if (!StoreFacade.store.isStoreReady()) {
                StoreManager.pendingRestore = new ResultCallback() {
                    @Override
                    public void onDismiss() {
                        uploadCurrent();
                    }
                };
                StoreFacade.store.restorePurchases();
            } else {
                uploadCurrent();
            }
        }
    }

    public static void uploadCurrent() {
        // The callback is installed before requestSync so that it is in place whenever the sync
        // reports back.
        StoreManager.pendingPurchase = new ResultCallback() {
            @Override
            public void onDismiss() {
                saveIfNewer();
            }
        };
        StoreFacade.store.requestSync();
    }

    /**
     * Recounts items from the current save through SaveImporter.
     */
    public static void loadLocalCount() {
        localCount = SaveImporter.countItems();
    }

    private static void checkStatus() {
        StoreFacade.store.showMessage("Checking Cloud Save Status...");
        StoreManager.pendingPurchase = new ResultCallback() {
            @Override
            public void onDismiss() {
                showSyncChoice();
            }
        };
        StoreFacade.store.requestSync();
    }

    private static void showSyncChoice() {
        // Both counts are refreshed after the sync so the dialog shows current numbers.
        cloudCount = parseCount(cloudData);
        loadLocalCount();
        Transition.stop(true, 0, 0.5f);
        // Result 2 starts saving, result 1 starts loading, and any other result closes the dialog
        // with the outro.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(long result) {
                if (result == 2) {
                    confirmSave();
                } else if (result == 1) {
                    confirmLoad();
                } else {
                    Transition.startOutro();
                }
            }
        };
        // A count of 0 also covers cloud text shorter than 100 characters, so a tiny cloud file is
        // reported as no save.
        if (cloudCount == 0) {
            Transition.show("Cloud",
                    "\nNo Cloud Save yet!\n",
                    "Save", "Load", callback);
        } else {
            Transition.show("Cloud",
                    "\nSpellstones in the Cloud Save:  " + NumberFormatter.formatDouble(cloudCount)
                            + "\nSpellstones in current Save:  " + NumberFormatter.formatDouble(localCount) + "\n",
                    "Save", "Load", callback);
        }
    }

    private static void confirmSave() {
        // When the cloud count is at most the local one (for example cloud 5, local 7) it saves
        // without asking. Otherwise it warns and offers one SAVE option, which maps to result 1.
        // The outro runs whatever the choice.
        if (isCloudBehind())
            saveToIma();
        else {
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(long result) {
                    if (result == 1) {
                        saveToIma();
                    }
                    Transition.startOutro();
                }
            };
            Array<String> options = new Array<String>(true, 2);
            options.add("SAVE");
            Transition.show("Cloud",
                    "Warning!  The Cloud Save appears to have progressed farther in the game than the Current Game.  " +
                            "Saving now will permanently overwrite the Cloud Save.\n\nAre you sure you would like to save?\n\n",
                    options, callback);
        }
    }

    /**
     * When the cloud count is at least the local one, the cloud save is loaded without asking.
     * Otherwise the player gets a warning with a single LOAD option. With equal counts, both
     * saving and loading skip their warnings.
     */
    private static void confirmLoad() {
        if (cloudCount == 0)
            ;
        else if (isCloudAhead())
            loadFromCloud();
        else {
            Array<String> options = new Array<String>(true, 2);
            options.add("LOAD");
            Transition.show("Cloud",
                    "Warning!  The Current Game appears to have progressed farther in the game than the Cloud Save.  " +
                            "Loading now will permanently overwrite the Current Game.\n\nAre you sure you would like to load?\n\n",
                    options, new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            if (result == 1) {
                                loadFromCloud();
                            }
                            Transition.startOutro();
                        }
                    });
        }
    }

    private static void saveToIma() {
        // The ten-second total works as a throttle: it is zeroed after each upload, so another
        // manual save is refused until it becomes positive again.
        if (GameTimer.tenSecondTotal > 0) {
            StoreFacade.store.uploadSave("IMA Saved Game", SaveImporter.buildExportText(), true);
            GameTimer.tenSecondTotal = 0;
        } else {
            Transition.show("Cloud Save", "Please wait a few seconds before saving again!");
        }
    }

    private static void saveIfNewer() {
        // Silent automatic path: it uploads only when the cloud is not ahead of the local count,
        // and it shows no prompt and no message.
        cloudCount = parseCount(cloudData);
        loadLocalCount();
        if (isCloudBehind()) {
            StoreFacade.store.uploadSave("INP Saved Game", SaveImporter.buildExportText(), true);
        }
    }

    private static boolean isCloudBehind() {
        return cloudCount <= localCount;
    }

    private static boolean isCloudAhead() {
        return cloudCount >= localCount;
    }

    private static void loadFromCloud() {
        // SaveImporter takes its input from the static importText, so that must be set before
        // importSave runs.
        SaveImporter.importText = cloudData;
        SaveImporter.importSave("Load Successful!");
    }
}
