/*
 * Shows a pack's stickers as a grid of square cells in a RecyclerView. Cell size and padding are
 * fixed once per holder in onCreateViewHolder, so recycled holders keep them and binding only
 * swaps the image: first the placeholder resource, then the sticker read from its asset URI. Taps
 * report the bound position, an index into pack.getStickers(), to the listener given to
 * setOnStickerClickListener. That listener must be set before any tap, since it is called without
 * a check.
 */
package com.zenbemex.loveremoji.sticker.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;

public class StickerGridAdapter  extends RecyclerView.Adapter<StickerGridAdapter.StickerGridHolder> {
    @NonNull
    private final StickerPack pack;
    /**
     * Drawable resource shown in a cell before the sticker image is set on it.
     */
    private final int placeholderRes;
    private final LayoutInflater inflater;
    // 0 means every sticker of the pack is shown
    private final int limit;
    private final int imageSize;
    private final int padding;
    private StickerGridAdapter.StickerSelectListener listener;

    public StickerGridAdapter(@NonNull LayoutInflater inflater, int placeholderRes, int imageSize, int padding, @NonNull StickerPack pack) {
        // Fixed at 0 here, so getItemCount always returns the full sticker count of the pack.
        this.limit = 0;
        this.imageSize = imageSize;
        this.padding = padding;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.pack = pack;
    }




    @NonNull
    @Override
    public  StickerGridAdapter.StickerGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.sticker_itemla_yout, parent, false);
        StickerGridAdapter.StickerGridHolder viewHolder = new StickerGridAdapter.StickerGridHolder(v);

        // Width and height both become imageSize, so 96 gives a 96 by 96 cell. Equal padding on
        // every side shrinks the drawn sticker to 96 - 2 * padding each way.
        ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        viewHolder.image.setLayoutParams(layoutParams);
        viewHolder.image.setPadding(padding, padding, padding, padding);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull  StickerGridAdapter.StickerGridHolder holder, final int position) {
            holder.image.setImageResource(placeholderRes);
            holder.image.setImageURI(StickerRepository.stickerAssetUri(pack.identifier, pack.getStickers().get(position).imageFileName));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerSelect(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        int size = pack.getStickers().size();
        return limit > 0 ?  Math.min(size, limit) : size;
    }


    class StickerGridHolder extends RecyclerView.ViewHolder {
        ImageView image;
        StickerGridHolder(View v) {
            super(v);
            image = v.findViewById(R.id.sticker_img);
        }
    }

    public void setOnStickerClickListener(final StickerGridAdapter.StickerSelectListener listener) {
        this.listener = listener;
    }

    public interface StickerSelectListener {
        void onStickerSelect(int position);
    }
}
