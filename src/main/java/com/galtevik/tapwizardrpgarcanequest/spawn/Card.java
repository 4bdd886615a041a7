/*
 * Builds a fixed nine-card deck and deals from it, per wave, up to five modifier cards that
 * rewrite the shared static tables in DungeonManager: damageMultiplier, the per-school and
 * per-slot multiplier and bonus arrays, the loadout slot indices and a few status values held in
 * other classes. dealWave first clears those tables through resetMultipliers and seeds the shared
 * random source. It then always draws five cards, but applies only the first cardCount and adds
 * only those to DungeonManager.hand. buildDeck must have run before dealWave, and
 * DungeonManager.init, which calls it, must have allocated the arrays.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;
import com.galtevik.tapwizardrpgarcanequest.entity.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class Card {

	public enum CardKind {
		school, loadout2, loadout1, status
	};

	public enum Effect {
		damage, cldn, inversion, charge
	};

	/**
	 * Template cards in the index order set by buildDeck; dealWave works on a copy and never
	 * changes this list.
	 */
	public static Array<Card> deck;
	public CardKind kind;
	/**
	 * Slot indices in 0..4; loadout1 uses only firstSlot, and loadout2 keeps firstSlot below
	 * secondSlot.
	 */
	public int firstSlot, secondSlot;
	public School element;
	public Effect effect;
	/**
	 * Relative chance in the weighted draw; every card in buildDeck gets 10, so weighted draws are
	 * uniform over whatever remains.
	 */
	public int weight;

	public static void buildDeck() {
		// Order matters: indices 0 and 1 are the school cards, 2 to 5 loadout2, 6 status, and 7
		// and 8 loadout1, and dealWave's first and third draws pick by index from the front.
		deck = new Array<Card>();
		Card card = new Card();
		card.kind = CardKind.school;
		card.effect = Effect.damage;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.school;
		card.effect = Effect.cldn;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout2;
		card.effect = Effect.damage;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout2;
		card.effect = Effect.cldn;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout2;
		card.effect = Effect.inversion;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout2;
		card.effect = Effect.charge;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.status;
		card.effect = Effect.cldn;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout1;
		card.effect = Effect.damage;
		card.weight = 10;
		deck.add(card);
		card = new Card();
		card.kind = CardKind.loadout1;
		card.effect = Effect.cldn;
		card.weight = 10;
		deck.add(card);
	}

	public static void dealWave(DungeonState nodeState, int waveIdx) {
		DungeonManager.resetMultipliers();
		// The seed depends only on the node seed and the profile level, so the same node deals the
		// same cards again; e.g. seed 3 at level 2 gives 3*111 + 519*2 = 1371.
		GameState.seedRandom(nodeState.seed * 111L + 519L * com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.profile.level);
		// Cards applied this wave: level 2, wave 1 gives min(5, 2) = 2, while level 4 always
		// applies all five.
		int cardCount = Math.min(5, nodeState.level + waveIdx - 1);
		if (nodeState.level == 4)
			cardCount = 5;
		int lastSlot = 0;
		// Slot occupancy for loadout1 draws: a slot set to -1 is taken.
		int[] allSlots = { 0, 1, 2, 3, 4 };
		Array<Card> effectiveDeck = new Array<Card>();
		effectiveDeck.addAll(Card.deck);
		Card slotContent;
		// All five cards are drawn even when fewer apply, so slot reservations and random calls
		// happen for unapplied cards too.
		for (int cardIdx = 1; cardIdx <= 5; cardIdx++) {
			slotContent = new Card();
			if (cardIdx == 1) {
				// randomInt(4) indexes the front of the deck, which holds only the school and
				// loadout2 cards, so the first card is one of those.
				lastSlot = GameState.randomInt(4);
				slotContent.kind = effectiveDeck.get(lastSlot).kind;
				slotContent.effect = effectiveDeck.get(lastSlot).effect;
				effectiveDeck.removeIndex(lastSlot);
			}
			else if (cardIdx == 3 && effectiveDeck.get(1).kind == CardKind.school) {
				lastSlot = GameState.randomInt(2);
				slotContent.kind = effectiveDeck.get(lastSlot).kind;
				slotContent.effect = effectiveDeck.get(lastSlot).effect;
				effectiveDeck.removeIndex(lastSlot);
			}
			else {
				// Weighted pick: with seven cards of weight 10 the sum is 70, and rnd = 25 passes
				// the first two (25, 15, 5) and takes the third.
				int weightSum = 0;
				for (int i = 0; i < effectiveDeck.size; i++)
					weightSum += effectiveDeck.get(i).weight;
				int rnd = GameState.randomInt(weightSum);
				slotContent = null;
				for (int i = 0; i < effectiveDeck.size; i++) {
					Card iCard = effectiveDeck.get(i);
					if (rnd < iCard.weight) {
						slotContent = new Card();
						slotContent.kind = iCard.kind;
						slotContent.effect = iCard.effect;
						effectiveDeck.removeIndex(i);

						// Counts are taken after the pick is removed; 4 - lo2Cnt and 2 - lo1Cnt
						// are how many loadout2 and loadout1 cards are no longer in the deck.
						int lo1Cnt = 0, lo2Cnt = 0;
						for (int j = 0; j < effectiveDeck.size; j++) {
							if (effectiveDeck.get(j).kind == CardKind.loadout2)
								lo2Cnt++;
							else if (effectiveDeck.get(j).kind == CardKind.loadout1)
								lo1Cnt++;
						}
						int lo2Remain = 4 - lo2Cnt;
						// Once two loadout2 cards are gone, the rest of that group is removed;
						// once three loadout cards of either kind are gone, every loadout card
						// left is removed.
						if (lo2Remain >= 2) {
							// These loops run backward so that removeIndex does not shift entries
							// not yet visited.
							for (int j = effectiveDeck.size - 1; j >= 0; j--)
								if (effectiveDeck.get(j).kind == CardKind.loadout2)
									effectiveDeck.removeIndex(j);
						}
						int lo1Remain = 2 - lo1Cnt;
						if (lo2Remain + lo1Remain >= 3) {
							for (int j = effectiveDeck.size - 1; j >= 0; j--)
								if (effectiveDeck.get(j).kind == CardKind.loadout2 || effectiveDeck.get(j).kind == CardKind.loadout1)
									effectiveDeck.removeIndex(j);
						}
						break;
					}
					else
						rnd -= iCard.weight;
				}
			}
			switch (slotContent.kind) {
				case school :
					// The element is drawn even for a card that does not apply.
					slotContent.element = School.schools[GameState.randomInt(3)];
					if (cardIdx <= cardCount) {
						if (slotContent.effect == Effect.damage) {
							DungeonManager.damageMultiplier *= 1.5;
							DungeonManager.elementMultipliers[slotContent.element.ordinal()] += 0.5;
						}
						else {
							DungeonManager.elementBonuses[slotContent.element.ordinal()] += 0.3;
							DungeonManager.damageMultiplier *= 1.3;
						}
					}
					break;
				case loadout1 :
					slotContent.kind = CardKind.loadout1;

					// Rerolls until it lands on a slot not yet marked taken; the mark is set even
					// for unapplied cards, so later loadout1 cards still avoid it.
					slotContent.firstSlot = GameState.randomInt(5);
					while (true) {
						boolean proceed = (allSlots[slotContent.firstSlot] == -1);
						if (proceed)
							slotContent.firstSlot = GameState.randomInt(5);
						else
							break;
					}
					allSlots[slotContent.firstSlot] = -1;

					if (cardIdx <= cardCount) {
						if (slotContent.effect == Effect.damage) {
							DungeonManager.damageSlot = slotContent.firstSlot;
							DungeonManager.damageMultiplier *= 1.05;
						}
						else if (slotContent.effect == Effect.cldn) {
							DungeonManager.cldnSlot = slotContent.firstSlot;
							DungeonManager.damageMultiplier *= 1.05;
						}
					}
					break;
				case loadout2 :
					slotContent.kind = CardKind.loadout2;
					// Rerolls only against damageSlot and cldnSlot, which only applied loadout1
					// cards set, and not against allSlots.
					slotContent.firstSlot = GameState.randomInt(5);
					while (true) {
						boolean proceed = (slotContent.firstSlot == DungeonManager.cldnSlot || slotContent.firstSlot == DungeonManager.damageSlot);
						if (proceed)
							slotContent.firstSlot = GameState.randomInt(5);
						else
							break;
					}
					// Starting equal to firstSlot forces at least one draw for a distinct second
					// slot.
					slotContent.secondSlot = slotContent.firstSlot;
					while (true) {
						boolean proceed = (slotContent.secondSlot == slotContent.firstSlot) || (slotContent.secondSlot == DungeonManager.cldnSlot || slotContent.secondSlot == DungeonManager.damageSlot);
						if (proceed)
							slotContent.secondSlot = GameState.randomInt(5);
						else
							break;
					}
					// Orders the pair so firstSlot < secondSlot; e.g. 3 and 1 become 1 and 3.
					if (slotContent.secondSlot < slotContent.firstSlot) {
						int tmp = slotContent.firstSlot;
						slotContent.firstSlot = slotContent.secondSlot;
						slotContent.secondSlot = tmp;
					}
					allSlots[slotContent.firstSlot] = -1;
					allSlots[slotContent.secondSlot] = -1;
					if (cardIdx <= cardCount) {
						if (slotContent.effect == Effect.damage) {
							DungeonManager.slotMultipliers[slotContent.firstSlot] += 1.0;
							DungeonManager.slotMultipliers[slotContent.secondSlot] += 1.0;
							DungeonManager.damageMultiplier *= 1.4;
						}
						else if (slotContent.effect == Effect.cldn) {
							DungeonManager.slotBonuses[slotContent.firstSlot] += 0.5;
							DungeonManager.slotBonuses[slotContent.secondSlot] += 0.5;
							DungeonManager.damageMultiplier *= 1.25;
						}
						else if (slotContent.effect == Effect.inversion) {
							DungeonManager.inversionSlotA = slotContent.firstSlot;
							DungeonManager.inversionSlotB = slotContent.secondSlot;
							DungeonManager.damageMultiplier *= 1.05;
						}
						else if (slotContent.effect == Effect.charge) {
							DungeonManager.damageMultiplier *= 1.05;
							DungeonManager.chargeSlotA = slotContent.firstSlot;
							DungeonManager.chargeSlotB = slotContent.secondSlot;
						}
					}
					break;
				case status :
					slotContent.element = School.schools[GameState.randomInt(3)];
					if (cardIdx <= cardCount) {
						// Only the matching school's effect is set, but the 1.2 factor below
						// applies for any element.
						if (slotContent.element == School.fire) {
							DungeonManager.fireBoost = 1.25f;
						}
						else if (slotContent.element == School.ice) {
							MonsterBehavior.knockbackScale = 1.4;
							Spell.frozenImpact = 0.7f;
						}
						else if (slotContent.element == School.light) {
							DungeonManager.lightBoost = 1.25f;
						}
						DungeonManager.damageMultiplier *= 1.2;
					}
					break;
			}
			// Only applied cards reach the hand that layoutActors shows.
			if (cardIdx <= cardCount) {
				DungeonManager.hand.add(slotContent);
			}
		}
		// With a loadout1 damage or cldn slot set, that slot's bonus is zeroed and the other slots
		// are scaled by 1.3; e.g. a slot multiplier of 2.0 from a loadout2 damage card becomes
		// 2.6. When both slots are set, the other slots get both arrays scaled.
		if (DungeonManager.damageSlot != -1 && DungeonManager.cldnSlot != -1) {
			for (int i = 0; i < 5; i++) {
				if (i == DungeonManager.damageSlot || i == DungeonManager.cldnSlot) {
					DungeonManager.slotBonuses[i] = 0;
				}
				else {
					DungeonManager.slotBonuses[i] *= 1.3;
					DungeonManager.slotMultipliers[i] *= 1.3;
				}
			}
		}
		else if (DungeonManager.damageSlot != -1) {
			// Damage slot only: the other slots have only their multipliers scaled.
			for (int i = 0; i < 5; i++) {
				if (i == DungeonManager.damageSlot) {
					DungeonManager.slotBonuses[i] = 0;
				}
				else {
					DungeonManager.slotMultipliers[i] *= 1.3;
				}
			}
		}
		else if (DungeonManager.cldnSlot != -1) {
			// Cldn slot only: the other slots have only their bonuses scaled.
			for (int i = 0; i < 5; i++) {
				if (i == DungeonManager.cldnSlot) {
					DungeonManager.slotBonuses[i] = 0;
				}
				else {
					DungeonManager.slotBonuses[i] *= 1.3;
				}
			}
		}
	}
}
