package analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the analytics and game-services SDK that the store reports to (it is not available
 * here): keeps what it is sent in the app's SharedPreferences "analytics" instead of sending it.
 * An event ("Start:Raid", "Ad:Reward") counts under its name and adds its value under its name
 * and "+"; a stat ("HighestZone", "TimesRecalled") keeps its latest value under "stat:" and its name.
 */
public class Analytics {
	private final SharedPreferences records;

	public Analytics(Context context) {
		records = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
	}

	/** Records an event and its value. */
	public void event(String name, int value) {
		records.edit()
				.putInt(name, records.getInt(name, 0) + 1)
				.putLong(name + "+", records.getLong(name + "+", 0) + value)
				.apply();
	}

	/** Records a stat's new value. */
	public void stat(String name, int value) {
		records.edit().putInt("stat:" + name, value).apply();
	}
}
