package com.quavidex.alicsmart.bean;

/**
 * One phone number of the host's contacts, with the keys a spoken name is matched against: the
 * name's pinyin and its similar-sound form (PinyinSimilarity).
 */
public class ContactInfo {
    private String name;
    private String phone;
    private String pinyin;
    private String similarity;

    public ContactInfo(String name, String phone, String pinyin, String similarity) {
        this.name = name;
        this.phone = phone;
        this.pinyin = pinyin;
        this.similarity = similarity;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSimilarity() {
        return similarity;
    }

    /**
     * PinyinUtils skips a contact whose phone already appears in the string form of its result
     * list, so the phone must appear here.
     */
    @Override
    public String toString() {
        return "ContactInfo{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", similarity='" + similarity + '\'' +
                '}';
    }
}
