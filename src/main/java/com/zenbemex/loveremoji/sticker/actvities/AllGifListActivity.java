/*
 * Shows four sticker packs from the list passed in the "stickerPacks" extra as swipeable pages,
 * with four header buttons that jump to a page and also show which page is selected. onCreate
 * binds the views and reads the list. setupTabs then builds the fragments, wires the buttons to
 * pages and page changes back to button state, and starts loading an interstitial ad. The
 * currentTab string is updated on each page change and read by the ad code, so each logged ad
 * event names the tab that was showing.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.FragmentListPagerAdapter;
import com.zenbemex.loveremoji.sticker.support.ConnectivityUtils;
import com.zenbemex.loveremoji.sticker.support.AnalyticsLogger;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.gragment.FragEmoji;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AllGifListActivity extends AppCompatActivity {

    ArrayList<Fragment> fragments;
    FragEmoji packFragment5;
    FragEmoji packFragment6;
    FragEmoji packFragment7;
    FragEmoji packFragment8;
    RelativeLayout emojiButton, lipsButton, roseButton, birthdayButton;

    InterstitialAd interstitialAd;
    /**
     * Label attached to ad analytics events; it starts as "rose" because page 0 is shown first,
     * and onPageSelected overwrites it afterwards.
     */
    private String currentTab = "rose";

    private ViewPager gifViewPager;

    private ArrayList<StickerPack> stickerPacks;

    public void setupTabs() {

        fragments = new ArrayList<>();
        // Reads indices 5 through 8, so the passed list must hold at least nine packs or get
        // throws.
        packFragment5 = new FragEmoji(AllGifListActivity.this, stickerPacks.get(5));
        packFragment6 = new FragEmoji(AllGifListActivity.this, stickerPacks.get(6));
        packFragment7 = new FragEmoji(AllGifListActivity.this, stickerPacks.get(7));
        packFragment8 = new FragEmoji(AllGifListActivity.this, stickerPacks.get(8));
        // Added out of index order, so position 0 is pack 7, 1 is pack 5, 2 is pack 6 and 3 is
        // pack 8; the button indices below are these pager positions, not pack indices.
        fragments.add(packFragment7);
        fragments.add(packFragment5);
        fragments.add(packFragment6);
        fragments.add(packFragment8);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        gifViewPager.setAdapter(adapter);

        gifViewPager.setCurrentItem(0);

        // The first highlight is set by hand because the page change listener is registered only
        // further down, so setCurrentItem(0) above never reaches it.
        roseButton.setSelected(true);
        emojiButton.setSelected(false);
        lipsButton.setSelected(false);
        birthdayButton.setSelected(false);

        // Buttons only move the pager; when the page actually changes, the highlight and
        // currentTab are updated in onPageSelected, so button state is kept in one place.
        roseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifViewPager.setCurrentItem(0);
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifViewPager.setCurrentItem(1);

            }
        });

        lipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifViewPager.setCurrentItem(2);

            }
        });

        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifViewPager.setCurrentItem(3);
            }
        });

        gifViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one button ends up selected; the final else covers position 3 and any
                // higher position.
                if (position == 0) {
                    roseButton.setSelected(true);
                    emojiButton.setSelected(false);
                    lipsButton.setSelected(false);
                    birthdayButton.setSelected(false);
                    currentTab = "rose";
                } else if (position == 1) {
                    roseButton.setSelected(false);
                    emojiButton.setSelected(true);
                    lipsButton.setSelected(false);
                    birthdayButton.setSelected(false);
                    currentTab = "emoji";
                } else if (position == 2) {
                    roseButton.setSelected(false);
                    emojiButton.setSelected(false);
                    lipsButton.setSelected(true);
                    birthdayButton.setSelected(false);
                    currentTab = "lips";
                } else {
                    roseButton.setSelected(false);
                    emojiButton.setSelected(false);
                    lipsButton.setSelected(false);
                    birthdayButton.setSelected(true);
                    currentTab = "birthday";
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadInterstitialAd(AllGifListActivity.this);
    }


    /**
     * A new InterstitialAd is built and requested only when ConnectivityUtils reports a network;
     * otherwise interstitialAd keeps its old value, which is null on the first call.
     */
    public void loadInterstitialAd(Context context) {
        if (ConnectivityUtils.isNetworkAvailable(context)) {

            if (!TextUtils.isEmpty("ca-mb-app-pub-0000000000000000/0000000000/0000000000")) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-mb-app-pub-0000000000000000/0000000000/0000000000");
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // An interstitial is shown once, so closing it requests a new one that
                        // showInterstitialAd can use next time.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        // Tags the event with the tab that was current when the user left the app
                        // through the ad.
                        AnalyticsLogger.logEvent(AllGifListActivity.this, AnalyticsLogger.interstitialKey, currentTab, "left");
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

                interstitialAd.loadAd(new AdRequest.Builder()
                        .build());
            }
        }

    }

    public void showInterstitialAd() {
        // Does nothing when no ad was created (no network during setup) or it is still loading;
        // the "show" event is logged only when an ad is displayed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AnalyticsLogger.logEvent(this, AnalyticsLogger.interstitialKey, currentTab, "show");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_all_gif);

        gifViewPager = findViewById(R.id.gif_viewpager);
        emojiButton = findViewById(R.id.btn_emoji);
        lipsButton = findViewById(R.id.btn_lips);
        roseButton = findViewById(R.id.btn_rose);
        birthdayButton = findViewById(R.id.btn_birthday);

        // Unchecked cast of the serialized extra; if the extra is absent this is null, and
        // setupTabs dereferences it at once.
        stickerPacks = (ArrayList<StickerPack>) getIntent().getSerializableExtra("stickerPacks");
        setupTabs();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
