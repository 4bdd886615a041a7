package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ntp.NtpServer;

/**
 * Plays the game in a window until the window is closed: the Android start under Robolectric (the
 * device), the NTP stand-in on this machine, and the window host. Run by "mvn exec:java@play"; not
 * a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		NtpServer.start(System.getProperty("ntp.host"));
		HostedLauncher activity = Robolectric.buildActivity(HostedLauncher.class).setup().get();
		WindowHost.run(activity, 540, 960, "Tap Wizard RPG");
	}
}
