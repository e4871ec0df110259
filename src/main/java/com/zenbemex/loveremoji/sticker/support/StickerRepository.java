package com.zenbemex.loveremoji.sticker.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.zenbemex.loveremoji.sticker.StickerMessengerProvider;
import com.zenbemex.loveremoji.sticker.bean.Sticker;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerRepository {

    @NonNull
    public static Uri stickersUri(String stickerPackId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerConstants.messengerProviderAuthority)
                .appendPath("stickers")
                .appendPath(stickerPackId)
                .build();
    }

    @NonNull
    public static Uri stickerAssetUri(String stickerPackId, String stickerFileName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerConstants.messengerProviderAuthority)
                .appendPath("stickers_asset")
                .appendPath(stickerPackId)
                .appendPath(stickerFileName)
                .build();
    }

    /**
     * The pack cursor is closed before any stickers are loaded, because loadStickers runs its own
     * queries for each pack. Each pack is filled in place, so the returned list already carries
     * its stickers.
     */
    @NonNull
    public static ArrayList<StickerPack> loadStickerPacks(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(StickerMessengerProvider.AUTHORITY_URI, null, null, null, null);
        final ArrayList<StickerPack> stickerPackList = readStickerPacks(cursor);
        cursor.close();
        for (StickerPack stickerPack : stickerPackList) {
            final List<Sticker> stickers = loadStickers(context, stickerPack);
            stickerPack.setStickers(stickers);
        }
        return stickerPackList;
    }

    @NonNull
    private static ArrayList<StickerPack> readStickerPacks(Cursor cursor) {
        final ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        // The cursor must hold at least one row, because the do-while reads the current row before
        // it checks moveToNext.
        cursor.moveToFirst();
        do {
            final String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
            final String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
            final String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
            final String trayImage = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
            final String androidPlayStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link"));
            final String iosAppStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link"));
            final String publisherEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
            final String publisherWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
            final String privacyPolicyWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
            final String licenseAgreementWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
            final String imageDataVersion = cursor.getString(cursor.getColumnIndexOrThrow("image_data_version"));
            // The no-cache flag is stored as a number, and any value above zero means true.
            final boolean avoidCache = cursor.getShort(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) > 0;
            final StickerPack stickerPack = new StickerPack(identifier, name, publisher, trayImage, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, avoidCache);
            stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iosAppStoreLink);
            stickerPackList.add(stickerPack);
        } while (cursor.moveToNext());
        return stickerPackList;
    }

    /**
     * Size is found by reading the whole asset into memory. If the asset cannot be opened or read,
     * the exception is swallowed and setSize is skipped for that sticker only, so one bad file
     * does not stop the rest of the pack.
     */
    @NonNull
    private static List<Sticker> loadStickers(Context context, StickerPack stickerPack) {
        final List<Sticker> stickers = queryStickers(stickerPack.identifier, context.getContentResolver());
        for (Sticker sticker : stickers) {
            try {
                final byte[] bytes = readStickerBytes(stickerPack.identifier, sticker.imageFileName, context.getContentResolver());
                sticker.setSize(bytes.length);
            } catch (IOException | IllegalArgumentException e) {
            }
        }
        return stickers;
    }

    @NonNull
    private static List<Sticker> queryStickers(String identifier, ContentResolver contentResolver) {
        final Cursor cursor = contentResolver.query(stickersUri(identifier), new String[]{"sticker_file_name", "sticker_emoji"}, null, null, null);
        final ArrayList<Sticker> stickers = new ArrayList<>();
        // A null or empty cursor yields an empty list instead of an error.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                final String emojisConcatenated = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                // Emojis arrive as one comma-separated string; for example "a,b" becomes the list
                // [a, b].
                stickers.add(new Sticker(name, Arrays.asList(emojisConcatenated.split(","))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return stickers;
    }

    /**
     * Opens the asset URI and copies it in 16 KB chunks into a growing buffer until read returns
     * -1, so the result holds the whole file at any size. Both streams are closed by
     * try-with-resources, and an IOException is passed on to the caller.
     */
    static byte[] readStickerBytes(@NonNull String identifier, @NonNull String stickerFile, ContentResolver contentResolver) throws IOException {
        final Uri uri = stickerAssetUri(identifier, stickerFile);
        try (InputStream inputStream = contentResolver.openInputStream(uri);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            int nRead;
            byte[] data = new byte[16384];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();
        }
    }
}
