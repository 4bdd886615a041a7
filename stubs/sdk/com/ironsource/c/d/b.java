package com.ironsource.c.d;

/**
 * Stand-in for the ironSource SDK's error (the SDK is not available here), handed to the listener
 * when a video cannot be shown.
 */
public class b {
}
