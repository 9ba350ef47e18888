package com.quavidex.alicsmart.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Sound keys of Chinese text, so that a spoken name still finds a contact written with other
 * characters of the same or a similar sound. Pinyin is lowercase without tones, ü written v;
 * characters without a reading are kept as they are.
 */
public class PinyinSimilarity {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinSimilarity() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of the text, each character read by its first reading: "张三" gives "zhangsan".
     */
    public String changeWithPinyin(String input) {
        StringBuilder output = new StringBuilder();
        for (String[] readings : readingsOf(input)) {
            output.append(readings[0]);
        }
        return output.toString();
    }

    /**
     * The similar-sound key: the pinyin with every syllable folded by pinyinFuzzy, so that
     * "刘" and "牛" (liu, niu) both give "liu".
     */
    public String changeWithSimilarity(String input) {
        StringBuilder output = new StringBuilder();
        for (String[] readings : readingsOf(input)) {
            output.append(pinyinFuzzy(readings[0]));
        }
        return output.toString();
    }

    /**
     * Every way to read the text when characters have several readings: one array per
     * combination, one syllable per character. "长三" gives {chang, san} and {zhang, san}.
     */
    public ArrayList<String[]> getAllChange(String input) {
        ArrayList<String[]> readings = readingsOf(input);
        ArrayList<String[]> output = new ArrayList<>();
        output.add(new String[readings.size()]);
        for (int i = 0; i < readings.size(); i++) {
            ArrayList<String[]> next = new ArrayList<>();
            for (String[] partial : output) {
                for (String reading : readings.get(i)) {
                    String[] combination = partial.clone();
                    combination[i] = reading;
                    next.add(combination);
                }
            }
            output = next;
        }
        return output;
    }

    /**
     * Folds the sounds that speakers and the recogniser often mix up: the initials zh/z, ch/c,
     * sh/s, n/l and f/h, and the finals ang/an, eng/en and ing/in.
     */
    public String pinyinFuzzy(String pinyin) {
        String output = pinyin;
        if (output.startsWith("zh") || output.startsWith("ch") || output.startsWith("sh")) {
            output = output.charAt(0) + output.substring(2);
        } else if (output.startsWith("n")) {
            output = "l" + output.substring(1);
        } else if (output.startsWith("f")) {
            output = "h" + output.substring(1);
        }
        if (output.endsWith("ang") || output.endsWith("eng") || output.endsWith("ing")) {
            output = output.substring(0, output.length() - 1);
        }
        return output;
    }

    /**
     * The distinct readings of each character; a character without one reads as itself.
     */
    private ArrayList<String[]> readingsOf(String input) {
        ArrayList<String[]> readings = new ArrayList<>();
        for (char c : input.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins == null || pinyins.length == 0) {
                readings.add(new String[]{String.valueOf(c)});
            } else {
                readings.add(new LinkedHashSet<>(Arrays.asList(pinyins)).toArray(new String[0]));
            }
        }
        return readings;
    }
}
