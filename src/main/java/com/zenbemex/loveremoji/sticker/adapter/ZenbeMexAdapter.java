/*
 * Shows each sticker of one pack as a cell inflated from gif_item_layout, loading it with Glide,
 * and reports taps to a GifClickListener. StickerRepository.stickerAssetUri builds each URI from
 * the pack identifier and the sticker's file name. The bound position doubles as the index into
 * pack.getStickers() that is passed to onGifClick. The listener must be set with
 * setOnGifClickListener before the first tap, since it is called without a check.
 */
package com.zenbemex.loveremoji.sticker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;

public class ZenbeMexAdapter extends RecyclerView.Adapter<ZenbeMexAdapter.GifViewHolder>{

    final private Context context;
    final private LayoutInflater inflater;
    @NonNull
    final private StickerPack pack;
    // 0 means every sticker of the pack is shown
    private final int limit = 0;
    private GifClickListener listener;

    public ZenbeMexAdapter(@NonNull LayoutInflater inflater, Context context, @NonNull StickerPack pack) {
        this.inflater = inflater;
        this.context = context;
        this.pack = pack;
    }

    @NonNull
    @Override
    public ZenbeMexAdapter.GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.gif_item_layout, parent, false);
        return new ZenbeMexAdapter.GifViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ZenbeMexAdapter.GifViewHolder holder, int position) {
        // Glide keeps the load off the main thread and, with DiskCacheStrategy.ALL, can reuse
        // disk-cached results when a recycled cell shows the same sticker again.
        Glide.with(context).load(StickerRepository.stickerAssetUri(pack.identifier,pack.getStickers().get(position).imageFileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGifClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = pack.getStickers().size();
        // A 20-sticker pack yields 20 cells while limit stays 0.
        return limit > 0 ? Math.min(size, limit) : size;
    }

    class GifViewHolder extends RecyclerView.ViewHolder{
        ImageView image;

        GifViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_img);
        }
    }

    public void setOnGifClickListener(final ZenbeMexAdapter.GifClickListener listener) {
        this.listener = listener;
    }

    public interface GifClickListener {
        void onGifClick(int position);
    }
}
