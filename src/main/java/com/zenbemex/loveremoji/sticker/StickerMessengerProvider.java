package com.zenbemex.loveremoji.sticker;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenbemex.loveremoji.sticker.bean.Sticker;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs shipped in assets/contents.json, their sticker lists and their files, to this
 * app's StickerRepository and to WhatsApp.
 */
public class StickerMessengerProvider extends ContentProvider {
    public static final Uri AUTHORITY_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(StickerConstants.messengerProviderAuthority)
            .appendPath("metadata")
            .build();

    private static final String contentsFile = "contents.json";
    private static final int metadataCode = 1;
    private static final int stickersCode = 2;
    private static final int stickerAssetCode = 3;
    /**
     * With NO_MATCH, match() returns -1 for any URI not registered below, and every switch sends
     * that to its error branch.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each * matches exactly one path segment: stickers/4 gives stickersCode and
        // stickers_asset/4/01.webp gives stickerAssetCode, while stickers alone or
        // stickers/4/extra match nothing.
        matcher.addURI(StickerConstants.messengerProviderAuthority, "metadata", metadataCode);
        matcher.addURI(StickerConstants.messengerProviderAuthority, "stickers/*", stickersCode);
        matcher.addURI(StickerConstants.messengerProviderAuthority, "stickers_asset/*/*", stickerAssetCode);
    }

    /**
     * Parsed packs kept for the provider's lifetime; null until getStickerPacks first succeeds,
     * and read or written only under that method's lock.
     */
    private List<StickerPack> stickerPacks;

    @Override
    public boolean onCreate() {
        // Nothing is loaded here, so reading contents.json happens on the first query instead of
        // at provider start-up.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case metadataCode:
                return packsCursor();
            case stickersCode:
                // The last segment is the pack identifier; an identifier that names no pack yields
                // an empty cursor, not an error.
                return stickersCursor(uri.getLastPathSegment());
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only stickers_asset URIs are served; a metadata or stickers URI, or anything unmatched,
        // fails as a missing file.
        if (matcher.match(uri) != stickerAssetCode) {
            throw new FileNotFoundException("Not a sticker file: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        try {
            // Segment 0 is stickers_asset, so the asset path is identifier/file, e.g.
            // stickers_asset/4/01.webp opens 4/01.webp; a file absent from the assets becomes
            // FileNotFoundException.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException("No sticker file at " + uri);
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (matcher.match(uri)) {
            case metadataCode:
                return "vnd.android.cursor.dir/vnd." + StickerConstants.messengerProviderAuthority + ".metadata";
            case stickersCode:
                return "vnd.android.cursor.dir/vnd." + StickerConstants.messengerProviderAuthority + ".stickers";
            case stickerAssetCode:
                // Decided by extension alone: tray.png gives image/png, 01.webp gives image/webp,
                // and so does any other name not ending in .png.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packsCursor() {
        // Column names and their order are the contract with whoever reads this cursor; each row
        // below must list its values in the same order.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"});
        for (StickerPack pack : getStickerPacks()) {
            // avoidCache goes in as 1 or 0 because a MatrixCursor row has no boolean type; the
            // link parsed from ios_app_store_link is exposed under ios_app_download_link.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, pack.imageDataVersion, pack.avoidCache ? 1 : 0});
        }
        return cursor;
    }

    private Cursor stickersCursor(String identifier) {
        // The emoji list becomes one comma-joined string, e.g. the list 🌹 and ❤ becomes 🌹,❤.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack pack : getStickerPacks()) {
            // Every pack is scanned, so if two packs shared an identifier, both packs' stickers
            // would land in this one cursor.
            if (pack.identifier.equals(identifier)) {
                for (Sticker sticker : pack.getStickers()) {
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        return cursor;
    }

    /**
     * Synchronized so concurrent queries parse the file only once. The whole asset is copied into
     * memory in 4096-byte reads and decoded as UTF-8 before parsing; an I/O or JSON error becomes
     * IllegalStateException and leaves stickerPacks null, so the next call tries again.
     */
    private synchronized List<StickerPack> getStickerPacks() {
        if (stickerPacks == null) {
            try (InputStream in = getContext().getAssets().open(contentsFile)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[4096];
                int nRead;
                while ((nRead = in.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                stickerPacks = parsePacks(new JSONObject(buffer.toString("UTF-8")));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + contentsFile, e);
            }
        }
        return stickerPacks;
    }

    /**
     * getString and getJSONArray throw JSONException on a missing key, so identifier, name,
     * publisher, tray_image_file, stickers, and each sticker's image_file and emojis are required.
     * The optString fields fall back to an empty string, image_data_version to 1 and avoid_cache
     * to false. One malformed pack fails the whole parse.
     */
    private static List<StickerPack> parsePacks(JSONObject contents) throws JSONException {
        List<StickerPack> packs = new ArrayList<>();
        JSONArray packArray = contents.getJSONArray("sticker_packs");
        for (int i = 0; i < packArray.length(); i++) {
            JSONObject packJson = packArray.getJSONObject(i);
            StickerPack pack = new StickerPack(packJson.getString("identifier"), packJson.getString("name"),
                    packJson.getString("publisher"), packJson.getString("tray_image_file"),
                    packJson.optString("publisher_email"), packJson.optString("publisher_website"),
                    packJson.optString("privacy_policy_website"), packJson.optString("license_agreement_website"),
                    packJson.optString("image_data_version", "1"), packJson.optBoolean("avoid_cache"));
            // Both store links are read from the top-level object, not from the pack, so every
            // pack gets the same links.
            pack.setAndroidPlayStoreLink(contents.optString("android_play_store_link"));
            pack.setIosAppStoreLink(contents.optString("ios_app_store_link"));
            List<Sticker> stickers = new ArrayList<>();
            JSONArray stickerArray = packJson.getJSONArray("stickers");
            for (int j = 0; j < stickerArray.length(); j++) {
                JSONObject stickerJson = stickerArray.getJSONObject(j);
                JSONArray emojiArray = stickerJson.getJSONArray("emojis");
                List<String> emojis = new ArrayList<>();
                for (int k = 0; k < emojiArray.length(); k++) {
                    emojis.add(emojiArray.getString(k));
                }
                // size keeps its default of 0; nothing in this provider measures the files.
                stickers.add(new Sticker(stickerJson.getString("image_file"), emojis));
            }
            pack.setStickers(stickers);
            packs.add(pack);
        }
        return packs;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The packs are read-only");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The packs are read-only");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The packs are read-only");
    }
}
