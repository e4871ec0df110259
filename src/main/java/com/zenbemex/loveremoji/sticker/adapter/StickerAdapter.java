/*
 * Lists the stickers of one pack in a RecyclerView. Each row is inflated from cuo_itemlayout.
 * Binding builds the sticker's asset URI from the pack identifier and the sticker's file name,
 * then has Glide load it into the row's image. A tap on the image passes the bound position, an
 * index into pack.getStickers(), to the listener. setOnStickerClickListener must be called before
 * the first tap, because the listener is used without a check.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    final private Context context;
    final private LayoutInflater inflater;
    @NonNull
    final private StickerPack pack;
    // 0 means every sticker of the pack is shown
    private final int limit = 0;
    private StickerAdapter.StickerClickListener listener;

    public StickerAdapter(@NonNull LayoutInflater inflater, Context context,@NonNull StickerPack pack) {
        this.inflater = inflater;
        this.context = context;
        this.pack = pack;
    }


    @NonNull
    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.cuo_itemlayout, parent, false);
        return new StickerAdapter.StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // Glide loads the image off the main thread. With DiskCacheStrategy.ALL it can reuse
        // disk-cached results when a recycled row is bound to the same sticker again.
        Glide.with(context).load(StickerRepository.stickerAssetUri(pack.identifier,pack.getStickers().get(position).imageFileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStickerClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = pack.getStickers().size();
        // With limit 0, a pack of 30 stickers gives 30 rows; a positive limit such as 12 would cap
        // it at min(30, 12) = 12.
        return limit > 0 ?  Math.min(size, limit) : size;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.en_sticker_img);
        }
    }

    public void setOnStickerClickListener(final StickerAdapter.StickerClickListener listener) {
        this.listener = listener;
    }

    public interface StickerClickListener {
        void onStickerClick(int position);
    }
}
