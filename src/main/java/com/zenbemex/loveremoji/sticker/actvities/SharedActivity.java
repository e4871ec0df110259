/*
 * Shows every sticker of a pack in a swipeable pager, starting at the index passed in the
 * launching intent, and shares the sticker on the current page to one of four messaging apps.
 * onCreate sets a button visible for each of those apps that ShareTargets reports as installed,
 * and the page listener keeps packId and stickerFileName pointing at the visible sticker. A click
 * goes through shareWithPermissionCheck, which either shares at once or asks for storage
 * permission; in the second case onRequestPermissionsResult resumes the share, using the request
 * code to pick the app. Sharing copies the sticker out of the assets onto external storage and
 * sends it through a FileProvider URI in a chooser.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.ImagePagerAdapter;
import com.zenbemex.loveremoji.sticker.support.AnalyticsLogger;
import com.zenbemex.loveremoji.sticker.support.ShareTargets;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.bean.ShareItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SharedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The only permission checked before the sticker is written to external storage; it is
     * requested only on API 23 and up.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Share targets are addressed by index 0 to 3 in onClick, onCreate and
     * onRequestPermissionsResult, so the order of this array must not change.
     */
    private static final String[] sharePackages = {"com.whatsapp", "com.facebook.orca", "com.facebook.katana", "com.viber.voip"};

    private RelativeLayout whatsappLayout,
            messengerLayout,
            facebookLayout,
            viberLayout;
    private ViewPager viewPager;
    private TextView indexText;
    private StickerPack stickerPack;
    /**
     * Index of the sticker shown first, read from the intent and defaulting to 0.
     */
    private int startPosition;
    /**
     * File name and pack identifier of the sticker on the current page; set in onCreate, updated
     * on each page change, and read when a share runs, including one resumed after a permission
     * prompt.
     */
    private String stickerFileName;
    private String packId;
    /**
     * Rebuilt on every share; holds the store link sent as the share text.
     */
    StringBuilder shareTextBuilder;
    AdView bannerAdView;
    private RelativeLayout bannerContainer;

/**
 * Copies assets/parentFile/fileName to externalStorage/appName/parentFile/fileName, creating the
 * folders and the file as needed, and returns that file. For example, parentFile "p1" and fileName
 * "a.webp" give externalStorage/appName/p1/a.webp. IO errors are printed rather than thrown, and
 * the File object is returned either way.
 */
