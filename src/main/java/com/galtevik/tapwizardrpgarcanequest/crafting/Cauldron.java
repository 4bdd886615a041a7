/*
 * Runic Cauldron scene that breaks runes from the pack down into runic potential. Each rune passed
 * to addIngredient becomes a floating Wisp, adds to the queued potential and may shorten the brew
 * time. Releasing the brew bar turns the queue into a running brew. Once brewTimer is at zero, a
 * second release adds the result to storedPotential. The brew fields are static, so a brew
 * survives the scene being rebuilt; resume is the per-frame input step, and enter and exit each
 * draw one layer.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.RuneSpinner;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Cauldron extends Scene {
	public TouchSprite cauldronImage;
	public LabelButton brewBar;
	/**
	 * Top-right corner of the cauldron image, set in the constructor; Wisp spawns runes near this
	 * point and pulls them toward it.
	 */
	public static float originX,originY;
	public ButtonPanel brewButton,runeButton;
	public HeaderBar runeValuesLabel;
	public Array<Caption> runeSlots;
	public Caption potionSlot;
	PooledLabel countLabel;
	public RuneSpinner progressBar;
	/**
	 * Runes added to the pending brew; addIngredient caps it at capacity(), and addRune subtracts
	 * it from each new rune's value.
	 */
	public int brewedCount;
	public int brewQueue;
	public int brewTicks;
	/**
	 * These three are static and outlive any one Cauldron. storedPotential is the collected total,
	 * finishedPotential is the yield of the running or uncollected brew, and brewTimer is its
	 * remaining time.
	 */
	public static int storedPotential=0;
	public static int finishedPotential=0;
	public static float brewTimer=0;
	public Array<Wisp> brewingItems;
	public boolean brewing;
	public static int pendingCount=0;
	public static int tutorialStep=0;
	public float tickAccumulator;
	

	public Cauldron() {
		NavTarget.brew.navBarElement.visible = false;
		BackgroundSwitcher.openHub("workshop");

		RuneHud.updateTexts();
		Dungeon.setTexts("Runic Cauldron","Break down Runes you don't want into Runic Potential!\n\nSpend Runic Potential at the Runic Table.");
		name = "cauldron";
		ScreenHost.showMessage("Runic Cauldron");
		
		brewButton = new ButtonPanel(-250,525,500,600,ButtonPanel.PanelStyle.translucentRound);

		initStation(GameTextures.cauldron);
		// initStation must run before this, since the origin and the potion slot read
		// cauldronImage's position.
		originX = cauldronImage.getRight();
		originY = cauldronImage.getTop();

		
		runeButton = new ButtonPanel(300,480,340,500,ButtonPanel.PanelStyle.translucentRound);
		runeValuesLabel = new HeaderBar("Rune Values", 300, 730,PooledLabel.obtainLarge());
		runeValuesLabel.drawTextAt("Rune Values",730,300);
		runeSlots = new Array<Caption>(true,8);
		// 480+3*80-20-80 = 620, so the five stage rows sit at 620, 540, 460, 380 and 300, each
		// showing the value addRune grants.
		float ylevel = 480+3*80-20-80;
		runeSlots.add(new Caption(300-100, ylevel, 90, 8, 75, GameTextures.RuneBackground_Wood_Square, FontLoader.FontSize.M));
		runeSlots.peek().setText(" =  40");
		ylevel-=80;
		runeSlots.add(new Caption(300-100, ylevel, 90, 8, 75, GameTextures.RuneBackground_Metal_Square, FontLoader.FontSize.M));
		runeSlots.peek().setText(" =  60");
		ylevel-=80;
		runeSlots.add(new Caption(300-100, ylevel, 90, 8, 75, GameTextures.RuneBackground_Iron_Square, FontLoader.FontSize.M));
		runeSlots.peek().setText(" = 100");
		ylevel-=80;
		runeSlots.add(new Caption(300-100, ylevel, 90, 8, 75, GameTextures.RuneBackground_Gold_Square, FontLoader.FontSize.M));
		runeSlots.peek().setText(" = 250");
		ylevel-=80;
		runeSlots.add(new Caption(300-100, ylevel, 90, 8, 75, GameTextures.RuneBackground_Divine_Square, FontLoader.FontSize.M));
		runeSlots.peek().label.setCenteredBounds(runeSlots.peek().label.getRight(), runeSlots.peek().label.getTop(), 35f*75/17, 35f*75/17);
		runeSlots.peek().setText(" = 500");

		createHeader(0,"Brew",GameTextures.potential);
		potionSlot = new Caption(cauldronImage.getRight(), cauldronImage.getTop()+250, 100, 1, 90, GameTextures.potential, FontLoader.FontSize.L);
		potionSlot.setText("0");
		countLabel = PooledLabel.obtainMedium();
		countLabel.setText("0/"+Cauldron.capacity(), cauldronImage.getRight(),cauldronImage.getTop()+250);
		progressBar = new RuneSpinner(cauldronImage.getRight(), brewButton.centerY-brewButton.height/2+50, FontLoader.FontSize.L,0, 100);
		progressBar.setProgress(0);
		brewedCount = 0;
		brewQueue = 0;
		// Set above every stage cap so the first added rune sets the time; clearRunes restores it.
		brewTicks = 999999999;
		brewingItems = new Array<Wisp>(true,Cauldron.capacity());
		brewing = false;

		// A brew started by an earlier instance is picked up here: a running one resumes its
		// display, and a finished one shows the amount waiting.
		if(brewTimer>0){
			brewing=true;
			resumeBrew();
		}else if(finishedPotential>0){
			potionSlot.setText(NumberFormatter.formatGrouped(finishedPotential));
		}
		updateBrewButton();
		tickAccumulator=0;
		
		showTutorial();
	}
	// Higher stage runes add more potential and cap the brew time lower.
	private void addRune(int stage){
		// The cap is applied in bonus-scaled units: multiply, clamp, then divide back and round.
		// With a bonus of 1, a stage 3 rune on a fresh brew gives 900, and a later stage 1 rune
		// keeps 900, because min never raises the time.
		brewTicks=(int)(brewTicks*BalanceConfig.brewingBonus);
		int max;
		if(stage==1){
			max=3600;
		}else if(stage==2){
			max=1800;
		}else if(stage==3){
			max=900;
		}else if(stage==4){
			max=300;
		}else{
			max=5;
		}
		brewTicks = Math.min(brewTicks, max);
		brewTicks = (int)Math.round(brewTicks/BalanceConfig.brewingBonus);

		// Each rune adds its stage value minus the runes already added. A stage 1 rune then a
		// stage 2 rune give 40 + (60 - 1) = 99. Any stage outside 1 to 4 counts as 500 with a cap
		// of 5.
		int size = this.brewQueue;
		if(stage==1){
			size = 40-brewedCount+size;
		}else if(stage==2){
			size = 60-brewedCount+size;
		}else if(stage==3){
			size=100-brewedCount+size;
		}else if(stage==4){
			size=250-brewedCount+size;
		}else{
			size=500-brewedCount+size;
		}
		brewQueue = size;
		brewedCount++;

	}

	/**
	 * resume uses the same test to choose collecting over opening the pack.
	 */
	public static boolean  isReadyToCollect(){
		return brewTimer<=0&&finishedPotential>0;
	}
	public static void showTutorial(){
		if(tutorialStep==0){
			Transition.stop(true,-100f,0.5f);
			Transition.holdSeconds=0.1f;
			HelpArchives.currentSection="Places";
			HelpArchives.currentTopic="Runic Table";
			HelpArchives.pageIndex=1;
			HelpArchives.refresh();
		}
	}
	public static int capacity(){
		// 20 runes plus 2 per reset, so 3 resets allow 26. This reads the bootstrap GameState, not
		// the ui2 one imported above.
		return (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.resetCount*2)+20;
	}
	private void updateBrewButton(){
		// Checked in priority order: running brew, uncollected yield, then whether any rune is
		// queued.
		if(brewTimer>0){
			brewBar.font.setColor(Color.WHITE);
			brewBar.setText("Brewing...");
		}else if(finishedPotential>0){
			brewBar.font.setColor(Color.GREEN);
			brewBar.setText("Finish!");
		}else if(brewQueue<=0){
			brewBar.font.setColor(Color.GRAY);
			brewBar.setText("Brew!");
		}else{
			brewBar.font.setColor(Color.GREEN);
			brewBar.setText("Brew!");
		}
	}
	private void collectPotions(){
		storedPotential+=finishedPotential;
		finishedPotential=0;
		RuneHud.updateTexts();
		updateBrewButton();
		new FadingSprite(GameTextures.potential, 0.5F);
	}
	private void tickBrew(){
		// Only displays and tests brewTimer, which this class never decreases. Reaching zero
		// clears brewing, so resume stops ticking.
		progressBar.setProgress(brewTimer);
		if(brewTimer<=0){
			brewing=false;
			updateBrewButton();
		}
	}
	private void startBrew(){
		potionSlot.setY(cauldronImage.getTop()+250);
		potionSlot.setText(NumberFormatter.formatGrouped(brewQueue));
		brewing = true;
		brewTimer = brewTicks;
		finishedPotential=brewQueue;
		brewTicks=0;
		brewQueue=0;
		brewedCount=0;
		int len = brewingItems.size;
		// Runes were already taken from the pack in addIngredient, so each one is consumed here
		// and leaves a fading copy at its position.
		for(int i=0;i<len;i++){
			RuneInstance r = brewingItems.get(i).sprite;
			FadingSprite f = new FadingSprite(r.rune.sprite, 0.5f, 120.0f, 600.0f);
			f.sprite.setPosition(r.posX, r.posY);
		}
		for(int i=0;i<brewingItems.size;i++){
			brewingItems.get(i).sprite.recycle();
		}
		brewingItems.clear();
		updateBrewButton();
	}

	private void clearRunes(){
		for(int i=0;i<brewingItems.size;i++){
			PackInventory.addStack(brewingItems.get(i).sprite);
		}
		brewingItems.clear();
		brewedCount=0;
		brewQueue=0;
		brewTicks=999999999;
	}
	private void resumeBrew(){
		potionSlot.setText(NumberFormatter.formatGrouped(finishedPotential));
		progressBar.setProgress(brewTimer);
	}
	private void refreshLabels(){
		// Sits 25 higher than in startBrew, and while runes are queued the bar shows the pending
		// duration rather than the timer.
		potionSlot.setY(cauldronImage.getTop()+275);
		potionSlot.setText(NumberFormatter.formatGrouped(brewQueue));
		progressBar.setProgress(brewTicks);
		countLabel.setText(brewedCount+"/"+Cauldron.capacity(), cauldronImage.getRight(),cauldronImage.getTop()+200);
	}

	@Override
	public void enter(){

		// Potion amount and progress front appear only when something is queued or finished.
		brewButton.draw();
		runeButton.draw();
		runeValuesLabel.tint();
		brewBar.update();
		cauldronImage.draw(Game.renderBatch);
		for(int i=0;i<runeSlots.size;i++){
			runeSlots.get(i).label.draw(Game.renderBatch);
		}
		if(brewQueue>0||finishedPotential>0){
			potionSlot.label.draw(Game.renderBatch);
			progressBar.renderFront();
		}
		for(int i=0;i<brewingItems.size;i++){
			brewingItems.get(i).sprite.refresh();

		}
	}

	public void createHeader(float x, String text, TextureRegion region){
		brewBar = new LabelButton(x,110,460,200,1);
		brewBar.setText(text);
	}

	public void initStation(TextureRegion region){
		cauldronImage = TouchSprite.obtainFromRegion(region);
		cauldronImage.fitTo(400);
		cauldronImage.setPosition(-250,500);
	}

	public void addIngredient(RuneInstance r){
		if(!r.rune.isBoss()&&brewedCount<Cauldron.capacity()){


			// The queued copy is set to level 1 at the origin, addRune uses the original's stage,
			// and one of that rune then leaves the pack.
			RuneInstance clone = r.copy2();
			clone.level = 1;
			clone.updateSprite();
			clone.moveTo2(Cauldron.originX,Cauldron.originY);
			this.brewingItems.add(new Wisp(clone));
			this.addRune(r.rune.stage);
			this.refreshLabels();
			
			PackInventory.removeItems(r.rune,1);
		}
	}
	@Override
	public void exit(){
		runeValuesLabel.font.draw(Game.renderBatch);
		brewBar.render();
		for(int i=0;i<runeSlots.size;i++){
			runeSlots.get(i).frame.draw(Game.renderBatch);
		}
		if(brewQueue>0||finishedPotential>0){
			potionSlot.frame.draw(Game.renderBatch);
			progressBar.renderBack();
		}
		if(brewedCount>0){

			countLabel.draw(Game.renderBatch);
		}
		if(PackInventory.packOpen){
			PackInventory.resetPanels();
		}

	}
	@Override
	public void pause(){
		// clearRunes returns runes queued for an unstarted brew to the pack, while a running brew
		// stays in the static fields.
		brewBar.dispose();
		runeValuesLabel.reset();
		runeButton.release();
		brewButton.release();
		cauldronImage.release();
		for(int i=0;i<runeSlots.size;i++){
			runeSlots.get(i).dispose();
		}
		runeSlots.clear();
		PackInventory.packOpen=false;
		clearRunes();
	}
	@Override
	public void resume(){
		NavTarget.brew.navBarElement.visible=false;

		// if brewing, advance the brew once per second
		if(brewTimer>0||brewing){
			// brewing stays true until tickBrew sees zero, so one last tick follows. Sixty resume
			// calls count as one second.
			progressBar.update();
			tickAccumulator+=1.0f/60.0f;
			if(tickAccumulator>=1.0f){
				this.tickAccumulator-=1.0f;
				tickBrew();
			}
		}
		for(int i=0;i<brewingItems.size;i++){
			brewingItems.get(i).update();
		}

		if(PackInventory.packOpen){
			// A touch that handleSlotTap does not consume closes the pack and is reset, so it
			// doesn't also reach the brew controls.
			if(GameState.touchDown && ! PackInventory.handleSlotTap()){
				PackInventory.packOpen=false;
				GameState.resetTouch();
				updateBrewButton();
			}

		}else{
			brewBar.body.update();
			if(!(brewTimer>0)){
				if(GameState.touchDown){ 
					// Opening the pack first returns any queued runes, so a new batch starts
					// empty. This is blocked while a finished yield waits.
					if(brewButton.isTouched()&&!(brewTimer<=0&&finishedPotential>0)){
						updateBrewButton();
						this.clearRunes();
						PackInventory.packOpen=true;
						PackInventory.refreshIfOpen();
						NavMenu.startClosing();
					}

				}else{
					if(brewBar.body.released){
						if(brewQueue>0){
							startBrew();
						}else if(brewTimer<=0&&finishedPotential>0){

							collectPotions();
						}
					}
				}
			}
		}
	}
}
