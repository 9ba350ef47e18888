/*
 * Turns Chinese text into pinyin strings with the pinyin4j library, either as initials or as full
 * syllables, and uses those forms to pick the contacts that match a spoken call target. getPhone
 * is the matcher callers use. It turns the target into plain, fuzzy and multi-reading pinyin
 * through changePinYin, changeSimilarity and changeMulPinYin, which hand the work to
 * PinyinSimilarity. It then compares the results with each contact's stored pinyin and similarity
 * strings. All methods are static and share no state beyond the log tag.
 */
package com.quavidex.alicsmart.utils;

import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.bean.ContactInfo;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    private static final String TAG = PinyinUtils.class.getSimpleName();

    /**
     * 获取汉字的首字母
     */
    public static String getAlpha(String chines) {
        // Each char above 128 adds the first letter of its first uppercase, toneless reading, so
        // "张三" gives "ZS". Chars at or below 128 are copied unchanged, so "张a" gives "Za". A null
        // argument throws NullPointerException at toCharArray.
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] str = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // pinyin4j returns null for a char with no Chinese reading, so such a char is
                    // dropped rather than copied.
                    if (str != null && str.length != 0) {
                        pinyinName += str[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    /**
     * 获取汉字的全拼
     */
    public static String getPingYin(String inputString) {
        // Lowercase, no tone marks, and ü written as v, so "绿" becomes "lv".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = null;
        String output = "";

        // Null, empty and the literal text "null" all give "*". This check runs before trim, so an
        // all-blank input returns an empty string instead.
        if (inputString == null || inputString.length() <= 0 || "null".equals(inputString)) {
            output = "*";
        } else {
            input = inputString.trim().toCharArray();
            try {
                for (int i = 0; i < input.length; i++) {
                    // Only chars in U+4E00 to U+9FA5 are looked up, and only the first reading of
                    // a char with several is kept. Letters, digits and inner spaces pass through,
                    // so "李四a" gives "lisia".
                    if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                        output += temp[0];
                    } else
                        output += java.lang.Character.toString(input[i]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // An exception ends the loop, and the pinyin built so far is returned.
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * 获取汉字字符串的首字母，英文字符不变
     */
    public static String converterToFirstSpell(String chines) {
        // Same steps and result as getAlpha: uppercase initials for chars above 128, other chars
        // unchanged, and an exception on null input.
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] str = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (str != null && str.length != 0) {
                        pinyinName += str[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    /**
     * 汉字语音变形
     */
    static String changeSimilarity(String input) {
        String output = input;
        // getPhone compares this form with each contact's getSimilarity value.
        output = new PinyinSimilarity().changeWithSimilarity(output);
        return output;
    }

    /**
     * 汉字转拼音
     */
    static String changePinYin(String input) {
        String output = input;
        // getPhone compares this form with each contact's getPinyin value, both for equality and
        // for substring matches.
        output = new PinyinSimilarity().changeWithPinyin(output);
        return output;
    }


    /**
     * 处理多音字
     */
    static ArrayList<String> changeMulPinYin(String input) {
        // Each String[] from getAllChange becomes one result string, made by passing every element
        // through pinyinFuzzy and joining them in order. An empty list gives an empty result.
        ArrayList<String[]> output = new PinyinSimilarity().getAllChange(input);
        ArrayList<String> result = new ArrayList<>();
        //组合数组结果
        for (int i = 0; i < output.size(); i++) {
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < output.get(i).length; j++) {
                //发音变形
                buffer.append(new PinyinSimilarity().pinyinFuzzy(output.get(i)[j]));
            }
            result.add(buffer.toString());
        }
        return result;
    }

    /**
     * Runs six passes from strictest to loosest and appends matches in pass order, then in contact
     * order. A contact is skipped when its phone already appears in the text of phones.toString(),
     * which keeps a contact from being added by two passes.
     */
    public static ArrayList<ContactInfo> getPhone(ArrayList<ContactInfo> contacts, String callTarget) {
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        // The passes only read this copy of the references.
        contactInfos.addAll(contacts);
        ArrayList<ContactInfo> phones = new ArrayList<>();
        //发音变形相同
        if (callTarget.matches("[a-zA-Z]+")) {
            for (int i = 0; i < contactInfos.size(); i++) {
                if (!(phones.toString().contains(contactInfos.get(i).getPhone())) && contactInfos.get(i).getSimilarity().equals(callTarget)) {
                    phones.add(contactInfos.get(i));
                }
            }
        }
        logShow("phone1: " + phones.toString());

        //拼音相同
        for (int i = 0; i < contactInfos.size(); i++) {
            // The isEmpty guard matters because String.contains("") is always true, so an empty
            // pinyin would match every contact in the substring pass below.
            if (!(phones.toString().contains(contactInfos.get(i).getPhone())) && !TextUtils.isEmpty(changePinYin(callTarget)) && contactInfos.get(i).getPinyin().equals(changePinYin(callTarget))) {
                phones.add(contactInfos.get(i));
            }
        }
        logShow("phone2: " + phones.toString());
        //拼音相近
        for (int i = 0; i < contactInfos.size(); i++) {
            // Substring match: a target pinyin "li" finds a contact whose pinyin is "lisi".
            if (!(phones.toString().contains(contactInfos.get(i).getPhone())) && !TextUtils.isEmpty(changePinYin(callTarget)) && contactInfos.get(i).getPinyin().contains(changePinYin(callTarget))) {
                phones.add(contactInfos.get(i));
            }
        }

        logShow("phone3: " + phones.toString());
        //发音变形相近
        String call = changeSimilarity(callTarget);
        for (int i = 0; i < contactInfos.size(); i++) {
            if (!(phones.toString().contains(contactInfos.get(i).getPhone())) && !TextUtils.isEmpty(call) && contactInfos.get(i).getSimilarity().contains(call)) {

                phones.add(contactInfos.get(i));
            }
        }


        logShow("phone4: " + phones.toString());
        //处理多音字
        ArrayList<String> mulPinYin = changeMulPinYin(callTarget);
        for (int i = 0; i < contactInfos.size(); i++) {
            if (!(phones.toString().contains(contactInfos.get(i).getPhone()))) {
                for (int j = 0; j < mulPinYin.size(); j++) {
                    String similarity = contactInfos.get(i).getSimilarity();
                    if (!(phones.toString().contains(contactInfos.get(i).getPhone())) && similarity.contains(mulPinYin.get(j))) {
                        phones.add(contactInfos.get(i));
                    }
                }
            }


        }
        logShow("phone5: " + phones.toString());
        //如果还没找到相关的联系人，则考虑模糊匹配（计算特征值 相似度 0.7 ~1.0）
        if (phones.size() == 0) {
            for (int i = 0; i < contactInfos.size(); i++) {
                if (!(phones.toString().contains(contactInfos.get(i).getPhone()))) {
                    for (int j = 0; j < mulPinYin.size(); j++) {
                        String pinyin = contactInfos.get(i).getPinyin();
                        float ratio = StringUtils.getSimilarityRatio(pinyin, mulPinYin.get(j));
                        if (ratio < 1.0F && ratio >= 0.7F) {
                            if (!(phones.toString().contains(contactInfos.get(i).getPhone()))) {
                                phones.add(contactInfos.get(i));
                            }
                        }
                    }
                }


            }
        }
        logShow("phone6: " + phones.toString());

        return phones;
    }

    private static void logShow(String str) {
        // Logs at error level under the class-name tag.
        Log.e(TAG, str);
    }


}
