/*
 * Checks the sticker app's home activity. On launch it must fill its four preview images, add one
 * native ad and load the interstitial. Entry taps must log analytics events whether or not the
 * packs have loaded, and the screen must report resume and pause. The result from the big-emoji
 * screen decides, by elapsed time, whether a second native ad loads. The ad libraries used here
 * load successfully at once, and analytics events become strings that the tests search for.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbemex.loveremoji.sticker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: start, analytics, and the return from the big emoji pack. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void launcherLoadsPacksFillsPreviewsAndRequestsAds() throws InterruptedException {
        StickerEmojiActivity home = startHome();
        int[] previews = {R.id.gif_rose, R.id.gif_birthday, R.id.gif_emoji, R.id.gif_big_emoji};
        // Polls up to 1000 rounds of 10 ms, about ten seconds, using the big-emoji preview's
        // drawable as the sign that filling is done. The loop stops early once it appears, and the
        // asserts below still fail if a preview never gets one.
        for (int i = 0; i < 1000 && ((ImageView) home.findViewById(R.id.gif_big_emoji)).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        for (int preview : previews) {
            assertNotNull(((ImageView) home.findViewById(preview)).getDrawable());
        }
        // The native ad reports success once, so exactly one child is expected; a duplicate insert
        // would show as 2.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
        assertTrue(events().contains("d_native {home_1=load}"));
        assertTrue(events().contains("d_native {home_1=success}"));
        // isLoaded is already true because InterstitialAd.loadAd marks itself loaded
        // synchronously.
        assertTrue(home.interstitialAd.isLoaded());
    }

    @Test
    public void entryTapLogsItsEventEvenBeforeThePacksLoad() {
        List<Runnable> pendingLoads = new ArrayList<>();
        // Captures AsyncTask work in a list instead of running it, so pack loading stays pending
        // and the click below happens before any pack is available.
        ShadowPausedAsyncTask.overrideExecutor(pendingLoads::add);
        StickerEmojiActivity home = Robolectric.buildActivity(StickerEmojiActivity.class).setup().get();
        home.findViewById(R.id.iv_sticker).performClick();
        // With no packs yet the tap starts no screen, but its activity and interstitial events are
        // still logged.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(events().contains("d_activity {show=sticker_all}"));
        assertTrue(events().contains("d_inter {sticker_all=show}"));

        // Runs the first captured task by hand. After that, the lips entry does start a screen and
        // logs its activity event, but no interstitial event.
        pendingLoads.get(0).run();
        idle();
        home.findViewById(R.id.ll_lips).performClick();
        assertTrue(events().contains("d_activity {show=sticker_lips}"));
        assertFalse(events().contains("d_inter {sticker_lips=show}"));
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void screensReportResumeAndPause() {
        // setup() passes through onResume and pause() through onPause, which MobclickAgent logs as
        // "resume" or "pause" plus the activity's simple class name.
        Robolectric.buildActivity(StickerEmojiActivity.class).setup().pause();
        assertTrue(events().contains("resume StickerEmojiActivity"));
        assertTrue(events().contains("pause StickerEmojiActivity"));
    }

    @Test
    public void returnFromBigEmojiPackReloadsTheNativeAdOnlyAfterTenSeconds() throws Exception {
        StickerEmojiActivity home = startHome();
        home.findViewById(R.id.iv_big_emoji).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent intent = started.intent;
        assertEquals(GifRoseActivity.class.getName(), intent.getComponent().getClassName());

        // An immediate return logs time_0, the elapsed whole seconds, and no home_2 load, since
        // under ten seconds have passed.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(events().contains("d_time {time=time_0}"));
        assertFalse(events().contains("d_native {home_2=load}"));

        // startTimeMillis is private, so reflection backdates it by 12.5 s. The next result logs
        // time_12, the seconds truncated, and crosses the ten-second threshold, so home_2 loads.
        Field start = StickerEmojiActivity.class.getDeclaredField("startTimeMillis");
        start.setAccessible(true);
        start.setLong(home, System.currentTimeMillis() - 12_500);
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(events().contains("d_time {time=time_12}"));
        assertTrue(events().contains("d_native {home_2=load}"));
        // Still one child after the second load, so the new native ad replaces the old one rather
        // than stacking.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
    }
}
