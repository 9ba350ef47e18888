/*
 * Registers the ad and content paths on a VendorCloudServer, all answered from the catalog JSON
 * that load reads once in register, relative to the working folder, failing with
 * UncheckedIOException when it can't be read. The ad path writes its own JSON (ret, msg, content),
 * while the others answer through call.reply, with ret -1 for an unknown category, tag or album,
 * an empty keyword, or a page or count that is missing, not a number or below 1. Album listing and
 * search share albumPage and differ only in the filter they pass, and page slices both albums and
 * tracks, giving an empty list past the end. Every image and audio URL in the catalog is routed by
 * its path alone to one PNG and one WAV, both built once in register.
 */
package com.quavidex.cloudstub;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Vendor cloud replacement: the ad service and the content service: banner, categories, tags,
 * albums, tracks, search. The data is the catalog file beside this class (catalog.json, read from
 * the project folder); paging and filtering are done here. The image and audio URLs of the catalog
 * point at this server, which answers them with a small placeholder PNG and a short WAV tone.
 */
final class ContentRoutes {
    static final Path CATALOG = Path.of("stubs/server/com/quavidex/cloudstub/catalog.json");

    private ContentRoutes() {
    }

    /** The catalog file's shape. */
    static final class Catalog {
        Map<String, List<String>> banners;
        List<Category> categories;
        List<Album> albums;
    }

    static final class Category {
        int id;
        String title;
        List<String> tags;
    }

    static final class Album {
        long id;
        String title;
        int category_id;
        String tag;
        String cover_url_large;
        List<Track> tracks;
    }

    static final class Track {
        long id;
        String title;
        long duration;
        String play_url;
        String nickname;
    }

    static void register(VendorCloudServer cloud) {
        Catalog catalog = load();
        byte[] image = placeholderImage();
        byte[] audio = placeholderAudio();

        // ad service: form num, companyType -> ret 0 and up to num banner URLs under "content"
        cloud.route("/files/ad", call -> {
            Integer num = number(call.field("num"));
            if (num == null || num < 0) {
                call.reply(-1, "bad num", null);
                return;
            }
            List<String> banners = catalog.banners.getOrDefault(call.field("companyType"), Collections.emptyList());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("ret", 0);
            result.put("msg", "ok");
            result.put("content", new ArrayList<>(banners.subList(0, Math.min(num, banners.size()))));
            call.send(200, "application/json; charset=utf-8", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
        });

        cloud.route("/content/categories", call -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Category category : catalog.categories) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", category.id);
                item.put("title", category.title);
                data.add(item);
            }
            call.reply(0, "ok", data);
        });

        // form category_id
        cloud.route("/content/categories/tags", call -> {
            Category category = category(catalog, call.field("category_id"));
            if (category == null) {
                call.reply(-1, "no such category", null);
                return;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String tag : category.tags) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", tag);
                data.add(item);
            }
            call.reply(0, "ok", data);
        });

        // form category_id, tag_name (empty: the whole category), page, count
        cloud.route("/content/albums", call -> {
            Category category = category(catalog, call.field("category_id"));
            String tag = call.field("tag_name");
            if (category == null) {
                call.reply(-1, "no such category", null);
            } else if (!tag.isEmpty() && !category.tags.contains(tag)) {
                call.reply(-1, "no such tag", null);
            } else {
                albumPage(call, catalog, album -> album.category_id == category.id
                        && (tag.isEmpty() || tag.equals(album.tag)));
            }
        });

        // form keyword, page, count: the albums whose title holds the keyword, in any case
        cloud.route("/content/search/albums", call -> {
            String keyword = call.field("keyword").trim().toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) {
                call.reply(-1, "no keyword", null);
                return;
            }
            albumPage(call, catalog, album -> album.title.toLowerCase(Locale.ROOT).contains(keyword));
        });

        // form album_id, page, count
        cloud.route("/content/album/tracks", call -> {
            Album album = null;
            for (Album candidate : catalog.albums) {
                if (String.valueOf(candidate.id).equals(call.field("album_id"))) {
                    album = candidate;
                }
            }
            Integer page = number(call.field("page"));
            Integer count = number(call.field("count"));
            if (album == null) {
                call.reply(-1, "no such album", null);
            } else if (page == null || count == null || page < 1 || count < 1) {
                call.reply(-1, "bad page", null);
            } else {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total_count", album.tracks.size());
                data.put("current_page", page);
                data.put("tracks", page(album.tracks, page, count));
                call.reply(0, "ok", data);
            }
        });

        for (List<String> banners : catalog.banners.values()) {
            for (String url : banners) {
                cloud.route(URI.create(url).getPath(), call -> call.send(200, "image/png", image));
            }
        }
        for (Album album : catalog.albums) {
            cloud.route(URI.create(album.cover_url_large).getPath(), call -> call.send(200, "image/png", image));
            for (Track track : album.tracks) {
                cloud.route(URI.create(track.play_url).getPath(), call -> call.send(200, "audio/wav", audio));
            }
        }
    }

    /** Answers one page of the albums that pass the filter, with their total. */
    private static void albumPage(VendorCloudServer.Call call, Catalog catalog, Predicate<Album> filter) throws IOException {
        Integer page = number(call.field("page"));
        Integer count = number(call.field("count"));
        if (page == null || count == null || page < 1 || count < 1) {
            call.reply(-1, "bad page", null);
            return;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Album album : catalog.albums) {
            if (filter.test(album)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", album.id);
                item.put("title", album.title);
                item.put("cover_url_large", album.cover_url_large);
                item.put("tracks_count", album.tracks.size());
                found.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_count", found.size());
        data.put("current_page", page);
        data.put("albums", page(found, page, count));
        call.reply(0, "ok", data);
    }

    /** Items (page - 1) * count up to page * count; empty past the end. */
    private static <T> List<T> page(List<T> items, int page, int count) {
        // copies: Gson can't reflect into the JDK's own list classes
        long from = (long) (page - 1) * count;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(from + count, items.size())));
    }

    private static Category category(Catalog catalog, String id) {
        for (Category category : catalog.categories) {
            if (String.valueOf(category.id).equals(id)) {
                return category;
            }
        }
        return null;
    }

    private static Integer number(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Catalog load() {
        try {
            return new Gson().fromJson(Files.readString(CATALOG, StandardCharsets.UTF_8), Catalog.class);
        } catch (IOException e) {
            throw new UncheckedIOException("catalog " + CATALOG.toAbsolutePath(), e);
        }
    }

    /** A 96x96 PNG in one colour. */
    private static byte[] placeholderImage() {
        BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x7986CB));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    private static byte[] placeholderAudio() {
        int rate = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate);
        wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        wav.putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
        for (int i = 0; i < rate; i++) {
            wav.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.array();
    }
}
