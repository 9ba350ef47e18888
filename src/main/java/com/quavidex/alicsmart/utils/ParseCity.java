package com.quavidex.alicsmart.utils;

import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * Knows the names of China's cities, from the list in res/raw/city.txt (one name a line, without
 * the 市 suffix).
 */
public class ParseCity {
    private static final String TAG = ParseCity.class.getSimpleName();
    private static HashSet<String> cities;

    /**
     * @return true when the text is a city's name, with or without 市: "北京" and "北京市" are,
     * "北京站" is not
     */
    public static boolean getResult(String text) {
        HashSet<String> names = getCities();
        return names.contains(text) || (text.endsWith("市") && names.contains(text.substring(0, text.length() - 1)));
    }

    private static synchronized HashSet<String> getCities() {
        if (cities == null) {
            HashSet<String> names = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    CSmartApplication.getInstance().getResources().openRawResource(R.raw.city), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        names.add(line);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "city list: " + e);
            }
            cities = names;
        }
        return cities;
    }
}
