/*
 * Robolectric tests that boot the game to its intro screen and check its assets. Both texture
 * atlases must hold every region name a Python script prints. Every font size and the three status
 * shaders must load. The beastiary CSV and the zone spawn tables must parse, for a reset count of
 * zero and of one.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.effects.ShaderLoader;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.spawn.SpawnEntry;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader.FontSize;

/** Every asset the code asks for loads and parses. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	/**
	 * framesWhileWaiting sleeps 10 ms before each frame, so a 5000 ms limit allows at most 500
	 * frames while loading finishes and the intro screen becomes current.
	 */
	private static GameDriver started() throws Exception {
		GameDriver game = GameDriver.start();
		assertTrue(game.framesWhileWaiting(() -> GameLifecycle.wasGameLoaded && SceneTransition.currentScene instanceof IntroScreen, 5000));
		return game;
	}

	/**
	 * GameState is static and the sandbox keeps it between tests, so the reset count the
	 * zone-table test changes is put back to zero after every test.
	 */
	@After
	public void firstTables() {
		GameState.resetCount = 0;
	}

	@Test
	public void bothAtlasesHoldEveryRegionTheCodeAsksFor() throws Exception {
		started();
		// Runs the script from the working directory with --names. The text before the first tab
		// on each output line is taken as a region name.
		Process scan = new ProcessBuilder("python3", "tools/make_assets.py", "--names").directory(new File(System.getProperty("user.dir"))).start();
		List<String> names = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(scan.getInputStream(), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;)
				names.add(line.split("\t")[0]);
		}
		// A zero exit code and more than 1000 names keep a failed or near-empty scan from letting
		// the atlas loop pass with nothing to check.
		assertEquals(0, scan.waitFor());
		assertTrue(names.size() > 1000);
		// Every name must be found in both packs, and the assertion message gives the pack and the
		// missing name.
		for (String pack : new String[] { "images/size1pack.atlas", "images/size2pack.atlas" }) {
			TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(pack));
			for (String name : names)
				assertNotNull(pack + " " + name, atlas.findRegion(name));
			atlas.dispose();
		}
	}

	@Test
	public void theFontsAndShadersLoad() throws Exception {
		started();
		// Each size needs a glyph for a letter and a digit, and a line height within half its
		// point size. For example, point 20 passes for heights from 10 to 30.
		for (FontSize size : FontSize.values()) {
			assertTrue(size.bf.getData().hasGlyph('W') && size.bf.getData().hasGlyph('7'));
			assertEquals(size.point, size.bf.getLineHeight(), size.point * 0.5f);
		}
		// Each shader must report compiled, and both its vertex and fragment sources must contain
		// a main function.
		for (ShaderProgram shader : new ShaderProgram[] { ShaderLoader.frozenShader, ShaderLoader.shockedShader, ShaderLoader.burningShader }) {
			assertTrue(shader.isCompiled());
			assertTrue(shader.getVertexShaderSource().contains("void main"));
			assertTrue(shader.getFragmentShaderSource().contains("void main"));
		}
	}

	@Test
	public void theZoneTablesAndTheBeastiaryParseIntoEveryZoneAndEnemy() throws Exception {
		started();
		// The trim drops trailing blank lines, and the split accepts LF or CRLF endings. The entry
		// count must equal the line count minus one.
		String[] lines = Gdx.files.internal("beastiary.csv").readString().trim().split("\r?\n");
		assertEquals(lines.length - 1, BeastiaryScreen.beastiaryEntries.size);
		// The tables are rebuilt after each reset count is set, so both builds are checked against
		// the same expectations.
		for (int resets = 0; resets <= 1; resets++) {
			GameState.resetCount = resets;
			ZoneSpawner.rebuild();
			assertEquals(MobTier.values().length, ZoneSpawner.columnLists.size);
			// Zones 1 to 100 and every tier must have an enemy with a definition. Each enemy must
			// be in the beastiary list, compared by identity (the true flag).
			for (int zone = 1; zone <= 100; zone++)
				for (int tier = 0; tier < MobTier.values().length; tier++) {
					EnemyType enemy = ZoneSpawner.mobGrid[zone][tier];
					assertNotNull("zone " + zone + " tier " + tier, enemy);
					assertNotNull(enemy.mobDef);
					assertTrue(enemy.name, BeastiaryScreen.beastiaryEntries.contains(enemy, true));
				}
			for (int tier = 0; tier < MobTier.values().length; tier++) {
				// In every tier's column list, the first spawn entry must have order 1, and its
				// type must have both a first idle frame and a first attack frame.
				SpawnEntry first = ZoneSpawner.columnLists.get(tier).first();
				assertEquals(1, first.order);
				assertTrue(first.type.idleStack[0] != null && first.type.attackStack[0] != null);
			}
		}
	}
}
