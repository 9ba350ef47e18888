package com.quavidex.alicsmart.cloudhttp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavidex.alicsmart.CSmartApplication;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * The form POST that Categories, CategoriesTag, HotAlbums and AlbumTracks send to the content
 * service. The service answers ret, msg and data. With ret 0 the handler gets the success code and
 * the list read from data under the bundle key listKey; for a page, data holds the list under
 * pageListName beside current_page and total_count, which go under "pager" and "count". Any other
 * answer, or none, gives the failure code.
 */
final class ContentRequest {

    private ContentRequest() {
    }

    /**
     * @param tag          the request queue tag, also the log tag
     * @param params       the form fields, or null for none
     * @param listType     the list's type, an ArrayList of the entity
     * @param pageListName null when data is the list itself, else the name of the list in the page
     */
    static void post(final String tag, String url, final Map<String, String> params, final Handler handler,
                     final int succ, final int fail, final Type listType, final String pageListName,
                     final String listKey) {
        StringRequest stringReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = fail;
                        Gson gson = new Gson();
                        try {
                            JsonObject result = gson.fromJson(response, JsonObject.class);
                            if (result.get("ret").getAsInt() == 0) {
                                JsonElement list = result.get("data");
                                if (pageListName != null) {
                                    JsonObject page = list.getAsJsonObject();
                                    bundle.putInt("pager", page.get("current_page").getAsInt());
                                    bundle.putInt("count", page.get("total_count").getAsInt());
                                    list = page.get(pageListName);
                                }
                                Serializable items = gson.fromJson(list, listType);
                                msg.what = succ;
                                bundle.putSerializable(listKey, items);
                                msg.setData(bundle);
                            }
                        } catch (Exception e) {
                            Log.e(tag, "Exception: " + e.toString());
                        }
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Error: " + error.toString());
                Message msg = new Message();
                msg.what = fail;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq, tag);
    }
}
