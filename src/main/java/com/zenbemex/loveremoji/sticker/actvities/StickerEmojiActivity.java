/*
 * Runs the home screen of a sticker app: a background task loads the sticker packs, its result
 * fills four preview images from pack index 9, and each tile click opens a pack or list screen
 * once packs are loaded, logs an analytics event and, for most tiles, shows an interstitial if one
 * is ready. onCreate starts the load task, then wires the views and requests a native ad and an
 * interstitial. stickerPacks is the state the click handlers share: it stays empty until loading
 * ends and becomes null if loading fails. The native ad is reloaded when the screen opened for
 * result returns at least ten seconds after the timer was last reset.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.support.AnalyticsLogger;
import com.zenbemex.loveremoji.sticker.support.ConnectivityUtils;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Displays the main screen with sticker packs.
 */
public class StickerEmojiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so onDestroy can cancel the load if the screen closes before the packs arrive.
     */
    private LoadPacksTask loadPacksTask;
    private ImageView stickerView;
    private ImageView emojiView;
    private ImageView gifView;
    private ImageView bigEmojiView;
    private ImageView birthdayView;
    private LinearLayout emojiLayout1;
    private LinearLayout emojiLayout2;
    private LinearLayout roseLayout;
    private LinearLayout lipsLayout;
    private ImageView gifBirthdayView;
    private ImageView gifEmojiView;
    private ImageView gifBigEmojiView;
    private ImageView gifRoseView;

    ImageView allGifView;

    /**
     * Stays null until loadInterstitialAd passes its connectivity check, so every click checks for
     * null and isLoaded before calling show.
     */
    InterstitialAd interstitialAd;

    /**
     * Starts as an empty list so clicks before loading finishes open nothing. showPackPreviews
     * replaces it, with null when loading failed, so click handlers test both null and empty.
     */
    private ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Reset in onCreate and whenever the native ad is reloaded from onActivityResult, so the
     * elapsed time there counts from the last of those.
     */
    private long startTimeMillis = System.currentTimeMillis();

    /**
     * The result pair carries either an error message in first or the loaded list in second; the
     * other half is null.
     */
    static class LoadPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        /**
         * Held weakly so a pending load does not keep a closed activity from being collected.
         */
        private WeakReference<StickerEmojiActivity> activityRef;

        LoadPacksTask(StickerEmojiActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs off the main thread and turns every outcome into a pair instead of throwing. A
         * missing activity, an empty list and any exception each become an error message with a
         * null list.
         */
        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            try {
                Context context = activityRef.get();
                if (context != null) {
                    final ArrayList<StickerPack> stickerPackList = StickerRepository.loadStickerPacks(context);

                    // An empty list counts as a failure, so the activity only ever receives a
                    // non-empty list or null.
                    if (stickerPackList.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }

                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }

            } catch (Exception e) {
                // The exception message can itself be null, in which case both halves of the pair
                // are null.
                return new Pair<>(e.getMessage(), null);
            }
        }

        /**
         * Called on the main thread, and not called at all once the task has been cancelled.
         */
        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stringArrayListPair) {
            deliverResult(stringArrayListPair);
        }

        /**
         * Only the list half is passed on and the error text is dropped, so a failure reaches the
         * activity as a null list. Nothing happens if the activity has already been collected.
         */
        protected void deliverResult(Pair<String, ArrayList<StickerPack>> stickerPackListOrError) {
            StickerEmojiActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPackPreviews(stickerPackListOrError.second);
            }
        }
    }

    /**
     * Binds every tile and registers this activity as their one click listener, then requests the
     * first native ad with type 1, which appears in its analytics labels as home_1.
     */
    private void initViews() {
        stickerView = findViewById(R.id.iv_sticker);
        emojiView = findViewById(R.id.iv_emoji);
        bigEmojiView = findViewById(R.id.iv_big_emoji);
        gifView = findViewById(R.id.iv_gif);
        birthdayView = findViewById(R.id.iv_birthday);
        stickerView.setOnClickListener(this);
        emojiView.setOnClickListener(this);
        bigEmojiView.setOnClickListener(this);
        gifView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);

        emojiLayout1 = findViewById(R.id.ll_eomji1);
        emojiLayout2 = findViewById(R.id.ll_eomji2);
        roseLayout = findViewById(R.id.ll_rose);
        lipsLayout = findViewById(R.id.ll_lips);
        emojiLayout1.setOnClickListener(this);
        emojiLayout2.setOnClickListener(this);
        roseLayout.setOnClickListener(this);
        lipsLayout.setOnClickListener(this);

        allGifView = findViewById(R.id.all_gif);
        allGifView.setOnClickListener(this);

        gifBirthdayView = findViewById(R.id.gif_birthday);
        gifEmojiView = findViewById(R.id.gif_emoji);
        gifBigEmojiView = findViewById(R.id.gif_big_emoji);
        gifRoseView = findViewById(R.id.gif_rose);

        loadNativeAd(this, 1);
    }

    /**
     * position must be below stickerPacks.size(). Only emptiness is checked, not the index.
     */
    private void openPack(int position) {
        if (stickerPacks != null && !stickerPacks.isEmpty()) {
            Intent intent = new Intent(this, StickItemListsActivity.class);
            intent.putExtra(StickerConstants.showUpButton, true);
            intent.putExtra(StickerConstants.stickerPack, stickerPacks.get(position));
            startActivity(intent);
        }
    }

    /**
     * Replaces whatever was in the container with a freshly inflated ad view and fills it from the
     * ad's metadata. Called only from onAdLoaded for the ad currently held in nativeAd.
     */
    private void bindNativeAd(NativeAd ad, Context context, NativeAdLayout nativeAdLayout) {
        // Drops any earlier view registration for this ad before it is registered again further
        // down.
        ad.unregisterView();
        // Inflated with attachToRoot false and then added explicitly to the container, in place of
        // the view of an earlier ad.
        nativeAdView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_fb_native, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(nativeAdView);
        // The ad choices area is optional in the layout; when present it gets a new AdOptionsView
        // at position 0 after old children are cleared.
        adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = nativeAdView.findViewById(
                R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        // Set the Text.
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Specify the clickable areas.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdLayout, mediaView, nativeAdIcon, clickableViews);

        // Tag the ad components.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Stores the loaded list, or null after a failure, and returns early on null so no preview is
     * requested. Otherwise it needs at least ten packs and pack 9 to hold at least four stickers,
     * since stickers 0 to 3 of that pack feed the four preview images.
     */
    private void showPackPreviews(ArrayList<StickerPack> packList) {
        this.stickerPacks = packList;
        if (stickerPacks == null) {
            return;
        }
        // Each preview uses the same asset id with a different sticker index, and
        // DiskCacheStrategy.ALL lets Glide reuse the decoded images on later launches.
        Glide.with(this).load(StickerRepository.stickerAssetUri(
                "12", stickerPacks.get(9).getStickers().get(2).imageFileName))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gifRoseView);
        Glide.with(this).load(StickerRepository.stickerAssetUri(
                "12", stickerPacks.get(9).getStickers().get(3).imageFileName))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gifBirthdayView);
        Glide.with(this).load(StickerRepository.stickerAssetUri(
                "12", stickerPacks.get(9).getStickers().get(0).imageFileName))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gifEmojiView);
        Glide.with(this).load(StickerRepository.stickerAssetUri(
                "12", stickerPacks.get(9).getStickers().get(1).imageFileName))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gifBigEmojiView);
    }

    /**
     * Creates and loads an interstitial only when the network is available and the unit id is
     * non-empty; otherwise interstitialAd stays as it was.
     */
    public void loadInterstitialAd(final Context context) {
        boolean isConnected = ConnectivityUtils.isNetworkAvailable(context);
        if (!isConnected) return;
        final String adUnit = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        if (TextUtils.isEmpty(adUnit)) return;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnit);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next interstitial as soon as one is dismissed, so a later click can
                // show another ad.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // lastEventLabel is set by the click handler just before show, so this event
                // carries the label of the tile that triggered the ad.
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "left");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Written by every tile click and read by the interstitial listener, so it always names the
     * last tile tapped.
     */
    String lastEventLabel = "";
    private NativeAd nativeAd;
    private AdOptionsView adOptionsView;
    private MediaView mediaView;
    NativeAdLayout nativeAdLayout;
    LinearLayout nativeAdView;
    private LinearLayout adChoicesContainer;

    /**
     * Requests a native ad into the container and logs load, success, click and show events
     * labelled home_ plus type. Without a network nothing happens and the previous ad stays in
     * place.
     */
    public void loadNativeAd(final Context context, int type) {
        boolean isConnected = ConnectivityUtils.isNetworkAvailable(context);
        if (!isConnected) return;
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The old ad is destroyed and replaced before the new load begins, which lets onAdLoaded
        // recognise callbacks from a superseded ad.
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        AnalyticsLogger.logEvent(this, AnalyticsLogger.nativeKey, "home_" + type, "load");
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.nativeKey, "error", "error" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load callback for any ad other than the one currently held, so a late
                // response from an earlier request cannot overwrite the newer ad's view.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                bindNativeAd(nativeAd, context, nativeAdLayout);
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.nativeKey, "home_" + type, "success");
            }

            @Override
            public void onAdClicked(Ad ad) {
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.nativeKey, "home_" + type, "click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.nativeKey, "home_" + type, "show");
            }
        }).build());
    }

    /**
     * Only request code 1 is handled, and only the big emoji tile starts an activity with that
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Converts the elapsed time to whole seconds, truncating toward zero. For example,
                // 25,300 ms since the last reset gives 25, is logged as time_25 and passes the
                // check below, while 9,800 ms gives 9 and leaves the ad and timer unchanged.
                int elapsedSeconds = (int) (System.currentTimeMillis() - startTimeMillis) / 1000;
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.timeKey, "time", "time_" + elapsedSeconds);
                // Limits native ad reloads to returns at least ten seconds after the timer was
                // last reset; resetting the timer first means the next reload again needs ten more
                // seconds.
                if (elapsedSeconds >= 10) {
                    startTimeMillis = System.currentTimeMillis();
                    loadNativeAd(this, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each case follows the same order: open the target screen if packs are loaded, record the
     * tile label, show a ready interstitial, then log the screen event. The sticker and emoji rows
     * use openPack with positions 1 to 4, and the image tiles pass packs 5 to 8 directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the whole list to the list screen as a parcelable extra together with type 1.
            case R.id.iv_sticker:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, AllStickListsActivity.class);
                    intent.putExtra("type", "1");
                    intent.putParcelableArrayListExtra(StickerConstants.stickerListData, stickerPacks);
                    startActivity(intent);
                }
                lastEventLabel = "sticker_all";
                // The interstitial is shown after startActivity, so it appears over the newly
                // opened screen.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.iv_emoji:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, GifRoseActivity.class);
                    intent.putExtra(StickerConstants.showUpButton, false);
                    intent.putExtra(StickerConstants.stickerPack, stickerPacks.get(5));
                    startActivity(intent);
                }
                lastEventLabel = "gif_emoji";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.iv_big_emoji:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, GifRoseActivity.class);
                    intent.putExtra(StickerConstants.showUpButton, false);
                    intent.putExtra(StickerConstants.stickerPack, stickerPacks.get(6));
                    // Started for result with code 1 so that returning from this screen can
                    // trigger the native ad reload in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                lastEventLabel = "gif_lips";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.iv_gif:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, GifRoseActivity.class);
                    intent.putExtra(StickerConstants.showUpButton, false);
                    intent.putExtra(StickerConstants.stickerPack, stickerPacks.get(7));
                    startActivity(intent);
                }
                lastEventLabel = "gif_rose";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.iv_birthday:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, GifRoseActivity.class);
                    intent.putExtra(StickerConstants.showUpButton, false);
                    intent.putExtra(StickerConstants.stickerPack, stickerPacks.get(8));
                    startActivity(intent);
                }
                lastEventLabel = "gif_birthday";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            // This tile, the lips tile and the all GIF tile open their screen without showing an
            // interstitial.
            case R.id.ll_eomji1:
                openPack(1);
                lastEventLabel = "sticker_music_emoji";
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.ll_eomji2:
                openPack(2);
                lastEventLabel = "sticker_funny_emoji";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.ll_rose:
                openPack(3);
                lastEventLabel = "sticker_rose";
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.interstitialKey, lastEventLabel, "show");
                }
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.ll_lips:
                openPack(4);
                lastEventLabel = "sticker_lips";
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
            case R.id.all_gif:
                if (stickerPacks != null && !stickerPacks.isEmpty()) {
                    Intent intent = new Intent(this, AllGifListActivity.class);
                    // Sent under the literal key stickerPacks rather than a StickerConstants name,
                    // so the receiving screen has to read that same key.
                    intent.putExtra("stickerPacks", stickerPacks);
                    startActivity(intent);
                }
                lastEventLabel = "gif_all";
                AnalyticsLogger.logEvent(StickerEmojiActivity.this, AnalyticsLogger.activityKey, "show", lastEventLabel);
                break;
        }
    }

    /**
     * The load task is started before initViews, yet its result still finds the preview views
     * bound: onPostExecute is posted to the main thread, which is busy running onCreate until it
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar is supported from KITKAT on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must come before initViews, which looks up all its views in this layout.
        setContentView(R.layout.activity_main);

        loadPacksTask = new LoadPacksTask(this);
        loadPacksTask.execute();

        initViews();
        loadInterstitialAd(this);
        // Restarts the timer after setup so onActivityResult measures from the end of onCreate
        // rather than from field initialisation.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Destroys the native ad and cancels a pending pack load, so no ad callback or loaded result
     * arrives for a finished screen.
     */
    @Override
    public void onDestroy() {
        if (adChoicesContainer != null) adChoicesContainer = null;
        if (adOptionsView != null) adOptionsView = null;
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
        // Cancelling with interruption means onPostExecute is never called, so showPackPreviews
        // cannot run after destruction.
        if (loadPacksTask != null && !loadPacksTask.isCancelled()) {
            loadPacksTask.cancel(true);
        }
    }

    /**
     * Paired with MobclickAgent.onResume below so the analytics service can time how long the
     * screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }
}
