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

	/** The device's media player plays every track the game opens (2 s each, ready at once). */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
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
