package host;

import java.io.File;

import org.robolectric.shadows.ShadowMediaPlayer;

import android.os.Bundle;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.galtevik.tapwizardrpgarcanequest.AndroidLauncher;

/**
 * Stand-in for the installed app on a device: no APK is built here, so the launcher serves the
 * game's internal files from src/main/assets (or the folder that the setting "game.assets" names)
 * when the device's own assets lack them, and tells Robolectric's media player that the tracks play.
 */
public class HostedLauncher extends AndroidLauncher {

	/** How long each track that the device's media player plays lasts. */
	private static final int TRACK_MILLIS = 2000;

	/**
	 * The device's media player plays every track the game opens (ready at once). At a track's end
	 * the shadow's own event restarts a looping track, which schedules the next end, and its
	 * handler then schedules that end once more: the events of a looping track doubled with each
	 * turn until the main looper ran nothing else. This end rewinds the track and leaves the next
	 * end to the handler alone; a track that does not loop completes as before.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			ShadowMediaPlayer.MediaInfo track = new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0);
			track.events.clear();
			track.scheduleEventAtOffset(TRACK_MILLIS, (player, shadow) -> {
				if (player.isLooping()) {
					shadow.setCurrentPosition(0);
					shadow.doStart();
					shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
				} else {
					shadow.doStop();
					shadow.invokeCompletionListener();
				}
			});
			return track;
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	protected AndroidFiles createFiles() {
		getFilesDir();
		File folder = new File(System.getProperty("game.assets", "src/main/assets")).getAbsoluteFile();
		return new DefaultAndroidFiles(getAssets(), this, true) {
			@Override
			public FileHandle internal(String path) {
				File file = new File(folder, path);
				return file.exists() ? absolute(file.getPath()) : super.internal(path);
			}

			@Override
			public FileHandle getFileHandle(String path, FileType type) {
				return type == FileType.Internal ? internal(path) : super.getFileHandle(path, type);
			}
		};
	}
}
