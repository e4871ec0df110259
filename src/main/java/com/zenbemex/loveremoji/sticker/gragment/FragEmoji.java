/*
 * Shows one sticker pack as a three-column grid through StickerAdapter. When a cell is tapped, it
 * opens SharedActivity with the whole pack and the tapped position as extras, then asks the host
 * AllGifListActivity to show its interstitial.
 */
package com.zenbemex.loveremoji.sticker.gragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.actvities.AllGifListActivity;
import com.zenbemex.loveremoji.sticker.actvities.SharedActivity;
import com.zenbemex.loveremoji.sticker.adapter.StickerAdapter;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

/**
 * One page of AllGifListActivity: its pack's stickers in a grid. A tap opens that sticker in
 * SharedActivity and offers the activity's interstitial.
 */
public class FragEmoji extends Fragment {
    /**
     * Used for the layout manager, the adapter and the intent, and cast to AllGifListActivity on
     * every tap, so it must be that activity.
     */
    private final Context context;
    private final StickerPack stickerPack;

    public FragEmoji(Context context, StickerPack stickerPack) {
        this.context = context;
        this.stickerPack = stickerPack;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of frag_emoji must be a RecyclerView or this cast fails.
        RecyclerView stickerList = (RecyclerView) inflater.inflate(R.layout.frag_emoji, container, false);
        stickerList.setLayoutManager(new GridLayoutManager(context, 3));
        StickerAdapter adapter = new StickerAdapter(inflater, context, stickerPack);
        adapter.setOnStickerClickListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(int position) {
                Intent intent = new Intent(context, SharedActivity.class);
                // The pack travels as a Parcelable with its stickers, so SharedActivity can locate
                // the sticker from the position alone.
                intent.putExtra(StickerConstants.stickerPack, stickerPack);
                intent.putExtra(StickerConstants.stickerPosition, position);
                startActivity(intent);
                ((AllGifListActivity) context).showInterstitialAd();
            }
        });
        stickerList.setAdapter(adapter);
        return stickerList;
    }
}
