/*
 * Loads a text script from internal assets into a grid of lines and tilde-separated fields, then
 * hands out fields one at a time through a static cursor. openScript must run first. Callers then
 * read the current line with readInt or readString and call nextLine to move on, stopping once
 * finished turns true. closeScript drops the data.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.Files;

public class ScriptReader {
    public static String[][] lines;
    public static int lineIndex;
    public static int fieldIndex;
    public static boolean finished;
    public static boolean lineDone;

    public static void openScript(String assetName) {
        String data = com.badlogic.gdx.Gdx.files.getFileHandle(assetName, Files.FileType.Internal).readString();

        // Windows line endings are tried first; if that yields a single piece, the text is split
        // on plain newlines instead.
        String[] partialLines = data.split("\r\n");
        if (partialLines.length == 1) {
            partialLines = data.split("\n");
        }

        lines = new String[partialLines.length][];
        for (int i = 0; i < partialLines.length; i++) {
            // String.split drops trailing empty fields, so a line that ends in separators reads as
            // shorter and its missing fields fall back to the default.
            lines[i] = partialLines[i].split("~");
        }

        // Reading starts on the second line, skipping the first.
        lineIndex = 1;
        fieldIndex = 0;
        finished = false;
        lineDone = false;
    }

    public static int readInt(int defaultValue) {

        // At the end of a line the cursor stays put and the default is returned.
        if (fieldIndex == lines[lineIndex].length) return defaultValue;

        String data = lines[lineIndex][fieldIndex++];

        if (fieldIndex == lines[lineIndex].length) {
            lineDone = true;
        }

        // An empty field gives the default; any other text must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if (data.length() != 0) {
            return Integer.valueOf(data);
        } else {
            return defaultValue;
        }
    }

    public static int readIntDefault() {
        return readInt(0);
    }

    public static String readString(String defaultValue) {
        // At the end of a line this returns defaultValue, as readInt does.
        if (fieldIndex == lines[lineIndex].length) return defaultValue;

        String data = lines[lineIndex][fieldIndex++];

        if (fieldIndex == lines[lineIndex].length) {
            lineDone = true;
        }

        return data.equals("") ? defaultValue : data;
    }

    public static void nextLine() {
        fieldIndex = 0;
        lineDone = false;
        lineIndex++;

        // Callers must check finished before reading again, since lines[lineIndex] would then be
        // out of range.
        if (lineIndex >= lines.length) {
            finished = true;
        }
    }

    public static void closeScript()
    {
        lines = null;
    }
}
