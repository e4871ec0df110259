/*
 * Looks up the title, publisher, size, add button and preview strip of one inflated pack row by
 * id, once, so StickerPackAdapter can fill them on each bind without searching the view tree
 * again. rootView is the whole row and takes the row's tap handler.
 */
package com.zenbemex.loveremoji.sticker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;

/**
 * Holds the views of one sticker pack list item.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public LinearLayout listLayout; // item 中包含了 n 个 imageview 的列表
    public TextView publisherView;
    public TextView sizeView;
    public ImageView addImage;
    public View rootView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = itemView.findViewById(R.id.stickerlist_title);
        publisherView = itemView.findViewById(R.id.stickerlist_sher);
        sizeView = itemView.findViewById(R.id.stickerlist_size);
        addImage = itemView.findViewById(R.id.stickerlist_addimg);
        listLayout = itemView.findViewById(R.id.stickerlist_itemlistimg);
    }
}
