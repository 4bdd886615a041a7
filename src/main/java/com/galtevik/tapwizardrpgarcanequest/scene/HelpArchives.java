/*
 * Runs the in-game help archives as a set of dialogs: a section shows a menu of topics, a topic
 * shows a series of text pages, and the Glossary shows fixed-size pages of entries. All state is
 * held in static fields: currentSection, currentTopic (empty while a menu is showing), pageIndex
 * and topicHistory. Most dialogs report back through one of three shared callbacks, and each of
 * them ends up in select. onNext advances pageIndex and onBack clears the topic; both then call
 * refresh, which calls select with -10 so the dialog is rebuilt from the current state. initialize
 * must run first, and other screens then enter through openSection.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

/**
 * All members are static, so there is a single archives state for the whole game and no instance
 * is needed.
 */
public class HelpArchives {
	
	/**
	 * Shared dialog callbacks built by initialize. onSelect passes the chosen option number to
	 * select, onNext shows the next page of the current topic, and onBack returns from a topic to
	 * its section's topic menu.
	 */
	public static ResultCallback	 onSelect,
									 onNext,
									 onBack;
	/**
	 * Page number within the current topic or the Glossary, starting at 1. Every path that opens a
	 * topic or section resets it to 1, so each topic's switch begins at case 1. onBack leaves it
	 * as it is.
	 */
	public static int				 pageIndex;
	/**
	 * currentSection decides which topic menu, or the Glossary, select builds. currentTopic is
	 * empty while a menu is showing and otherwise names the topic whose pages are shown; select
	 * tests it first.
	 */
	public static String			 currentSection,
									 currentTopic;
	/**
	 * Options of the last menu drawn, in display order, so that a chosen option n maps back to its
	 * topic as topicHistory.get(n - 1). It is cleared and refilled on every menu redraw and left
	 * empty after a Glossary page.
	 */
	public static Array<String>		 topicHistory;
	
	/** Exclusive end index of the glossary entries shown on each glossary page. */
	static int[] pageOffsets = { 7,7+6,7+6+6,7+6+6+6,7+6+6+6+6,7+6+6+6+6+6,7+6+6+6+6+6+5,7+6+6+6+6+6+5+5,7+6+6+6+6+6+5+5+5,7+6+6+6+6+6+5+5+5+5,7+6+6+6+6+6+5+5+5+5+5,7+6+6+6+6+6+5+5+5+5+5+5,7+6+6+6+6+6+5+5+5+5+5+5+5 };
	
