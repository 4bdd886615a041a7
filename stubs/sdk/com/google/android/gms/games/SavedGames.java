package com.google.android.gms.games;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play Games Services' sign-in and saved games (the service is not available
 * here). Signing in always succeeds; each saved game is a file in the folder "cloud" of the app's
 * files dir, where a later load finds it. Without a sign-in, loads and saves fail. Answers come on
 * the main thread, as the service's do.
 */
public class SavedGames {
	private final File folder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean signedIn;

	public SavedGames(Context context) {
		folder = new File(context.getFilesDir(), "cloud");
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signIn(Runnable onSignedIn) {
		main.post(() -> {
			signedIn = true;
			onSignedIn.run();
		});
	}

	/** The saved game's data: "" when there is none yet, null when it could not be read. */
	public void load(String name, Consumer<String> onLoaded) {
		File file = new File(folder, name);
		String data;
		try {
			data = !signedIn ? null : file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			data = null;
		}
		String answer = data;
		main.post(() -> onLoaded.accept(answer));
	}

	/** Keeps the data as the saved game of that name; false when it could not be written. */
	public void save(String name, String data, Consumer<Boolean> onSaved) {
		boolean saved = false;
		if (signedIn) try {
			folder.mkdirs();
			Files.write(new File(folder, name).toPath(), data.getBytes(StandardCharsets.UTF_8));
			saved = true;
		} catch (IOException e) {
		}
		boolean answer = saved;
		main.post(() -> onSaved.accept(answer));
	}
}
