/*
 * Exercises the add-to-WhatsApp flow with fake chat apps from AppTestBase whose whitelist
 * providers answer 0 or 1. The first three tests drive the details and list screens and inspect
 * the intents those screens start. The last calls WhitelistChecker directly to pin how a missing,
 * disabled, provider-less or answering app affects the per-app and combined answers.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.StickerPackViewHolder;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.support.WhitelistChecker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a pack to WhatsApp, and the whitelist answers it rests on. */
public class AddPackTest extends AppTestBase {
    /**
     * Action of the intent that asks a chat app to add a pack, checked on both the targeted path
     * and the chooser path.
     */
    private static final String enableAction = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    /**
     * The Roses entry on the home screen leads to the details of pack 4.
     */
    private StickItemListsActivity openRoses() {
        return openFromHome(R.id.ll_rose, StickItemListsActivity.class);
    }

    @Test
    public void detailsAddButtonAimsAtTheOneAppThatLacksThePack() {
        // Business is not installed, which counts as already having the pack, so only WhatsApp
        // lacks it.
        installWhatsApp(StickerConstants.whatsAppPackage, 0);
        StickItemListsActivity details = openRoses();
        assertEquals(View.VISIBLE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.already_added_text).getVisibility());

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(details).getNextStartedActivityForResult();
        // The details screen starts the enable intent for a result with request code 200, aimed at
        // WhatsApp's package and carrying the pack id, this app's provider authority and the pack
        // name.
        assertEquals(200, sent.requestCode);
        assertEquals(enableAction, sent.intent.getAction());
        assertEquals(StickerConstants.whatsAppPackage, sent.intent.getPackage());
        assertEquals("4", sent.intent.getStringExtra(StickerConstants.stickerPackId));
        assertEquals(StickerConstants.messengerProviderAuthority, sent.intent.getStringExtra(StickerConstants.stickerPackAuthority));
        assertEquals("Roses", sent.intent.getStringExtra(StickerConstants.stickerPackName));
    }

    @Test
    public void listAddButtonOffersAChooserOnlyWhenNeitherAppHasThePack() {
        installWhatsApp(StickerConstants.whatsAppPackage, 0);
        // With both apps answering 0, neither has pack 1, which is the first row of the list.
        WhitelistProvider business = installWhatsApp(StickerConstants.whatsAppBusinessPackage, 0);
        AllStickListsActivity list = openFromHome(R.id.iv_sticker, AllStickListsActivity.class);
        RecyclerView recycler = list.findViewById(R.id.funny_stickerlist);
        View addButton = ((StickerPackViewHolder) recycler.findViewHolderForAdapterPosition(0)).addImage;

        addButton.performClick();
        Intent chooser = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(enableAction, enable.getAction());
        // The inner intent has no package, so the chooser lets the user pick either app.
        assertNull(enable.getPackage());
        assertEquals("1", enable.getStringExtra(StickerConstants.stickerPackId));

        // The same provider instance now reports the pack as added to Business; the answer is read
        // again on this click, so the intent names WhatsApp directly.
        business.answer = 1;
        addButton.performClick();
        assertEquals(StickerConstants.whatsAppPackage, shadowOf(list).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void detailsShowAlreadyAddedWhenBothAppsHaveThePackAndTheLabelOpensWhatsApp() {
        installWhatsApp(StickerConstants.whatsAppPackage, 1);
        installWhatsApp(StickerConstants.whatsAppBusinessPackage, 1);
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        ComponentName whatsAppMain = new ComponentName(StickerConstants.whatsAppPackage, "com.whatsapp.Main");
        // Gives WhatsApp a launcher activity so a launch intent for its package resolves when the
        // label is tapped.
        packageManager.addActivityIfNotPresent(whatsAppMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(whatsAppMain, launcher);

        StickItemListsActivity details = openRoses();
        assertEquals(View.GONE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.already_added_text).getVisibility());

        details.findViewById(R.id.already_added_text).performClick();
        assertEquals(StickerConstants.whatsAppPackage, shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void whitelistAnswersFollowTheStateOfEachApp() {
        Context context = app();
        // A missing or disabled app never blocks the other app's answer.
        assertTrue(WhitelistChecker.isWhitelistedForWhatsApp(context, "1"));
        installApp(StickerConstants.whatsAppBusinessPackage, false);
        assertTrue(WhitelistChecker.isWhitelistedForWhatsAppBusiness(context, "1"));
        // Each per-app answer is true here, yet the combined answer is false while no enabled chat
        // app is present.
        assertFalse(WhitelistChecker.isStickerPackWhitelisted(context, "1"));

        // An enabled app without its provider has not got the pack.
        installApp(StickerConstants.whatsAppPackage, true);
        assertFalse(WhitelistChecker.isWhitelistedForWhatsApp(context, "1"));

        // After reinstalling with a provider answering 0, the pack is still missing, and the query
        // that reached the provider carries the pack identifier and this app's authority as URI
        // parameters.
        WhitelistProvider whatsApp = installWhatsApp(StickerConstants.whatsAppPackage, 0);
        assertFalse(WhitelistChecker.isStickerPackWhitelisted(context, "1"));
        assertEquals("1", whatsApp.asked.getQueryParameter(StickerConstants.identifier));
        assertEquals(StickerConstants.messengerProviderAuthority, whatsApp.asked.getQueryParameter(StickerConstants.authority));
        // Changing the answer to 1 is enough for the combined check to pass.
        whatsApp.answer = 1;
        assertTrue(WhitelistChecker.isStickerPackWhitelisted(context, "1"));
    }
}
