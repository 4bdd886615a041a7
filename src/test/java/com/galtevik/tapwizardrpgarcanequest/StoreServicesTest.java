/*
 * Drives the store and options screens with taps and checks what reaches Android through
 * Robolectric shadows: started intents, the clipboard, toasts, alert dialogs, shared preferences
 * and logs. Billing answers through the static BillingClient.paymentSheet, a function from product
 * id to paid or not, which the After method sets back to unpaid while also emptying the
 * attribution SDK's stored data. Helpers open the shop and the options screen, pick a dialog
 * choice by its label, close messages and type into the platform text input; screen coordinates
 * such as (0, 290) or (-350, 290) are the buttons the tests use there.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.save.GameTimer;
import com.galtevik.tapwizardrpgarcanequest.save.SaveImporter;
import com.galtevik.tapwizardrpgarcanequest.store.ShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreBase;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

/**
 * The store's outside services from a tap in the game: billing (which answers unpaid), the links
 * and the support e-mail, export and import and redeem codes through the text input, the cloud
 * save, and a deep link's attribution.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreServicesTest {

	/** Nobody pays again, and the attribution SDK (one a process) forgets the deep links. */
	@After
	public void restore() throws ReflectiveOperationException {
		// Every product id now answers false, so no later test gets a payment it did not set up.
		BillingClient.paymentSheet = productId -> false;
		// attributionData is private, so reflection reads it from the singleton and the map is
		// cleared in place.
		Field data = AppsFlyerLib.class.getDeclaredField("attributionData");
		data.setAccessible(true);
		((Map<?, ?>) data.get(AppsFlyerLib.getInstance())).clear();
	}

	@Test
	public void aRealMoneyRunitePackEndsUnpaidWithTheGamesMessage() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		int runite = GameState.pointsTotal;
		ShopScreen shop = openRuniteShop(game);
		game.tap(shop.priceButton.body.centerX, shop.priceButton.body.centerY);
		game.frames(30);
		assertEquals("Purchase cancelled!", DialogManager.bodyText);
		// Nothing changes: Runite stays, the manager is ready again, and the purchase count in the
		// store's preferences stays 0.
		assertEquals(runite, GameState.pointsTotal);
		assertEquals(PurchaseManager.PurchaseState.readyForPurchase, PurchaseManager.state);
		assertEquals(0, game.activity.getSharedPreferences(StoreBase.iapSaveKey, Context.MODE_PRIVATE).getInt("numPurchases", 0));
	}

	@Test
	public void aPaidRunitePackIsRecordedAndFulfilledByTheGame() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		BillingClient.paymentSheet = productId -> true;
		int runite = GameState.pointsTotal;
		ShopScreen shop = openRuniteShop(game);
		game.tap(shop.priceButton.body.centerX, shop.priceButton.body.centerY);
		game.frames(30);
		assertEquals("Purchase Complete!", DialogManager.titleText);
		// The Bunch of Runite pays 500 Runite and one Change Avatar Orb.
		assertEquals(runite + 500, GameState.pointsTotal);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.changeAvatarOrb));
		android.content.SharedPreferences records = game.activity.getSharedPreferences(StoreBase.iapSaveKey, Context.MODE_PRIVATE);
		// Purchases are recorded under numbered keys, the first as "sku 0" and "fulfilled 0".
		assertEquals(1, records.getInt("numPurchases", 0));
		assertEquals("com.galtevik.twr.runite1", records.getString("sku 0", null));
		assertTrue(records.getBoolean("fulfilled 0", false));
	}

	@Test
	public void offlineThePurchaseTheLinksAndTheCloudAreRefused() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		// A null active network makes the device look offline to the game.
		shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShopScreen shop = openRuniteShop(game);
		game.tap(shop.priceButton.body.centerX, shop.priceButton.body.centerY);
		game.frames(30);
		assertEquals("No Internet!", DialogManager.bodyText);
		assertEquals(PurchaseManager.PurchaseState.readyForPurchase, PurchaseManager.state);
		openOptions(game);
		// (-200, 495) is the rate link; offline it starts no activity.
		game.tap(-200, 495);
		assertEquals("No Internet Connection!", DialogManager.bodyText);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		dismiss(game);
		// (0, 290) is the cloud save button, which is refused offline as well.
		game.tap(0, 290);
		game.frames(30);
		assertEquals("No Internet Connection!", DialogManager.bodyText);
	}

	@Test
	public void theRateAndStoreLinksAndTheSupportMailOpenTheirApps() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		openOptions(game);
		// (-200, 495) opens the rate page and (200, 495) the store page, both as ACTION_VIEW
		// intents.
		game.tap(-200, 495);
		Intent rate = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(StoreBase.androidRateUrl, rate.getDataString());
		game.tap(200, 495);
		assertEquals(StoreBase.androidStoreUrl, shadowOf(game.activity).getNextStartedActivity().getDataString());
		// Hub 8 then menu 3 reaches the archives, where (0, 700) offers the support mail.
		game.openHub(8);
		game.tap(Menus.menus.get(3).backing);
		game.frames(60);
		assertEquals("archives", SceneManager.currentScene.name);
		game.tap(0, 700);
		choose(game, "Email");
		Intent mail = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@studio.example", mail.getDataString());
	}

	@Test
	public void anExportedSaveComesBackThroughTheImportTextInput() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		openOptions(game);
		// (-350, 290) offers both Export and Import.
		game.tap(-350, 290);
		choose(game, "Export");
		ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String exported = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// An export is wrapped in '#' at both ends.
		assertTrue(exported.startsWith("#") && exported.endsWith("#"));
		int runite = GameState.pointsTotal;
		// 300 Runite earned after the export must vanish once the export is imported.
		GameState.addScore(300);
		importText(game, exported);
		assertEquals(runite, GameState.pointsTotal);
		assertEquals("Import Successful!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBlankOrBrokenImportTextIsRefusedAndTheGameKept() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		openOptions(game);
		// The 300 are added before the count is read, so a refused import must leave them in
		// place.
		GameState.addScore(300);
		int runite = GameState.pointsTotal;
		importText(game, "");
		assertEquals("Error importing save!\n\nBlank String", DialogManager.bodyText);
		// A blank text is refused before any import is pending.
		assertFalse(SaveImporter.importPending);
		dismiss(game);
		// A text wrapped like an export but not a valid one is still refused with the same
		// opening.
		importText(game, "#AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA#");
		assertTrue(DialogManager.bodyText.startsWith("Error importing save!"));
		assertEquals(runite, GameState.pointsTotal);
	}

	@Test
	public void aRedeemCodeIsTypedInAndPaysOnce() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		openOptions(game);
		// Starts from the stones already held, so the check is on the one stone the code pays.
		int stones = PackInventory.countOfType(Item.ItemType.rawStone);
		redeem(game, "Yahoo!");
		assertEquals("Code Success!\n\nYou Received:\n\n1 Raw Spellstone", DialogManager.bodyText);
		assertEquals(stones + 1, PackInventory.countOfType(Item.ItemType.rawStone));
		dismiss(game);
		// The same code is refused a second time and an empty one is invalid; the stone count
		// stays one above the start.
		redeem(game, "Yahoo!");
		assertEquals("Code already used!", DialogManager.bodyText);
		dismiss(game);
		redeem(game, "");
		assertEquals("Invalid Code!", DialogManager.bodyText);
		assertEquals(stones + 1, PackInventory.countOfType(Item.ItemType.rawStone));
	}

	@Test
	public void aCloudSaveComesBackOnLoadAndASecondSaveWaits() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		openOptions(game);
		// Waits up to 700 frames for GameTimer.tenSecondTotal to pass 0; the result is not
		// checked.
		game.framesUntil(() -> GameTimer.tenSecondTotal > 0, 700);
		game.tap(0, 290);
		choose(game, "Save");
		// The first save finds no earlier cloud save and writes one as cloud/save under the app's
		// files directory.
		assertEquals("\nNo Cloud Save yet!\n", DialogManager.bodyText);
		assertTrue(new File(game.activity.getFilesDir(), "cloud/save").exists());
		dismiss(game);
		int runite = GameState.pointsTotal;
		GameState.addScore(300);
		game.tap(0, 290);
		choose(game, "Save");
		// A second save straight after is refused, so the cloud keeps the Runite from before the
		// 300.
		assertEquals("Please wait a few seconds before saving again!", DialogManager.bodyText);
		dismiss(game);
		game.tap(0, 290);
		choose(game, "Load");
		// Loading brings the count back to its value before the 300.
		assertEquals(runite, GameState.pointsTotal);
		assertEquals("Load Successful!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeepLinksDataIsStoredForAttributionAndABrokenLinkReported() throws Exception {
		GameDriver game = GameDriver.start();
		game.frames(10);
		// The query's parameters end up as JSON pairs in the "appsflyer-data" preferences under
		// deeplinkAttribution.
		openLink(game, "tapwizard://open?media_source=forum&campaign=spring");
		String stored = game.activity.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", "");
		assertTrue(stored, stored.contains("\"media_source\":\"forum\"") && stored.contains("\"campaign\":\"spring\""));
		// A mailto link is no deep link, and the Attribution log tag gets a message starting "Not
		// a deep link".
		openLink(game, "mailto:friend@studio.example");
		assertTrue(ShadowLog.getLogsForTag("Attribution").stream().anyMatch(log -> log.msg.startsWith("Not a deep link")));
	}

	/** The Shop's Runite tab, with the Bunch of Runite selected. */
	private static ShopScreen openRuniteShop(GameDriver game) {
		// Hub 5 then menu 1 opens the shop; its slot 4 is the Bunch of Runite.
		game.openHub(5);
		game.tap(Menus.menus.get(1).backing);
		game.frames(60);
		ShopScreen shop = (ShopScreen) SceneManager.currentScene;
		game.tap(shop.slots.get(4).background);
		game.frames(30);
		return shop;
	}

	/** The Options menu, through the Map, the arrow and the More button. */
	private static void openOptions(GameDriver game) {
		game.openTopRow(1, 7);
		// The scene named more is the options screen the other helpers tap on.
		assertEquals("more", SceneManager.currentScene.name);
	}

	/** Taps a dialog's button once the dialog takes input. */
	private static void choose(GameDriver game, String label) {
		// Up to 120 frames for the transition to stand still, then 45 more; choices are matched
		// with equals, and an unknown label gives -1, so the entry lookup throws.
		game.framesUntil(() -> Transition.phase == Transition.Phase.still, 120);
		game.frames(45);
		game.tap(DialogManager.entries.get(DialogManager.choices.indexOf(label, false)).shadowSprite.background);
		game.frames(30);
	}

	/** Closes the message on screen with a tap beside it. */
	private static void dismiss(GameDriver game) {
		game.frames(45);
		game.tap(0, -400);
		game.frames(60);
	}

	/** Types into the text input on screen and presses OK. */
	private static void type(GameDriver game, String text) {
		game.frames(5);
		// The text input is a platform AlertDialog holding an EditText; the latest one shown is
		// the one filled in.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(text);
		// Clicking the positive button submits the text as OK would.
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.frames(30);
	}

	private static void importText(GameDriver game, String text) {
		game.tap(-350, 290);
		choose(game, "Import");
		type(game, text);
	}

	private static void redeem(GameDriver game, String code) {
		// (350, 290) offers the redeem code entry.
		game.tap(350, 290);
		choose(game, "Code");
		type(game, code);
	}

	private static void openLink(GameDriver game, String link) {
		// Delivers the link as a new intent to the running activity, as when a link is opened with
		// the app already up.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		game.frames(5);
	}
}
