// Stand-in for AMap's PoiSearch (com.amap.api.services.poisearch), which no registry serves here.
// It searches the stand-in's place file (PoiFile) instead of AMap's service: places whose name holds
// the keyword, either within the bound's radius (nearest first) or in the query's city (file
// order), one page of the query's size; page numbers start at 1. The answer arrives on the main
// thread, code 1000 as AMap's success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiFile;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_ERROR = 1900;

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** ctgr, the category, is not searched by the stand-in. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    /**
     * The context is ignored in this stub, unlike AMap's PoiSearch, which needs it to reach its
     * online search service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = CODE_SUCCESS;
                try {
                    result = new PoiResult(search());
                } catch (IOException | RuntimeException e) {
                    code = CODE_ERROR;
                }
                final PoiResult answer = result;
                final int answerCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, answerCode);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> search() throws IOException {
        List<PoiFile.Row> found = new ArrayList<>();
        for (PoiFile.Row row : PoiFile.rows()) {
            if (!row.title.contains(query.query)) {
                continue;
            }
            if (bound != null) {
                if (distance(row) <= bound.radiusInMeters) {
                    found.add(row);
                }
            } else if (query.city == null || query.city.isEmpty() || cityName(row.city).equals(cityName(query.city))) {
                found.add(row);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiFile.Row>() {
                @Override
                public int compare(PoiFile.Row a, PoiFile.Row b) {
                    return Float.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (query.pageNum - 1) * query.pageSize;
        for (int i = Math.max(from, 0); i < found.size() && i < from + query.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        return page;
    }

    private float distance(PoiFile.Row row) {
        return row.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
    }

    /** "北京市" and "北京" name the same city. */
    private static String cityName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
