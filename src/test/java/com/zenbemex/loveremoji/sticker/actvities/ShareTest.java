/*
 * Checks the share screen opened from a pack's details. The pager must open at the tapped sticker
 * and show its one-based index. The chat app buttons must follow the packages installed through
 * installApp, with WhatsApp shown when none of the others is present. With storage permission
 * granted, a share tap must start a chooser wrapping an ACTION_SEND to the chosen package. That
 * intent carries the store link as text and a content URI whose bytes match the asset copied to
 * external storage. A denied permission must show a toast and start nothing.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing one sticker to a chat app. */
public class ShareTest extends AppTestBase {

    /** Home, the music emoji pack's details, then a tap on its second sticker. */
    private SharedActivity openSecondSticker() {
        StickItemListsActivity details = openFromHome(R.id.ll_eomji1, StickItemListsActivity.class);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        return follow(details, SharedActivity.class);
    }

    /**
     * Takes View visibility constants, VISIBLE or GONE, in the order WhatsApp, Messenger,
     * Facebook, Viber.
     */
    private static void assertButtons(SharedActivity shared, int whatsApp, int messenger, int facebook, int viber) {
        assertEquals(whatsApp, shared.findViewById(R.id.fl_whatapp).getVisibility());
        assertEquals(messenger, shared.findViewById(R.id.fl_messemger).getVisibility());
        assertEquals(facebook, shared.findViewById(R.id.fl_facebook).getVisibility());
        assertEquals(viber, shared.findViewById(R.id.fl_viber).getVisibility());
    }

    @Test
    public void stickerTapOpensThePagerAtThatStickerWithTheInstalledAppsButtons() {
        installApp("com.facebook.orca", true);
        installApp("com.viber.voip", true);
        SharedActivity shared = openSecondSticker();
        TextView index = shared.findViewById(R.id.pic_index_tv);
        // Cell 1 opens at page 1, shown one-based as 2 of the pack's 3 stickers.
        assertEquals("2 / 3", index.getText().toString());
        assertEquals(1, ((ViewPager) shared.findViewById(R.id.pic_viewpager)).getCurrentItem());
        assertButtons(shared, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        // The banner event is keyed by the pack's name and is logged because the banner AdView
        // reports its load at once.
        assertTrue(events().contains("d_banner {Music Emoji=success}"));

        ((ViewPager) shared.findViewById(R.id.pic_viewpager)).setCurrentItem(2);
        // Moving the pager rewrites the index text, so the screen tracks page changes and not just
        // the opening page.
        assertEquals("3 / 3", index.getText().toString());
    }

    @Test
    public void whatsAppIsOfferedWhenNoChatAppIsInstalled() {
        assertButtons(openSecondSticker(), View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    @Test
    public void shareCopiesTheStickerAndSendsItToThatApp() throws IOException {
        installApp("com.facebook.orca", true);
        // Granting storage permission before the tap lets the click share at once instead of
        // asking for it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedActivity shared = openSecondSticker();
        shared.findViewById(R.id.fl_messemger).performClick();

        Intent chooser = shadowOf(shared).getNextStartedActivity();
        // The send intent arrives wrapped in a chooser, so the actual request is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenbemex.loveremoji.sticker", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's authority is the app's own provider, so the receiving app reads through a
        // content URI rather than a file path.
        assertEquals("com.zenbemex.loveremoji.sticker.provider", stream.getAuthority());

        // The copy lands under the external storage root, in a folder named after the app, at the
        // same relative path as the asset, 2/02.webp.
        File copy = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name) + "/2/02.webp");
        byte[] sticker = readAll(app().getAssets().open("2/02.webp"));
        assertArrayEquals(sticker, Files.readAllBytes(copy.toPath()));
        // Both the file on disk and the provider's stream must equal the asset byte for byte.
        assertArrayEquals(sticker, readAll(app().getContentResolver().openInputStream(stream)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream even when a read throws. read returns -1 at the end
        // of the stream, and each round copies only the n bytes actually read.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    @Test
    public void refusedStoragePermissionShowsCannotAddAndSendsNothing() {
        SharedActivity shared = openSecondSticker();
        shared.findViewById(R.id.fl_whatapp).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(shared).getLastRequestedPermission();
        // Without the permission the click asks for it, using request code 100, instead of
        // sharing.
        assertEquals(100, request.requestCode);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; it is consumed here so the check below sees only what
        // happens after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(shared).getNextStartedActivity().getAction());

        // Delivers a denial directly with the same request code; the screen must show the Cannot
        // Add toast and start no share.
        shared.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot Add", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shared).getNextStartedActivity());
    }
}