	/**
	 * Must run before openSection or refresh, because select calls methods on the history list
	 * built here and passes the callbacks created here to its dialogs.
	 */
	public static void initialize() {
		
		// Glossary entries have to be loaded before showGlossaryPage reads Glossary.entries and
		// Glossary.getEntry.
		Glossary.loadEntries();
		
		// An empty topic means select starts in menu mode rather than on a topic page.
		HelpArchives.currentTopic = "";
		// An ordered array keeps options in menu order, which the 1-based lookup in select depends
		// on.
		HelpArchives.topicHistory = new Array<String>(true, 8);
		
		onSelect = new ResultCallback() {
			@Override
			public void onResult(long val) {
				// Option numbers arrive as a long and are narrowed to int for select.
				select((int) val);
			}
		};
		onNext = new ResultCallback() {
			@Override
			public void onResult(long val) {
				// Only the page number changes; refresh then redraws the same topic at the next
				// case of its switch. If no case matches the new number, select opens no dialog.
				HelpArchives.pageIndex++;
				
				refresh();
			}
		};
		onBack = new ResultCallback() {
			@Override
			public void onResult(long val) {
				// Clearing the topic puts select back into menu mode, so the refresh redraws the
				// topic list of currentSection. pageIndex is reset later, when another topic is
				// picked.
				HelpArchives.currentTopic = "";
				
				refresh();
			}
		};
	}
	/**
	 * Handles the result of a selection dialog anywhere in the HelpArchives; -10 redraws the current page.
	 * @param opt the selected option
	 */
	protected static void select(int opt) {
		// If received from the Help menu:
		if (currentTopic.equals("")) {
			
			// Manage hierarchy
			if ((opt == -1 && !currentSection.equals("Glossary")) || currentSection.equals("Archives Index")) {
				// This branch closes the archives. -1 closes any menu except the Glossary, where
				// it turns the page instead. The Archives Index section closes on every call,
				// including the -10 redraw, so other branches close the archives by setting that
				// section and calling refresh.
				Transition.startOutro();
				// The exit uses a 0.6 hold time, while openSection and the Glossary redraw set
				// 0.1.
				Transition.holdSeconds = 0.6f;
			}
			else if (opt == -10) {
				// The -10 redraw builds the option list for the current section. The same list is
				// copied into topicHistory at the end of this branch, so a later pick can be
				// resolved.
				Array<String> opts = new Array<String>(true, 8);
				
				if (currentSection.equals("Places")) {
										
					// Gated Places topics are listed only while their condition holds: Runic Table
					// at cauldron tutorial step 1, Arcane Tower while arcane essence is held,
					// Inner Room while spellIndex is above -10, and Temple during the first run.
					if (Cauldron.tutorialStep == 1)					opts.add("Runic Table");
					if (TutorialManager.hasArcaneEssence())			opts.add("Arcane Tower");
					if (WizardCombat.spellIndex > -10)				opts.add("Inner Room");
					if (GameState.isFirstRun)						opts.add("Temple");
					
					// The fixed Places topics come after the gated ones, so their option numbers
					// shift. With no gated topic shown, Workshop is option 1; with all four shown,
					// it is option 5.
					opts.add("Workshop");
					opts.add("Obelisk");					
					opts.add("Academy");	
					opts.add("Dungeons");
					
					opts.add("Raids");

					opts.add("Wilds");
					
					// Every topic menu reports through onSelect, so the pick comes back into
					// select while currentTopic is still empty and is resolved in the last branch.
					Transition.show(currentSection, "Select Topic", opts, onSelect);
				}
				else if (currentSection.equals("Spells")) {
					
					// The Spells topics are fixed, so their option numbers never change:
					// Multi-Spell is 1 and Experience is 4.
					opts.add("Multi-Spell");
					opts.add("Mark");
					opts.add("Rank");
					opts.add("Experience");
					
					Transition.show(currentSection, "Select Topic", opts, onSelect);
				}
				else if (currentSection.equals("Combat")) {
					
					opts.add("Bonuses");
					opts.add("Armor");
					opts.add("Status Effects");
					opts.add("Power");
					
					Transition.show(currentSection, "Select Topic", opts, onSelect);
				}
				else if (currentSection.equals("Items")) {
					
					opts.add("Charms");
					opts.add("Lantern");
					opts.add("Combat Runes");
					opts.add("Rune Caches");
					opts.add("Runes");
					
					Transition.show(currentSection, "Select Topic", opts, onSelect);
				}
				else if (currentSection.equals("Glossary")) {
					
					// The Glossary has no topic menu and goes straight to its first page. opts
					// stays empty, so topicHistory is emptied below, and page turns are handled by
					// the Glossary branch further down.
					Transition.holdSeconds = 0.1f;
					pageIndex = 1;
					showGlossaryPage();
				}
				else {
					// Any other section gets a one-item Help menu; the Numbers section ends up
					// here after its last page. Picking Archives Index makes it the section, and
					// the refresh that follows reaches the exit branch.
					opts.add("Archives Index");
					
					Transition.show("Help", "Select Topic", opts, onSelect);
				}
				
				// Runs for every section, so topicHistory holds the options of the menu just
				// shown, or nothing after a Glossary page.
				topicHistory.clear();
				topicHistory.addAll(opts);
			}
			else if (currentSection.equals("Glossary")) {
				
				// The Glossary dialog offers Next as option 1 and Back as option 2, and -1 also
				// moves forward; any other value moves back. showGlossaryPage closes the archives
				// once the number leaves 1 to 13. For example, Back on page 1 gives 0.
				if (opt == -1 || opt == 1) pageIndex++;
				else pageIndex--;
				
				// Redraws from the adjusted page number; topicHistory is not touched here.
				showGlossaryPage();
			}
			else {
				// Options are 1-based, so option 1 is topicHistory index 0. The number must fall
				// within the size of the last menu drawn.
				String topic = topicHistory.get(opt - 1);
				
				// Numbers opens like any other topic, at page 1 with the topic set, and
				// openSection can also open it directly.
				if (topic.equals("Numbers")) {
					pageIndex = 1;
					currentTopic = topic;
					
					refresh();
				}
				
				else if (topic.equals("F.A.Q.")) {
					// The external page opens only when StoreFacade.checkInternet reports a
					// connection. Either way, the archives then close through the Archives Index
					// exit.
					if (StoreFacade.checkInternet())
						Gdx.net.openURI("https://redd.it/4r74df");
					
					currentSection = "Archives Index";
					currentTopic = "";
					// Keeping currentTopic empty means the refresh stays in menu mode and reaches
					// the exit branch.
					refresh();
				}
				
				else if (currentSection.equals("Archives Index") || topic.equals("Archives Index")) {
					// Choosing Archives Index turns it into the current section, so the refresh
					// closes the archives through the first branch.
					currentSection = topic;
					
					refresh();
				}
				else {
					// Any other option opens that topic at its first page, and refresh then lands
					// in the topic branch below.
					pageIndex = 1;
					currentTopic = topic;
					
					refresh();
				}
			}
		}
		
		// If received from within a topic:
		else {
			// In topic mode opt is not read, and the page depends only on currentTopic and
			// pageIndex. Pages wired to onNext lead to the next case. Most topics end on a page
			// wired to onBack, which returns to the section's topic menu.
			if (currentTopic.equals("Status Effects")) {
				switch (pageIndex) {
				
				// Three pages; Shock, the third, uses onBack.
				case 1: Transition.show(
						  "Burn", 
						  "The Fire status effect is Burn."
						+ "\n\nEnemies that are Burning are damaged every 0.3 seconds, and the damage bypasses armor." 
						+ "\n\nBurn damage scales with the casting Spell's damage bonuses." 
						+ "\n\nA 1 second Burn will deal C*D/4, where C is the casting Spell's Base Cooldown and D is the casting Spell's Damage.",
						 onNext);
					break; 
					
				case 2: 
					Transition.show(
						  "Freeze", 
						  "The Ice status effect is Freeze."
						+ "\n\nEnemies that are Frozen attack and cast spells 20% slower and receive x1.2 damage." 
						+ "\n\nIf an already Frozen enemy is Frozen again, it will just extend the duration of the Freeze. The Freeze bonus multiplier is applied after damage is mitigated by armor.",
						  onNext); 
					break; 
					
				case 3: 
					Transition.show(
						  "Shock", 
						  "The Lightning status effect is Shock." 
						+ "\n\nEnemies that are Shocked have a 16% chance to be struck by lightning each second."
						+ "\n\nThe Lightning damage scales with the casting Spell's damage bonuses."
						+ "\n\nA lightning strike will deal C*D*2, where C is the casting Spell's Base Cooldown and D is the casting Spell's Damage.",
						  onBack);
					break;
				}
			}
			else if (currentTopic.equals("Dungeons")) {
				// Pages 5, 8 and 9 check the current scene name and GameState.energy, which these
				// pages use as a walkthrough stage. Outside the dungeon scene the topic runs
				// through pages 1 to 8 and ends at page 8 with onBack.
				switch (pageIndex) {
				
				case 1:  
					Transition.show(
						  "Dungeon Gate", 
						  "Welcome to the Dungeon Gate." 
						+ "\n\nDungeons are very challenging expeditions which will test your skill and knowledge!" 
						+ "\n\nDungeons have 3 Levels, each with different Enemies, Runes, and Aspects.",
						  onNext);
					break;
					
				case 2:  
					// StoreFacade.getTapVerb supplies the action word, so the sentence is built
					// each time the page is shown.
					Transition.show(
						  "Aspects", 
						  "Aspects provide buffs to specific Schools, Status Effects, or Loadout slots." 
						+ "  A few Aspects give Debuffs as well as Buffs."
						+ "\n\n" + StoreFacade.getTapVerb() + " an Aspect from the Dungeon Gate to view more details about it!",
						  onNext);
					break;
					
				case 3:  
					Transition.show(
						  "Rewards", 
						  "The Chest at the end of each Dungeon contains some number of Charms." 
						+ "\n\nComplete a Dungeon to learn more about Charms!",
						  onNext, 
						  GameTextures.charm, 240.0f);
					break;
					
				case 4:  
					Transition.show(
						  "Dungeon Grade", 
						  "The number of Charms in a Dungeon Chest depends on the Dungeon Grade." 
						+ "\n\nIncrease the Dungeon Grade by Infusing the Dungeon Key with Runite.",
						  onNext);
					break;
					
				// In the dungeon scene with energy 0, the walkthrough pauses here. The callback
				// shows one more dialog, whose own callback sets energy to 1 and starts the outro
				// instead of moving to page 6. Otherwise the page goes on with onNext.
				case 5:  
					Transition.show(
						  "Dungeon Grade", 
						  "Each time you increase the Dungeon Grade, the number of Charms Rewarded goes up by 1."
						+ "\n\nBeware!  Increasing the Dungeon Grade also adds Aspects to the Levels!"
						+ "\n\nEach Infusion costs 5 Runite, the Maximum Dungeon Grade is 4, and the Maximum Aspects per Level is 5.",
						  SceneManager.currentScene.name.equals("dungeon") && GameState.energy == 0 
						  	? new ResultCallback() {
						  		@Override
						  		public void onResult(long val) {
									Transition.show(
										  "Enter when Ready!", 
										  "Enter the Dungeon when you are ready for more information!",
										  new ResultCallback() {
							  				@Override
							  				public void onResult(long val) {
												// Recording stage 1 is what lets page 8 go on to
												// page 9 when this topic reaches page 8 again in the
												// dungeon scene.
												GameState.energy = 1;
												Transition.holdSeconds = 0.6f;
											    Transition.startOutro();
											}
										  });
								}
						  	}
						  	: onNext
						  );
					break;
					
				case 6:  
					Transition.show(
						  "Abandoning a Dungeon", 
						  "Once you enter a Dungeon, you must either complete the Dungeon or Abandon it, forfeiting the Dungeon Key and any Runite spent on it." 
						+ "\n\nYou can also Abandon a Grade 4 Dungeon before entering it, which resets the Grade to 1 but does not consume the Dungeon Key.",  
						  onNext);
					break;
					
				case 7:  
					Transition.show(
						  "Re-Rolling", 
						  "If you don't like the look of a Dungeon, you can choose to Re-Roll the dungeon by spending a small amount of Runite." 
						+ "\n\nRe-Rolling a Dungeon randomizes all Enemies, Runes, and Aspects." 
						+ "\n\nNote: You can only Re-Roll a Dungeon once per Dungeon Grade, except at Grade 4 where you can Re-Roll 4 times!",
						  onNext);
					break;
					
				// Goes on to the closing page only in the dungeon scene at stage 1; anywhere else,
				// this is the last page.
				case 8: 
					Transition.show(
						  "Dungeon Loadouts", 
						  "One final important note.  Your Loadout will automatically change while in a Dungeon:" 
						+ "\n\nLevel 1 -> Loadout 1\nLevel 2 -> Loadout 2\nLevel 3 -> Loadout 3", 
						  SceneManager.currentScene.name.equals("dungeon") && GameState.energy == 1
						    ? onNext
						    :  onBack);
					break;
					
				case 9:  
					Transition.show(
						  "Good Luck", 
						  "That's all for now.  Good luck!",
						  new ResultCallback() {
			  				@Override
			  				public void onResult(long val) {
								// Stage 2 ends the walkthrough. With energy no longer 0 or 1,
								// later views run pages 1 to 8, with onNext at page 5 and onBack
								// at page 8.
								GameState.energy = 2;
								Transition.holdSeconds = 0.6f;
							    Transition.startOutro();
							}
						  }); 
					break;
				
				}
			}
			else if (currentTopic.equals("Runic Table")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.setBackdrop(GameTextures.potential);
					Transition.backdrops.add(GameTextures.potential);
					Transition.backdrops.add(GameTextures.potential);
					Transition.show(
						  "Rune Crafting",  
						  "You've unlocked Rune Crafting!" 
						+ "\n\nBreakdown Runes in the Runic Cauldron into\nRunic Potential (  &  )."
						+ "\n\nUse Runic Potential (  &  ) at the Runic Table to craft new Runes!",  
						  onNext,  
						  GameTextures.potential,  
						  240.0f); 
					break;
				
				case 2:  
					Transition.show(
						  "Runic Cauldron",  
						  "You can brew up to 20 Runes at a time, destroying them and gaining Runic Potential (  &  ) in the process."
						+ "\n\nHigher Quality Runes will yield more  &  ."
						+ "\n\nBrewing takes between 5 seconds and 60 minutes, depending on the highest Quality Rune in the Cauldron.",  
						  onNext,  
						  GameTextures.cauldron,  
						  240.0f); 
					break;
					
				// The text's numbers follow the rule of one less per Rune: the 20th Q1 has 19
				// Runes ahead of it, so it gains 40 - 19 = 21.
				case 3:  
					Transition.show(
						  "Runic Cauldron",  
						  "Note!  Each Rune added to the Cauldron gains 1 less  &  for each Rune already in the Cauldron!" 
						+ "  For example, the first Q1 added gains 40  &  , but the 20th Q1 added will only gain 21  &  .",  
						  onNext,  
						  GameTextures.cauldron,  
						  240.0f); 
					break;
					
				case 4:  
					// Reaching this last page sets tutorialStep to 1, and that is the condition
					// that lists Runic Table under Places in the menu redraw.
					Cauldron.tutorialStep = 1;
					Transition.show(
						  "Runic Table",  
						  "There are 4 Recipes available each day at the Runic Table."
						+ "\n\nEach time you use a Recipe to craft its Rune, the cost to use that Recipe again increases!"
						+ "\n\nRecipes change and refresh each day.",  
						  onBack,  
						  GameTextures.UI_Map_Runic_Table,  
						  240.0f); 
					break;
				}
			}
			else if (currentTopic.equals("Temple")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.show(
						  "The Temple",  
						  "The Temple allows you to accumulate and store Wisdom." 
						+ "\n\nYou can then Apply your Wisdom to gain various Insights!",  
						  onNext,  
						  GameTextures.Wisdom,  
						  240.0f);
					break;
				
				case 2:  
					// The rate is read from InsightManager.wisdomPerMinute and formatted each time
					// the page is built, so it shows the current value.
					Transition.show(
						  "Wisdom",  
						  "You accumulate Wisdom at a constant rate, whether the game is open or closed." 
						+ "\n\nYour current rate of Wisdom accumulation is\n" + NumberFormatter.formatDecimal(InsightManager.wisdomPerMinute)  + " Wisdom/min"
						+ "\n\nNote! You can store a maximum of 20,000 Wisdom!",  
						  onNext,  
						  GameTextures.Wisdom,  
						  240.0f);
					break;
				case 3: 
					Transition.show(
						  "Insights",  
						  "You can gain Insights by Applying your Wisdom." 
						+ "\n\nInsights last for 15 min and will decay if the game is open or closed.",  
						  onNext,  
						  GameTextures.Wisdom,  
						  240.0f);
					break;
				
			 	case 4:   
			 		Transition.show(
			 			  "Rumination", 
			 			  "The Rumination Insight is an exception!" 
			 			+ "\nIt only costs 100 Wisdom and lasts for 12 hr.",  
			 			  onBack, 
			 			  GameTextures.insightXp,  
			 			  240.0f);
			 		break;
				}
			}
			else if (currentTopic.equals("Arcane Tower")) {
				switch (pageIndex) {
				
				// Listed under Places only while TutorialManager.hasArcaneEssence() is true; the
				// fourth page returns to the menu with onBack.
				case 1:  
					Transition.show(
						  "A Mysterious Figure Approaches...",  
						  "You have proven your worth and have earned my allegiance." 
						+ "\n\nHenceforth, I shall accompany the Wizard and aid in the assault on the Doomstone's Hordes."
						+ "\n\n(The Templar's attack deals EDPS/3 damage.)",   
						  onNext, 
						  GameTextures.templar,  
						  240.0f);
					break;
					
				case 2:  
					Transition.show(
						  "A Mysterious Figure Approaches...",  
						  "You should Meditate on the Arcane Essence in your possession."
						+ " Doing so will yield Arcane Knowledge which can be used to increase my abilities, and Arcane Fragments which we will need to create the Omega Lumen Rune.", 
						  onNext, 
						  GameTextures.templar,  
						  240.0f);
					break;
					
				case 3: 
					Transition.show(
						  "A Mysterious Figure Approaches...",  
						  "Meditating will takes a substantial toll on you, however: it will drain all of your Power and Gold, reset your Enchantments," 
						      + " and nullify most Research Projects you have completed.\n\nEven so, it is the only path to Victory.", 
						  onNext, 
						  GameTextures.templar,  
						  240.0f); 
					break;
					
				case 4:  
					Transition.show(
						  "A Mysterious Figure Approaches...",
						  "I shall see you on the battlefield!",  
						  onBack, 
						  GameTextures.templar,  
						  240.0f); 
					break;
				
				}
			}
			else if (currentTopic.equals("Inner Room")) {
				switch (pageIndex) {
				
				// Listed under Places only while WizardCombat.spellIndex is above -10.
				case 1:  
					Transition.show(
						  "The Inner Room",  
						  "Welcome to the Inner Room, Champion!",  
						  onNext, 
						  GameTextures.templar,  
						  240.0f);
					break;
					
				case 2:  
					Transition.show(
						  "The Inner Room",  
						  "Before you is the Holy Templar Shrine."
						+ "\n\nYou may place a Spell on the Shrine, and I will cast it faithful as I fight by your side."
						+ "\n\nThe chosen Spell will earn XP at a rate of 50%."
						+ "\n\nYou can change the chosen Spell at any time.",  
						  onNext, 
						  GameTextures.templar,  
						  240.0f);
					break;
					
				case 3: 
					Transition.show(
						  "The Inner Room",  
						  "The Templar of Light will be with you, as we purge this World and all others from the terror of the Doomstone!",  
						  onBack, 
						  GameTextures.templar,  
						  240.0f); 
					break;
				}
			}
			else if (currentTopic.equals("Obelisk")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.hideImmediately();
					Transition.setBackdrop(GameTextures.UI_Icons_Power);
					Transition.show(
						  "The Obelisk",  
						  "At the Obelisk, you can spend   &   to Enchant the Wizard's Staff, providing powerful bonuses.",  
						  onNext, 
						  GameTextures.UI_Icons_Prestige,  
						  240.0f);
					// tickEnabled is switched off only after show returns; no other page here sets
					// it again.
					Transition.tickEnabled = false;
					break;
					
				case 2:   
					Transition.setBackdrop(GameTextures.UI_Icons_Power);
					Transition.backdrops.add(GameTextures.UI_Icons_Power);
					Transition.backdrops.add(GameTextures.UI_Icons_Power);
					Transition.show(
						  "The Obelisk",  
						  "Enchant with caution, as Enchanting will drain all of your   &   !"
						+ "\n\nHowever, you gradually Reclaim all   &   spent on Enchanting!" 
						+ "\n\nIn addition, if you increase in   &   while Reclaiming, it will reduce the time needed to finish Reclaiming.",  
						  onNext, 
						  GameTextures.UI_Icons_Prestige,  
						  240.0f); 
					break;
					
				case 3:
					Transition.show(
						  "The Obelisk",  
						  "Note: You cannot conduct Raids while Reclaiming Power!",  
						  onBack, 
						  GameTextures.UI_Icons_Prestige,  
						  240.0f); 
					break;
				
				}
			}
			else if (currentTopic.equals("Workshop")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.hideImmediately();
					Transition.setBackdrop(GameTextures.rawStone);
					Transition.backdrops.add(GameTextures.rawStone);
					Transition.show(
						  "The Anvil",  
						  "At the Anvil, you can refine Raw Spellstones (  &  ) into Random Spellstones." 
						+ "\n\nYou can obtain a Raw Spellstone (  &  ) each day by completing a Critical Raid! ",  
						  onNext,  
						  GameTextures.rawStone,  
						  240.0f);
					break;
					
				case 2:   
					Transition.setBackdrop(GameTextures.pureStone);
					Transition.backdrops.add(GameTextures.pureStone);
					Transition.show(
						  "The Forge",  
						  "At the Forge, you can refine Pure Spellstones (  &  ) into any Spellstone that you like." 
						+ "\n\nPure Spellstones (  &  ) can be obtained at the Shop!",  
						  onBack,  
						  GameTextures.pureStone,  
						  240.0f);
					break;
					
				}
			}
			else if (currentTopic.equals("Raids")) {
				switch (pageIndex) {
				
				case 1:
					Transition.show(
						  "Raids",  
						  "Raids are difficult combat zones, but with great spoils at the end!",  
						  onNext);
					break;
				
				case 2:   
					Transition.show(
						  "Raids",
						  "Raids can only be attempted once every 30 minutes." 
						+ "\n\nThe first Raid of each day is a Critical Raid - you are guaranteed to find a Raw Spellstone at the end!",
						  onBack);
					break;
				
				}
			}
			else if (currentTopic.equals("Wilds")) {
				switch (pageIndex) {
				
				case 1: 
					Transition.show(
						  "Wilds", 
						  "The Wilds is where the primary assault on the Doomstone's hordes take place."
						+ "\n\nThe Wilds is structured into Zones, which are comprised of Pushes, which are comprised of Squads, which are comprised of individual Enemies."
						+ "\n\nAt the end of each Zone is a very tough Enemy, i.e., a Boss, who guards a Chest which contains various loot. Typically, each Boss and Chest will not return once the Zone is completed."
						+ "\n\nHowever, the Boss of each Zone will return after Enchanting, Meditating, or entering New Game Plus."
						+ " The Chest of each Zone will only return after Meditating or entering New Game Plus.",
						  onBack);
					break;
				
				}
			}
			else if (currentTopic.equals("Charms")) {
				switch (pageIndex) {
				
				// The duration is computed from CharmPouch.charmDuration through
				// NumberFormatter.formatHours when the page is built.
				case 1:  Transition.show(
						  "Charms!",
						  "Dungeons reward Charms, which provide a wide variety of bonuses!" 
						+ "\n\nCharms become active the moment you acquire them, and last for " + NumberFormatter.formatHours(CharmPouch.charmDuration()) + " - they do not decay while the game is closed!"
						+ "\n\nView the Charm Pouch to see all Charms currently active.",  
						  onNext,  
						  GameTextures.pouch,  
						  240.0f);
					break; 
					
				case 2:  Transition.show(
						  "Precursors!",
						  "Instead of a Charm, you have a 20% chance to receive a Precursor." 
						+ "\n\nPrecursors can be activated to receive a Random Charm!"
						+ "\n\nHowever, you can only activate Precursors if you are below your Charm Limit.",  
						  onNext,  
						  GameTextures.precursor,  
						  240.0f);
					break;
					
				case 3:  Transition.show(
						  "Charm Limits",
						  "You may only have 8 Charms at once, plus an additional 2 Charms per NG+."
						+ "\n\nAny Charms you obtain over this amount will be converted into Precursors!",  
						  onBack);
					break;
				
				}
			}
			else if (currentTopic.equals("Runes")) {
				switch (pageIndex) {
				
				// The action word comes from StoreFacade.getSwipeNoun at display time, as the Rune
				// Caches page also does.
				case 1:  Transition.show(
						  "Runes",  
						  "Runes are ready-made, one-time-use spells." 
						+ "\n\n" + StoreFacade.getSwipeNoun() + " Runes to activate them!"
						+ "\n\nUnstable Runes are cast right away. Stable runes are collected and can be cast later!",  
						  onBack);
					break; 
				
				}
			}
			
			else if (currentTopic.equals("Rune Caches")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Rune Caches",  
						  "Rune Caches contain many Runes of various qualities." 
						+ "\n\n" + StoreFacade.getSwipeNoun() + " Rune Caches to open them and collect all of the Runes!",  
						  onBack,  
						  GameTextures.UI_Rune_Cache_Open_01,  
						  360.0f);
					break; 
				
				}
			}
			
			else if (currentTopic.equals("Combat Runes")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Combat Runes",  
						  "Combat Runes are Runes which cast Spells from the Spellbook."
						+ "\n\nCombat Runes receive all damage bonuses and Augmentations applicable to the Spellbook version of the Spell."
						+ " In addition, Combat Runes receive a damage bonus equal to the Spell's CS bonus."
						+ "\n\nSome Spells, such as Frozen Orbs, affect Spellstones in the Loadout; for these Spells, the affected Spellstone is selected at random from the Loadout.",  
						  onBack);
					break; 
				
				}
			}
			
			else if (currentTopic.equals("Lantern")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.stop(true, 0.0f, 0.6f); 
					Transition.show(
						  "Lantern of Recovery",  
						  "You have found the Lantern of Recovery!",  
						  onNext, 
						  GameTextures.lantern,  
						  240.0f); 
					break; 
				
				case 2: 
					Transition.setBackdrop(GameTextures.UI_Icons_Power);
					Transition.backdrops.add(GameTextures.UI_Gold);
					Transition.show(
						  "Lantern of Recovery",  
						  "The Lantern will Recall the Wizard automatically after 1 minute in the Recall Bubble." 
						+ "\n\nWhen Recalling this way, your collected   &   and   &   are stored in the Lantern.",  
						  onNext, 
						  GameTextures.lantern,  
						  240.0f); 
					break; 
				
				case 3:  
					Transition.setBackdrop(GameTextures.UI_Icons_Power);
					Transition.backdrops.add(GameTextures.UI_Gold);
					Transition.show(
						  "Lantern of Recovery",  
						  "Tap the Lantern to instantly gain all of the   &   and   &   stored inside!"
						+ "\n\nBut the Lantern has one limitation: each time it recalls the Wizard, the resources already stored within it are reduced by 20%"
						+ " (i.e., multiplied by 0.8).",  
						  onNext, 
						  GameTextures.lantern,  
						  240.0f); 
					break; 
				
				case 4:  
					Transition.show(
						  "Offline Power Gains",  
						  "Lastly, check the Lantern description to see what your maximum Offline Power Gains are!",  
						  onBack, 
						  GameTextures.lantern,  
						  240.0f); 
					break; 
				
				}
			}
			else if (currentTopic.equals("Experience")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Spell Experience",  
						  "You gain Experience with a Spell when it is equipped in the Loadout, when you activate a Rune which casts the Spell," 
						+ " and through some special Runes."
						+ "\n\nSpells equipped in different Loadout slots gain Experience at different rates, as indicated in the Spellbook."
						+ "\n\nAs long as the Wizard is actively battling, Experience gain will be constant, regardless of the Damage dealt or number of Spells cast." 
						+ "\n\nIf the Wizard is no longer actively battling (such as when the game is closed or when the Wizard is waiting to Recall), Experience gain is still constant, but is 24 times slower than when battling."
						+ "\n\nOnce a Spell gains enough Experience, it can Rank Up or Mark Up.",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Rank")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Spell Rank",  
						  "Gaining enough Experience lets a Spell Rank Up. Ranking Up unlocks a Spell Augmentation and a Spell Passive."
						+ "\n\nSpell Augmentations greatly boost or fundamentally improve the Spell that Ranks Up."
						+ "\n\nSpell Passives provide a variety of bonuses impacting various facets of the game, and may or may not impact the Spell that unlocks them.",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Mark")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Spell Mark",  
						  "After reaching Rank 5 and gaining enough Experience, a Spell will be eligible for a Mark Up."
						+ "\n\nAfter Marking Up, a Spell loses some of its Augmentations but retains its Passives."
						+ " Each Mark decreases the Rank needed to activate an Aug. For example, Mark 2.0 will have the Rank 1 Aug, Mark 2.1 will have the Rank 1 and 2 Augs, etc."
						+ " After Mark 5.1, a Spell will have all 5 Augs forever."
						+ "\n\nEach Mark Up also increases the damage of the Spell by +5%."
						+ " This is an independent Bonus Source, so the net damage increase will be x1.05 for Mark 2, x1.10 for Mark 3, x1.15 for Mark 4, etc."
						+ "\n\nIn addition, the Passive Bonuses will continue to increase upon subsequent Rank Ups!",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Multi-Spell")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Multi-Spell Bonuses",  
						  "If you have more than 1 Spellstone of a Spell, you can equip that Spell multiple times."
						+ " Possessing more than 1 Spellstone of a Spell also provides a Multi-Stone Damage Bonus."
						+ "\n\nSpells get a +5% Multi-Stone Damage Bonus for each extra Spellstone."
						+ "\n\nThe damage bonus is applied to all copies of the Spell equipped and Runes which cast the Spell.",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Bonuses")) {
				switch (pageIndex) {
				
				case 1:  Transition.show(
						  "Damage Bonuses",  
						  "The Base Damage of a Spell is calculated as Power/5*C where C is the Base Cooldown of the Spell."
						+ " This means that longer Cooldown Spells have a higher Base Damage. This is important for optimal strategy,"
						+ " as high damage spells are far more effective against armored opponents."
						+ "\n\nThe Damage and Casting Speed Bonuses of a Spell are found by multiplying all applicable bonus sources. Potential Bonus Sources:"
						+ "\n\nResearch Projects\nEnchantments\nPassives\nMulti-Spell Dmg Bonus\nMark Up Dmg Bonus\nRunes\nDungeon Aspects"
						+ "\n\nA Spell's Damage Rating (shown as 'Dmg' in the Spellbook) is found by multiplying the Base Damage and the Damage Bonus."
						+ " Note that Spell Augmentations are not included in the list of Bonus Sources, so their effect will not impact a Spell's Damage Rating.",   
						  onNext);
					break;
				
				case 2:  Transition.show(
						  "Damage Bonuses",  
						  "Potential Bonus Sources:"
						+ "\n\nResearch Projects\nEnchantments\nPassives\nMulti-Spell Dmg Bonus\nMark Up Dmg Bonus\nRunes\nDungeon Aspects"
						+ "\n\nThe bonuses within a Bonus Sources may be additive or multiplicative."
						+ "\n\nBonuses expressed as 'x' then a number, such as 'x1.20', are strictly multiplicative bonuses."
						+ "\n\nBonuses expressed as '+' then a percentage, such as '+20%', are additive within the Bonus Source."
						+ "\n\nBonus Sources themselves are in the end multiplicative with each other.",  
						  onNext);
					break;
					
				// The example works as follows: A's additive parts sum to 1.3 and are multiplied
				// by 1.5, giving 1.95. B's parts give 1.8. The two sources multiply to 1.95 * 1.8
				// = 3.51.
				case 3:  Transition.show(
						  "Damage Bonuses",  
						  "To put it all together in an example: Bonus Source A provides +20%, +10%, and x1.5; Bonus Source B provides +40% and +40%."
						+ "\n\nWe find the bonus of A to be 1.5*(1+0.2+0.1) = x1.95"
						+ "\n\nWe find the  bonus of B to be 1+0.4+0.4 = x1.8"
						+ "\n\nWe find the net bonus of A and B to be 1.95*1.8 = x3.51",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Power")) {
				switch (pageIndex) {
				
				case 1:  
					Transition.setBackdrop(GameTextures.UI_Icons_Power);
					Transition.backdrops.add(GameTextures.UI_Icons_Power);
					Transition.show(
						  "Power!",
						  "Your Power (  &  ) determines the damage of the Wizard's Spells."
						+ "\n\nThe Wizard collects Power (  &  ) by defeating enemies.",  
						  onNext,  
						  GameTextures.UI_Icons_Power,  
						  240.0f);
					break; 
				
				case 2:  Transition.show(
						  "Recalling",  
						  "Recall the Wizard to absorb all collected Power (  &  ).",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Numbers")) {
				switch (pageIndex) {
				
				// Nine pages: one introduction, five Short Scale tables running from k (1e3) to Tq
				// (1e132) at a factor of 1000 per row, then three Alphabet system pages. The ninth
				// page returns with onBack.
				case 1:  Transition.show(
						  "Big Numbers!",  
						  "You will encounter some very large numbers in Tap Wizard RPG." 
						+ "\n\nThe default number system is the Short Scale system. In the Short Scale system, each term following a number"
						+ " is a thousand times larger than the previous term.",  
						  onNext);
					break; 
				
				case 2:  Transition.show(
						  "Short Scale", 
						  "      k     1e3        Thousand   \n"
						+ "      m     1e6        Million    \n"
						+ "      b     1e9        Billion    \n"
						+ "      t     1e12       Trillion   \n"
						+ "      q     1e15       Quadrillion\n"
						+ "      Q     1e18       Quintillion\n"
						+ "      s     1e21       Sextillion \n"
						+ "      S     1e24       Septillion \n"
						+ "      O     1e27       Octillion  \n"
						+ "      N     1e30       Nonillion  \n"
						+ "\n(" + StoreFacade.getTapVerb() + " for more)",  
						  onNext);
					break; 
				
				case 3:  Transition.show(
						  "Short Scale",  
						  "      D      1e33       Decillion        \n"
						+ "      UD     1e36       Undecillion      \n"
						+ "      DD     1e39       Duodecillion     \n"
						+ "      TD     1e42       Tredecillion     \n"
						+ "      qD     1e45       Quattuordecillion\n"
						+ "      QD     1e48       Qunquadecillion  \n"
						+ "      sD     1e51       Sedecillion      \n"
						+ "      SD     1e54       Septendecillion  \n"
						+ "      OD     1e57       Octodecillion    \n"
						+ "      ND     1e60       Novendecillion   \n"
						+ "\n(" + StoreFacade.getTapVerb() + " for more)",  
						  onNext);
					break; 
				
				case 4:  Transition.show(
						  "Short Scale",  
						  "      V       1e63       Vigintillion\n"
						+ "      UV     1e66       Unvigintillion      \n"
						+ "      DV     1e69       Duovigintillion     \n"
						+ "      TV     1e72       Trevigintillion     \n"
						+ "      qV     1e75       Quattuorvigintillion\n"
						+ "      QV     1e78       Qunquavigintillion  \n"
						+ "      sV     1e81       Sevigintillion      \n"
						+ "      SV     1e84       Septenvigintillion  \n"
						+ "      OV     1e87       Octovigintillion    \n"
						+ "      NV     1e90       Novemvigintillion   \n"
						+ "\n(" + StoreFacade.getTapVerb() + " for more)",  
						  onNext);
					break; 
				
				case 5:  Transition.show(
						  "Short Scale",  
						  "      T       1e93        Triigintillion\n"
						+ "      UT     1e96        Untrigintillion      \n"
						+ "      DT     1e99        Duotrigintillion     \n"
						+ "      TT     1e102       Tretrigintillion     \n"
						+ "      qT     1e105       Quattuortrigintillion\n"
						+ "      QT     1e108       Qunquatrigintillion  \n"
						+ "      sT     1e111       Setrigintillion      \n"
						+ "      ST     1e114       Septentrigintillion  \n"
						+ "      OT     1e117       Octotrigintillion    \n"
						+ "      NT     1e120       Noventrigintillion   \n"
						+ "\n(" + StoreFacade.getTapVerb() + " for more)",  
						  onNext);
					break; 
				
				case 6:  Transition.show(
						  "Short Scale",  
						  "      ~q      1e123       Quadragintillion\n"
						+ "      Uq     1e126        Unquadragintillion\n"
						+ "      Dq     1e129        Duoquadragintillion\n"
						+ "      Tq     1e132        Trequadragintillion\n"
						+ "      ...     ...          ...\n"
						+ "      etcetera!\n\n"
						+ "More information can be found online concerning the naming of large numbers using the short scale.",  
						  onNext);
					break; 
					
				case 7:  Transition.show(
						  "Alphabet System",  
						  "An alternate number system, toggleable in the options, is the Alphabet system."
						+ " In this system, each increase of 1000 is represented with sequential letters,"
						+ " with capital letters being larger than lower case letters."
						+ "\n\nTo compare two numbers, first compare the letter portion. If the letters are the same, then compare the number portion.",  
						  onNext);
					break; 
					
				case 8:  Transition.show(
						  "Alphabet System",  
						  "Here are some example numbers in increasing order:"
						+ "\n\n999"
						+ "\na5.00"
						+ "\na31.4"
						+ "\nb9.99"
						+ "\ng531"
						+ "\nA7.65"
						+ "\nZ123"
						+ "\naa123"
						+ "\nQdJ13.3",  
						  onNext);
					break; 
					
				// The text's examples follow its formula: abc gives 3*(2809 + 106 + 3) = 8754, and
				// ZZZ gives 3*(146068 + 2756 + 52) = 446628.
				case 9:  Transition.show(
						  "Alphabet System",  
						  "The Alphabet system is similar to engineering notation, except that the exponent is recorded in non-numeric base 53."
						+ " To convert a number to scientific notation, we must first convert the exponent to base 10."
						+ " This is accomplished with the following\t formula:\n"
						+ "exponent = 3*(i3*53*53 + i2*53 + i1)\n"
						+ "where i1-3 are the numeric indices of digits 1-3 in the base 53 exponent."
						+ " Here are a few examples:\n\n"
						+ "a1.23: a=1, => 3*1 => 1.23e3 = 1,230\n\n"
						+ "ab1.00: a=1, b=2 => 3*(1*53 + 2) => 1.00e165\n\n" 
						+ "abc1.00: a=1, b=2,c=3, =>\n3*(1*53*53+2*53 + 3) => 1.00e8,754\n\n" 
						+ "ZZZ1.00: Z=52, =>\n3*(52*53*53+52*53+52) => 1.00e446,628",  
						  onBack);
					break; 
				
				}
			}
			else if (currentTopic.equals("Academy")) { 
				switch (pageIndex) {

				case 1: 
					Transition.hideImmediately();
					Transition.setBackdrop(GameTextures.UI_Gold);
					Transition.show(
						  "The Academy",  
						  "Invest Gold (  &  ) at the Academy to conduct Research!",  
						  onNext,  
						  GameTextures.UI_Icons_Academy,  
						  240.0f);
					break; 
					
				case 2:  
					Transition.setBackdrop(GameTextures.UI_Gold);
					Transition.backdrops.add(GameTextures.UI_Gold);
					Transition.show(
						  "The Academy",  
						  "Invest Gold (  &  ) to start Researching a Pending Project." 
						+ "\n\nThe research will Complete after some time - or, you can Complete the Project instantly"
						+ " by Funding it with more Gold (  &  ).", 
						  onNext);
					break;
					
				case 3:
					Transition.show(
						  "The Academy",  
						  "Note: the cost to Fund a Project decreases with time!",  
						  onBack);
					break; 

				}
			}
			else if (currentTopic.equals("Armor")) {
				switch (pageIndex) {
				
				// The text's rule is that damage after armor is the larger of damage minus armor
				// and 5% of damage. So 200 - 150 = 50, while 100 - 150 is below the floor, which
				// leaves 5.
				case 1:  Transition.show(
						  "Armor",  
						  "In addition to health, most enemies have some amount of Armor." 
						+ "\n\nArmor reduces all incoming damage the enemy receives by a flat amount."
						+ " However, Armor cannot reduce damage below 5% of the original amount."
						+ "\n\nFor example: if an enemy with 150 armor is attacked with a 200 damage Spell,"
						+ " the enemy's health will be reduced by 200-150 = 50. If the same mob is attacked with a 100 damage Spell,"
						+ " the enemy's health will be reduced by 5 (due to the 5% minimum).",   
						  onNext);
					break;
				
				case 2:  Transition.show(
						  "Armor",  
						  "Thus, high-damage Spells are more effective against enemies with high Armor."
						+ "\n\nThe Options page has a setting to show enemy Armor.",    
						  onBack);
					break; 
				}
			}
		}
	}
	
	/** Resets and opens a particular section of the Archives. */
	public static void openSection(String title) {
		// Entry point for other screens; initialize must have run. Entry uses the same 0.1 hold as
		// the Glossary redraw, shorter than the 0.6 used on exit.
		Transition.hideImmediately();
		Transition.holdSeconds = 0.1f;
		currentSection = title;
		currentTopic = "";
		pageIndex = 1;
		
		// For Numbers the topic is set as well, so refresh goes straight to its pages instead of a
		// menu. After its last page, onBack brings up the one-item Help menu.
		if (title.equals("Numbers")) currentTopic = title;
		
		refresh();
	}
	
	/** Easily refresh the current archives page, as if new*/
	public static void refresh() {
		// The redraw depends only on the static state: in menu mode -10 reaches the branch that
		// builds the menu, and in topic mode opt is not read.
		select(-10);
	}
	
	/**
	 * Shows glossary page pageIndex, from 1 to 13, with Next and Back options. pageOffsets holds
	 * running entry totals (7, 13, 19, ..., 72), so page p covers indices from pageOffsets[p-2] (0
	 * for page 1) up to, but not including, pageOffsets[p-1].
	 */
	private static void showGlossaryPage() {
		// Outside 1 to 13 there is no offset for the page, so the archives close through the
		// Archives Index branch of select. Next on page 13 gives 14.
		if (pageIndex >= 14 || pageIndex <= 0) {
			currentSection = "Archives Index";
			refresh();
		}
		else {
			Array<String> opts = new Array<String>(true, 8);
			// Next must stay option 1 and Back option 2, because the Glossary branch of select
			// moves forward on 1 or -1 and back otherwise. These options are not stored in
			// topicHistory.
			opts.add("Next");
			opts.add("Back");
								
			int start = 0;
			
			// For example, page 3 starts at pageOffsets[1] = 13 and stops before pageOffsets[2] =
			// 19, so it shows entries 13 to 18.
			if (pageIndex != 1) start = pageOffsets[pageIndex - 2];
		
			// Capping at the entry count shortens the later pages when fewer than 72 entries are
			// loaded.
			int end = Math.min(pageOffsets[pageIndex - 1], Glossary.entries.length);
			// The first entry is read before the loop compares start with end, and each later
			// entry gets a blank line in front, so entries are separated with no leading gap.
			String str = "" + Glossary.getEntry(start++);

			while (start < end)
				str += "\n\n" + Glossary.getEntry(start++);
			
			// The dialog is titled with the section name, and page turns come back into select
			// through onSelect.
			Transition.show(currentSection, str, opts, onSelect);
		}
	}
}
