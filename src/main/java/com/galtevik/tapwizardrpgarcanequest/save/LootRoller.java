package com.galtevik.tapwizardrpgarcanequest.save;

import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.research2.ForgeManager;

import java.util.Random;

public class LootRoller {

    public static long seed = 0;
    public static int pityCounter = 0;

    public static SpellFactory.SpellType chosenItem;
    public static int ownedTotal = 0;


    public static void roll(){
        // A pityCounter of 0 is treated as unset, so it starts at 7.
        if(pityCounter == 0) pityCounter = 7;

        if(seed == 0) seed = new Random().nextLong();
        // A new Random is rebuilt from the stored seed, and the next seed is saved afterwards, so
        // the same seed always gives the same roll.
        Random random = new Random(seed);
        pickItem(random);
        seed = random.nextLong();
        ForgeManager.awardedSpell = chosenItem;
    }

    //Adjust Pity Counter
    public static void adjustCounter(int ownedTotal, int uniqueCount, Random random){
        int newPity = 0;
        int desired = 0;
        int may_have = 0;
        if(uniqueCount > 20) pityCounter =  ownedTotal; //get out of here early
        else{
            if(uniqueCount >= 15) {//we are Missing 15 items
                desired = 15;
                may_have = 18;
            }
            else if(uniqueCount >= 10){//We are missing 10 items
                desired = 10;
                may_have = 30;
            }
            else if(uniqueCount >= 6){//We are missing 6 items
                desired = 6;
                may_have = 47;
            }
            else if(uniqueCount >= 6){//We are missing 6 items
                desired = 6;
                may_have = 47;
            }
            else if(uniqueCount >= 3){//We are missing 3 items
                desired = 3;
                may_have = 70;
            }
            else if(uniqueCount >= 2){//Missing 2
                desired = 2;
                may_have = 83;
            } else if (uniqueCount >= 1) {//Missing 1
                desired = 1;
                may_have = 113;
            }
            //Number of rolls left between the owned total and the threshold for this tier
            int difference = uniqueCount - desired;

            // Example: uniqueCount 12 puts this in the tier with desired 10 and may_have 30, so
            // difference is 2. With ownedTotal 20, steps = (30 - 20) - 2 = 8, and each step adds 1
            // with probability 1/2. With uniqueCount 0, steps is -ownedTotal, so pity becomes
            // ownedTotal.
            int steps = (may_have - ownedTotal)  - (difference);
            if(steps <= 0) newPity = 0;
            else{
                if(difference == 0) newPity = steps;
                else{
                    //Probability  of being rolled is 1 out of "difference", repeated "steps" times
                    float probability = 1.0f/(difference);
                    for(int i =0; i < steps; i++){
                        if(random.nextFloat() < probability) newPity++;
                    }
                }
            }
            // Pity is an absolute item total, compared against tempTotal in pickItem, not a count
            // of rolls left.
            pityCounter = newPity+ownedTotal;

            //Add a random increase to pityCounter
            if (uniqueCount == 10 || uniqueCount == 6) {
                pityCounter += random.nextInt(1);
            }
            else if (uniqueCount == 3) {

                pityCounter += random.nextInt(2);
            }
            else if (uniqueCount == 1 || uniqueCount ==2 ) {

                pityCounter += random.nextInt(6);
            }

        }

    }

    private static void pickItem(Random random){
        // Types with quantity of 0 or less count as unowned, and the rest add to the running
        // total.
        int tempTotal = ownedTotal;
        int uniqueCount = 0;

        for(int i = 0; i < SpellFactory.SpellType.spellTypes.length; i++){
            if(SpellFactory.SpellType.spellTypes[i].quantity > 0)
                tempTotal = tempTotal+(SpellFactory.SpellType.spellTypes[i].quantity);
            else uniqueCount++;
        }

        if(uniqueCount == 0){
            chosenItem = SpellFactory.SpellType.spellTypes[random.nextInt(30)];
        }
        else if(tempTotal >= pityCounter || uniqueCount == SpellFactory.SpellType.spellTypes.length){ //Pity reached or nothing owned, pick an unowned item
            pickUnownedItem(random);
            // The arguments describe the state after this pick: one more item owned and one fewer
            // unowned type.
            adjustCounter((tempTotal+1), (uniqueCount-1), random);
        }
        else {//If bad luck pick randomly among owned items
            pickStockedItem(random);
        }

    }

    //Loop generating new random numbers between 0 & 29 until number points to an owned item
    private static void pickStockedItem(Random random) {
        while (true) {
            int r = random.nextInt(30);
            chosenItem = SpellFactory.SpellType.spellTypes[r];
            if(chosenItem.quantity > 0){//found an owned item
                break;
            }
        }
    }
    //Loop generating new random numbers between 0 & 29 until number points to an unowned item
    private static void pickUnownedItem(Random random) {
        // pickItem calls this only when at least one type is unowned.
        while (true) {
            int r = random.nextInt(30);
            chosenItem = SpellFactory.SpellType.spellTypes[r];
            if(chosenItem.quantity == 0){//found an unowned item
                break;
            }
        }
    }
}
