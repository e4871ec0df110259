/*
 * Base for screen tests: before each test it makes AsyncTask work run inline and resets Glide. It
 * then offers helpers that start the launcher, follow the intent each screen sends to the next,
 * read logged analytics events and install fake chat apps. A fake chat app is a package registered
 * with Robolectric's package manager plus a WhitelistProvider registered under that package's
 * whitelist authority, whose answer tests may change mid-test.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the app joins them, and plays the other programs (the chat apps)
 * through Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void runTasksInPlace() throws Exception {
        // The app's AsyncTasks do their background part at once; their results still arrive
        // through the main looper, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Glide keeps one instance per process, bound to the application it first saw; each test
        // has an application of its own.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Called reflectively with setAccessible and a null receiver, which relies on tearDown
        // being a static method of Glide.
        tearDown.invoke(null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task already posted to the main looper, which is where AsyncTask results land
        // now that their background part runs inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity of the manifest, started from its launcher intent, packs loaded. */
    static StickerEmojiActivity startHome() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume, and idle() then delivers
        // whatever it posted while starting.
        StickerEmojiActivity home = Robolectric.buildActivity(StickerEmojiActivity.class, launch).setup().get();
        idle();
        return home;
    }

    /** Taps a home entry and starts the screen it asks for. */
    static <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        // A fresh home screen is built on every call, so openings never share a home activity.
        StickerEmojiActivity home = startHome();
        home.findViewById(entry).performClick();
        return follow(home, screen);
    }

    /** Starts the screen that {@code from} asked for last, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the tap started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    /** The analytics events sent so far, as the Umeng stand-in logs them. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each message logged under the MobclickAgent tag counts as one event, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    static PackageInfo installApp(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The enabled flag lets a test install an app that counts as disabled.
        info.applicationInfo.enabled = enabled;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    /** Installs WhatsApp or WhatsApp Business with a whitelist provider that gives {@code answer}. */
    static WhitelistProvider installWhatsApp(String packageName, int answer) {
        PackageInfo info = installApp(packageName, true);
        ProviderInfo provider = new ProviderInfo();
        // The whitelist suffix is appended to the package name, so each chat app gets an authority
        // of its own.
        provider.authority = packageName + StickerConstants.whitelistCheckSuffix;
        provider.packageName = packageName;
        provider.name = WhitelistProvider.class.getName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[]{provider};
        // Installs the package again, now listing the provider, so package-manager lookups see it.
        shadowOf(app().getPackageManager()).installPackage(info);
        // Registers a live instance under the same authority so resolver queries reach it; the
        // instance is returned so a test can change answer later.
        WhitelistProvider whitelist = Robolectric.buildContentProvider(WhitelistProvider.class).create(provider.authority).get();
        whitelist.answer = answer;
        return whitelist;
    }

    /** What a chat app answers when asked whether it has a pack. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Value placed in the single result row; asked holds the last URI queried and stays null
         * before the first query.
         */
        int answer;
        Uri asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked = uri;
            // One row with one column named by resultColumn, holding the current answer.
            MatrixCursor cursor = new MatrixCursor(new String[]{StickerConstants.resultColumn});
            cursor.addRow(new Object[]{answer});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
