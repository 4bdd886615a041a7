/*
 * Records a tap by pausing TravelController and copying the tap's x and y into its shared static
 * offset fields.
 */
package com.galtevik.tapwizardrpgarcanequest.intro;

import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;

public class TapInput
{
    static String  networkName = "Yahoo!";
    
    public static void setTapPosition(float x, float y)
    {
        TravelController.isPaused = true;
        TravelController.tapOffset = x;
        TravelController.tapOffsetY = y;
    }
}
