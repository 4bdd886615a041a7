package com.ironsource.c.e;

/**
 * Stand-in for the ironSource SDK's placement (the SDK is not available here): the reward that a
 * placement grants.
 */
public class k {
	private final String rewardName;

	public k(String rewardName) {
		this.rewardName = rewardName;
	}

	/** The reward's name. */
	public String b() {
		return rewardName;
	}
}
