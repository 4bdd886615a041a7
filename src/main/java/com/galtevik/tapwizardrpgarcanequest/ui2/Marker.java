/*
 * Empty type with no members; GameState keeps a static field of it.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

public class Marker {}
