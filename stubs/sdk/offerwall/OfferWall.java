package offerwall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the offer-wall provider (its SDK and server are not available here): the wall, once
 * opened, lets the player take third-party offers; each completed offer is credited to the player,
 * and the provider keeps the credited total (here in the app's SharedPreferences "offerwall").
 */
public class OfferWall {
	private final SharedPreferences credits;
	private boolean open;

	public OfferWall(Context context) {
		credits = context.getSharedPreferences("offerwall", Context.MODE_PRIVATE);
	}

	/** Opens the wall with its offers. */
	public void show() {
		open = true;
	}

	/** Whether the player has opened the wall. */
	public boolean isOpen() {
		return open;
	}

	/** Credits an offer that the player took from the wall and completed. */
	public void complete(int offerCredits) {
		if (!open) {
			throw new IllegalStateException("no offer was taken from the wall");
		}
		credits.edit().putInt("total", total() + offerCredits).apply();
	}

	/** The total credited to the player so far. */
	public int total() {
		return credits.getInt("total", 0);
	}
}
