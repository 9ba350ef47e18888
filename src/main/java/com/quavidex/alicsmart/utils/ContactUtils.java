package com.quavidex.alicsmart.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ContactInfo;

import java.util.ArrayList;

/**
 * The host's contacts, read once from the contacts provider and kept for the call task: one
 * ContactInfo for every phone number, with the name's pinyin and similar-sound key.
 */
public class ContactUtils {
    private static final String TAG = ContactUtils.class.getSimpleName();
    private static ContactUtils mInstance;
    private ArrayList<ContactInfo> contactInfos = new ArrayList<>();

    public static synchronized ContactUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ContactUtils();
        }
        return mInstance;
    }

    public ArrayList<ContactInfo> getContactInfos() {
        return contactInfos;
    }

    /**
     * Reads every phone number of the contacts provider; the list is replaced as a whole. Spaces
     * and dashes are taken out of the numbers so that a spoken number can match. Without
     * READ_CONTACTS nothing is read and the list stays as it is.
     */
    public void SearchAllContact() {
        Context context = CSmartApplication.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            logShow("no contacts permission");
            return;
        }
        ArrayList<ContactInfo> infos = new ArrayList<>();
        PinyinSimilarity similarity = new PinyinSimilarity();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    continue;
                }
                phone = phone.replaceAll("[\\s-]", "");
                infos.add(new ContactInfo(name, phone, similarity.changeWithPinyin(name),
                        similarity.changeWithSimilarity(name)));
            }
            cursor.close();
        }
        contactInfos = infos;
        logShow("contacts: " + contactInfos.size());
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