public static File copyAssetToStorage(Context context, String parentFile, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(parentFile + "/" + fileName);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        String storagePath = String.valueOf(Environment.getExternalStorageDirectory());

        File folder = new File(storagePath + "/" + context.getString(R.string.app_name) + "/" + parentFile);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File outFile = new File(folder, fileName);
        // An existing file is reused; opening the FileOutputStream below truncates it before the
        // copy.
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            // Copies in 1024-byte chunks until read returns -1. Only byteCount bytes of each chunk
            // are written, so a short last read adds no stale bytes.
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy succeeded, and errors on close are
            // ignored.
            try {
                if (fos != null) fos.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
        }
        return outFile;
    }


    /**
     * Replaces any current banner with a new 50-high banner in the container and loads it. Each ad
     * callback logs an event under the banner key, tagged with the pack name: error with its
     * message, success, click or show. The callbacks read stickerPack.name, so the pack must
     * already be set.
     */
    private void loadBannerAd() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        bannerContainer = findViewById(R.id.bannerAdContainer);
        bannerAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAdView);
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AnalyticsLogger.logEvent(SharedActivity.this, AnalyticsLogger.bannerKey, stickerPack.name + "", "error" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AnalyticsLogger.logEvent(SharedActivity.this, AnalyticsLogger.bannerKey, stickerPack.name + "", "success");
            }

            @Override
            public void onAdClicked(Ad ad) {
                AnalyticsLogger.logEvent(SharedActivity.this, AnalyticsLogger.bannerKey, stickerPack.name + "", "click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AnalyticsLogger.logEvent(SharedActivity.this, AnalyticsLogger.bannerKey, stickerPack.name + "", "show");
            }
        }).build());
    }

    /**
     * Builds an ACTION_SEND intent carrying the image URI and the app's store link as text, then
     * shows a chooser. An empty package name leaves the intent open to any app that handles
     * images; otherwise the intent is limited to that package. The URI comes from the FileProvider
     * with authority packageName.provider, which must be configured to cover the folder written by
     * copyAssetToStorage, or getUriForFile throws.
     */
    private void shareImageFile(String packageName, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!packageName.equals("")) {
            intent.setPackage(packageName);
        }
        shareTextBuilder = new StringBuilder();
        shareTextBuilder.append("https://play.google.com/store/apps/details?id=");
        shareTextBuilder.append(getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, shareTextBuilder.toString());
        intent.setType("image/*");
        intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        this,
                        (getPackageName() + ".provider"),
                        file
                )
        );
        startActivity(
                Intent.createChooser(intent, "send...")
        );
    }

    /**
     * On API 23 and up, shares at once if storage permission is held; otherwise it requests it
     * with requestCode, and onRequestPermissionsResult runs the share later. Below API 23 the
     * permission is granted at install, so it shares at once. The sticker is taken from packId and
     * stickerFileName at the moment the share runs.
     */
    public void shareWithPermissionCheck(String packageName, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasNoMissingPermissions(storagePermissions, this)) {
                shareImageFile(packageName, copyAssetToStorage(this, packId, stickerFileName));
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, requestCode);
            }
        } else {
            shareImageFile(packageName, copyAssetToStorage(this, packId, stickerFileName));
        }
    }

    /**
     * Returns true only when every listed permission is granted. Any result of checkSelfPermission
     * other than PERMISSION_GRANTED adds the permission to the list. Below API 23 nothing is added,
     * so the result is always true.
     */
    public boolean hasNoMissingPermissions(String[] permissions, Activity activity) {
        List<String> permissionsToBeGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToBeGranted.add(permission);
            }
        }
        return permissionsToBeGranted.isEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_whatapp:
                shareWithPermissionCheck(sharePackages[0], 100);
                break;
            case R.id.fl_messemger:
                shareWithPermissionCheck(sharePackages[1], 101);
                break;
            case R.id.fl_facebook:
                shareWithPermissionCheck(sharePackages[2], 102);
                break;
            case R.id.fl_viber:
                shareWithPermissionCheck(sharePackages[3], 105);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_shared);
        // The intent must carry the pack; the lines below read it without a null check.
        stickerPack = getIntent().getParcelableExtra(StickerConstants.stickerPack);
        startPosition = getIntent().getIntExtra(StickerConstants.stickerPosition, 0);
        whatsappLayout = findViewById(R.id.fl_whatapp);
        messengerLayout = findViewById(R.id.fl_messemger);
        facebookLayout = findViewById(R.id.fl_facebook);
        viberLayout = findViewById(R.id.fl_viber);
        // Runs after stickerPack is read, because the ad callbacks log its name.
        loadBannerAd();
        // Each installed target that matches one of the four share packages makes its button
        // visible; other targets are ignored.
        LinkedList<ShareItem> targets = new ShareTargets().getInstalledTargets(this);
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i).getPackageName().equals(sharePackages[0])) {
                whatsappLayout.setVisibility(View.VISIBLE);
            } else if (targets.get(i).getPackageName().equals(sharePackages[1])) {
                messengerLayout.setVisibility(View.VISIBLE);
            } else if (targets.get(i).getPackageName().equals(sharePackages[2])) {
                facebookLayout.setVisibility(View.VISIBLE);
            } else if (targets.get(i).getPackageName().equals(sharePackages[3])) {
                viberLayout.setVisibility(View.VISIBLE);
            }
        }
        viewPager = findViewById(R.id.pic_viewpager);
        indexText = findViewById(R.id.pic_index_tv);
        packId = stickerPack.identifier;
        // startPosition must be a valid index into the pack's stickers, or get throws.
        stickerFileName = stickerPack.getStickers().get(startPosition).imageFileName;
        // The counter is 1-based: start index 2 in a pack of 10 stickers reads "3 / 10".
        indexText.setText((startPosition + 1) + " / " + stickerPack.getStickers().size());
        ArrayList<ImageView> pageView = new ArrayList<>();
        // Builds one ImageView per sticker up front, each loaded by Glide from the pack's asset
        // URI with full disk caching; the adapter pages through this list.
        for (int i = 0; i < stickerPack.getStickers().size(); i++) {
            ImageView image = new ImageView(this);
            Glide.with(this).load(StickerRepository.stickerAssetUri(stickerPack.identifier, stickerPack.getStickers().get(i).imageFileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
            pageView.add(image);
        }
        ImagePagerAdapter contentAdapter = new ImagePagerAdapter(pageView);
        viewPager.setAdapter(contentAdapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the share state and the counter in step with the visible page, so a later
                // share sends this sticker.
                packId = stickerPack.identifier;
                stickerFileName = stickerPack.getStickers().get(position).imageFileName;
                indexText.setText((position + 1) + " / " + stickerPack.getStickers().size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        whatsappLayout.setOnClickListener(this);
        messengerLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        viberLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        bannerContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request arrives with no results and shares nothing. A single result that
        // is not PERMISSION_GRANTED stops the share with a toast.
        if (grantResults.length == 0) return;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Cannot Add", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The request code tells which button asked for the permission, and each case repeats the
        // share for that package with the sticker current now.
        switch (requestCode) {
            case 100:
                shareImageFile(sharePackages[0], copyAssetToStorage(this, packId, stickerFileName));
                return;
            case 101:
                shareImageFile(sharePackages[1], copyAssetToStorage(this, packId, stickerFileName));
                return;
            case 102:
                shareImageFile(sharePackages[2], copyAssetToStorage(this, packId, stickerFileName));
                return;
            case 105:
                shareImageFile(sharePackages[3], copyAssetToStorage(this, packId, stickerFileName));
                return;
            default:
                return;
        }
    }
}
