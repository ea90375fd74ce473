/*
 * Reads a text asset into memory as a list of lines, with the line endings removed by
 * BufferedReader.
 */
package talvalio.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetReader {
	
	/**
	 * The lines of a UTF-8 asset file. A missing or unreadable file gives the lines read so far.
	 */
	public static ArrayList<String> readLines(String name, Context context) {
		// The list is created before the try, so a file that fails to open still gives an empty
		// list, not null.
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
