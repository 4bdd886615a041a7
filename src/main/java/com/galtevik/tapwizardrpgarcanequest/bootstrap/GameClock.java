/*
 * Keeps game time as static state. On desktop it reads the system clock; elsewhere it advances a
 * synced baseTime by how far the platform timestamp has moved since lastTick. getElapsed adds
 * accumulatedTime to the time since startTime.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;

public class GameClock
{
  public static long startTime;
  public static long baseTime;
  public static long baseTick;
  public static long lastTick;
  public static long accumulatedTime = 0L;
 
  // off desktop, time advances from the synced base by the platform timestamp
  public static long getCurrentTime()
  {
    return StoreFacade.store.platform != PlatformStore.Platform.desktop ? baseTime + StoreFacade.store.getTimestamp() - lastTick : System.currentTimeMillis();
  }
 
  public static long getElapsed()
  {
    return accumulatedTime + getCurrentTime() - startTime;
  }
 
  public static void syncClock()
  {
    // This reads the clock before lastTick is refreshed, so time stays continuous: base 1000,
    // lastTick 50 and timestamp 80 give 1030, and afterwards getCurrentTime returns 1030 plus the
    // ticks past 80.
    baseTime = getCurrentTime();
    baseTick = StoreFacade.store.getTimestamp();
    lastTick = StoreFacade.store.getTimestamp();
  }
 
  public static long getOffsetTime()
  {
    // Right after syncClock, baseTick equals lastTick, so this returns baseTime.
    return baseTime + baseTick - lastTick;
  }
}
