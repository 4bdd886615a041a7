/*
 * Implements the callbacks of s, and only two of them act. a(k) copies reward.b() into
 * RewardManager.rewardName, sets giveVideo and saves state. b(boolean) calls markBoostDone only
 * when it is passed false.
 */
package com.galtevik.tapwizardrpgarcanequest;

import com.ironsource.c.d.b;
import com.ironsource.c.e.k;
import com.ironsource.c.f.s;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;

public class AdListener implements s {

    @Override
    public void a() {}

    @Override
    public void a(k reward) {
        RewardManager.rewardName = reward.b();
        RewardManager.giveVideo = true;
        RewardManager.saveState();
    }

    @Override
    public void b(k reward) {}

    @Override
    public void b(boolean available) {
        if (!available) {
            RewardManager.markBoostDone();
        }
    }

    @Override
    public void d() {}

    @Override
    public void d(b error) {}

    @Override
    public void e() {}

    @Override
    public void f() {}
}
