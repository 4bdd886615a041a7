package com.galtevik.tapwizardrpgarcanequest.ui2;

/*
 * Hardware keys such as Home, Back and Menu
 */
public enum HardwareKey {
    /**
     * NONE stands for the case where no hardware key applies.
     */
    NONE,
    HOME,
    BACK,
    MENU,
}
