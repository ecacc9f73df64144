/*
 * Loads the bundled asset Districts_2.txt, joins its lines into one string with no separators,
 * parses that string as JSON into a map and installs it as the shared ZApp.mapDicts. A read error
 * is logged and leaves the old map in place.
 */
package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.ZApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyUtils {

	public static void setMapDicts() {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = ZApp.getInstance().getAssets().open("Districts_2.txt");
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
			tempString = sb.toString();
			// Reached only after the whole file has been read, so the existing map is cleared just
			// before its replacement is assigned.
			ZApp.mapDicts.clear();
			MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
			ZApp.mapDicts = GsonUtil.jsonToMap(tempString);
			MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
			reader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.e("setMapDicts()---->" + e.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
			}

		}
	}

}
