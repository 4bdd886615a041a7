package host;

import java.io.File;

import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.galtevik.tapwizardrpgarcanequest.AndroidLauncher;

/**
 * Stand-in for the installed app's packaged assets: no APK is built here, so the launcher serves
 * the game's internal files from src/main/assets (or the folder that the setting "game.assets"
 * names) when the device's own assets lack them.
 */
public class HostedLauncher extends AndroidLauncher {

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
		};
	}
}
