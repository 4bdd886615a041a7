/*
 * Moves saves in and out as text. showImportDialog only stores the pasted text and sets
 * importPending; importSave consumes it later, snapshotting the current save first and reloading
 * that snapshot if parsing or loading throws. Exported text wraps the save string in '#' markers,
 * and importSave treats text without a leading '#' as the legacy format.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class SaveImporter {
	public static String importText;
	public static boolean importPending = false;

	/**
	 * Always returns 0. A nonempty iapSku is reported through onSkuRemoved only after a successful
	 * load, and a save whose parsed version is 0 is rejected before loading.
	 */
	public static int importSave(String iapSku) {
		if (importText.equals("")) {
			importPending = false;
			Transition.showError("Error importing save!\n\nBlank String");
		} else {
			importPending = false;

			// The backup is taken before any parsing, so the catch block can restore the state the
			// player had.
			String backupSave = SaveGame.buildSaveString();
			SaveManager.wasPaused = true;
			SaveManager.isReset = false;

			try {
				// Text without a leading '#' is a legacy save
				if (!importText.substring(0, 1).equals("#")) {
					importLegacySave();
				} else {
					stripSaveMarkers();
					SaveManager.parseSaveData(importText);
					if (SaveManager.saveVersion == 0) {
						showImportError("Errors: saveVersion = 0");
						SaveManager.wasPaused = false;
						return 0;
					} else {
						// After a '#' save loads, recorded purchases are cleared and the store is
						// notified through onBackground.
						SaveManager.loadSaveFrom(SaveManager.saveData, false, false, 0, 0, false);
						PurchaseManager.clearPurchases();
						StoreFacade.store.onBackground();
					}
				}
				if (!iapSku.equals("")) {
					StoreFacade.store.onSkuRemoved(iapSku);
				}
			} catch (Exception error) {
				// The backup is restored through the non-legacy load path with isReset false.
				SaveManager.isReset = false;
				SaveManager.parseSaveData(backupSave);
				SaveManager.loadSaveFrom(SaveManager.saveData, false, false, 0, 0, false);
				showImportError(error.getMessage());
			}
			SaveManager.wasPaused = false;
			SaveManager.isReset = false;
		}
		return 0;
	}
	
	public static String saveHeader() {
		String str = "";
		str += "#";
		str += SaveGame.buildSaveString();
		str += "#";
		return str;
	}


	/**
	 * Unlike saveHeader, appends the item count after the closing '#'. stripSaveMarkers drops
	 * everything after the last '#', so the count is ignored on import; for example '#abc#12'
	 * imports as 'abc'.
	 */
	public static String buildExportText() {
		String saveText = "";
		saveText += "#";
		saveText += SaveGame.buildSaveString();
		saveText += "#";
		saveText += countItems();
		
		return saveText;
	}	

	private static void showImportError(String errorMessage) {
		Transition.showError("Error importing save!\n\n" + errorMessage);

	}

	/**
	 * Sum of quantity over every spell type; 0 when the array is empty.
	 */
	public static int countItems() {
		int itemCount = 0;
		int typeLength = SpellType.spellTypes.length;
		for (int i = 0; i < typeLength; i++) {
			itemCount += SpellType.spellTypes[i].quantity;
		}
		return itemCount;
	}

	public static void showExportDialog() {
		// On desktop the save text is shown prefilled in an input box whose result is ignored;
		// other platforms hand it to the store's onSkuLoaded.
		boolean isDesktop = StoreFacade.store.platform == PlatformStore.Platform.desktop;
		if (isDesktop) {
			Input.TextInputListener listener = new Input.TextInputListener() {
				@Override
				public void input(String text) {
				}

				@Override
				public void canceled() {
				}
			};
			Gdx.input.getTextInput(listener, "Click, Ctrl-A, Ctrl-C to copy.", saveHeader(), "");
		} else {
			StoreFacade.store.onSkuLoaded(saveHeader());
		}
	}

	public static void showImportDialog() {
		Input.TextInputListener importListener = new Input.TextInputListener() {
			@Override
			public void canceled() {
			}

			@Override
			public void input(String text) {
				// Only records the text; the import itself runs when importSave is called later.
				importText = text;
				importPending = true;
			}
		};
		Gdx.input.getTextInput(importListener, "To import an old save, paste the save text here.", "", "Long-press -> Paste");
	}

	private static void importLegacySave() {
		SaveManager.isReset = true;
		SaveManager.parseSaveData(importText);
		SaveManager.loadSaveFrom(SaveManager.saveData, false, false, 0, 0, false);
	}

	/**
	 * Keeps the text strictly between the first and last '#'. With a single '#', lastIndex equals
	 * index and the substring call throws, which importSave's catch turns into an error dialog.
	 */
	private static void stripSaveMarkers() {
		int index;
        int lastIndex;
		index = importText.indexOf("#");
		lastIndex = importText.lastIndexOf("#");
		importText = importText.substring(index + 1, lastIndex);
	}

}
