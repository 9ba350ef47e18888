// Not part of AMap: the map data of the AMap stand-ins (the POI search and the location client's
// city), read from a small tab-separated file. The file is the one the system property
// amap.poi.file names, else stubs/amap/pois.txt under the working directory. Each line: name,
// address, city, district code (may be empty), latitude, longitude; lines starting with # are
// comments.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class PoiFile {

    /** One line of the file. */
    public static final class Row {
        public final String title;
        public final String address;
        public final String city;
        public final String adCode;
        public final LatLonPoint point;

        Row(String[] fields) {
            title = fields[0];
            address = fields[1];
            city = fields[2];
            adCode = fields[3];
            point = new LatLonPoint(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]));
        }

        public PoiItem toPoiItem() {
            return new PoiItem(title, address, adCode, point);
        }

        /** Metres from the point. */
        public float distanceTo(double latitude, double longitude) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                    new LatLng(point.getLatitude(), point.getLongitude()));
        }
    }

    private PoiFile() {
    }

    public static List<Row> rows() throws IOException {
        String path = System.getProperty("amap.poi.file", "stubs/amap/pois.txt");
        List<Row> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            rows.add(new Row(line.split("\t", -1)));
        }
        return rows;
    }

    /** The city of the place nearest to the point, "" without any place. */
    public static String cityNear(double latitude, double longitude) throws IOException {
        String city = "";
        float nearest = Float.MAX_VALUE;
        for (Row row : rows()) {
            float distance = row.distanceTo(latitude, longitude);
            if (distance < nearest) {
                nearest = distance;
                city = row.city;
            }
        }
        return city;
    }
}
