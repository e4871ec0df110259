/*
 * Checks the provider through StickerRepository and the content resolver, taking expected file
 * sizes from the real assets instead of fixed numbers. One test registers a provider subclass
 * under the same authority to drop a file. Another checks MIME types and the missing-file error,
 * and the last round-trips a pack through a Parcel.
 */
package com.zenbemex.loveremoji.sticker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Parcel;

import com.zenbemex.loveremoji.sticker.bean.Sticker;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The packs served by the app's provider, as StickerRepository reads them. */
@RunWith(RobolectricTestRunner.class)
public class StickerMessengerProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Length of the asset as packaged, the same figure each sticker's recorded size is compared
     * with.
     */
    private long assetSize(String path) throws IOException {
        try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
            return fd.getLength();
        }
    }

    @Test
    public void repositoryReadsEveryShippedPackWithItsStickers() throws IOException {
        List<StickerPack> packs = StickerRepository.loadStickerPacks(context);
        assertEquals(10, packs.size());
        // The tenth pack has identifier 12, so identifiers are not list position plus one.
        assertEquals("12", packs.get(9).identifier);
        assertEquals(4, packs.get(9).getStickers().size());

        // The fourth pack, identifier 4, holds three webp stickers whose sizes are checked singly
        // and as a sum.
        StickerPack roses = packs.get(3);
        assertEquals("4", roses.identifier);
        assertEquals("Roses", roses.name);
        assertEquals("Lover Emoji", roses.publisher);
        assertEquals("tray.png", roses.trayImageFile);
        assertEquals(3, roses.getStickers().size());
        Sticker first = roses.getStickers().get(0);
        assertEquals("01.webp", first.imageFileName);
        assertEquals(Arrays.asList("🌹", "❤"), first.emojis);
        // The repository records each sticker's size as the length of its asset file.
        assertEquals(assetSize("4/01.webp"), first.size);
        assertEquals(assetSize("4/01.webp") + assetSize("4/02.webp") + assetSize("4/03.webp"), roses.getTotalSize());
    }

    @Test
    public void aStickerWhoseFileIsMissingKeepsItsSize() throws IOException {
        // Registering the subclass under the app's authority makes this test's resolver calls
        // reach it instead of the shipped provider.
        Robolectric.buildContentProvider(MissingSecondSticker.class).create(StickerConstants.messengerProviderAuthority);
        StickerPack pack = StickerRepository.loadStickerPacks(context).get(0);
        // A missing file leaves that sticker at size 0 while the pack still loads, so the total
        // covers files 01 and 03 only.
        assertEquals(0, pack.getStickers().get(1).size);
        assertEquals(assetSize("1/01.webp") + assetSize("1/03.webp"), pack.getTotalSize());
    }

    /** The shipped provider, with every pack's second sticker file gone. */
    public static class MissingSecondSticker extends StickerMessengerProvider {
        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // Matches by file name alone, so the 02.webp of every pack fails.
            if (uri.getLastPathSegment().equals("02.webp")) {
                throw new FileNotFoundException(uri.toString());
            }
            return super.openAssetFile(uri, mode);
        }
    }

    @Test
    public void providerNamesItsTypesAndRefusesAnUnknownFile() {
        ContentResolver resolver = context.getContentResolver();
        assertTrue(resolver.getType(StickerMessengerProvider.AUTHORITY_URI).startsWith("vnd.android.cursor.dir/"));
        assertTrue(resolver.getType(StickerRepository.stickersUri("1")).startsWith("vnd.android.cursor.dir/"));
        // The asset type comes from the extension only, so getType does not need the file to
        // exist.
        assertEquals("image/webp", resolver.getType(StickerRepository.stickerAssetUri("1", "01.webp")));
        assertEquals("image/png", resolver.getType(StickerRepository.stickerAssetUri("1", "tray.png")));
        try {
            // missing.webp fits the asset pattern, so the failure comes from the asset lookup and
            // surfaces as FileNotFoundException, which is an IOException.
            resolver.openInputStream(StickerRepository.stickerAssetUri("1", "missing.webp")).close();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void aPackCrossesAParcelWithItsStickers() {
        StickerPack pack = StickerRepository.loadStickerPacks(context).get(1);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before the CREATOR reads.
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(pack.identifier, copy.identifier);
        assertEquals(pack.name, copy.name);
        assertEquals(pack.publisher, copy.publisher);
        assertEquals(pack.trayImageFile, copy.trayImageFile);
        assertEquals(pack.imageDataVersion, copy.imageDataVersion);
        assertEquals(pack.getStickers().size(), copy.getStickers().size());
        for (int i = 0; i < pack.getStickers().size(); i++) {
            assertEquals(pack.getStickers().get(i).imageFileName, copy.getStickers().get(i).imageFileName);
            assertEquals(pack.getStickers().get(i).emojis, copy.getStickers().get(i).emojis);
            // Sizes cross the parcel too, which is why the totals match on both sides.
            assertEquals(pack.getStickers().get(i).size, copy.getStickers().get(i).size);
        }
        assertEquals(pack.getTotalSize(), copy.getTotalSize());
    }
}
