/*
 * Lists sticker packs in a RecyclerView, one row per pack, showing its name, publisher, total
 * size, a strip of preview images and an add button. The host calls setPreviewLayout to say how
 * many previews fit in a row and how far apart they sit. Until then columns is 0, and rows show no
 * previews. Taps on a row go to the PackClickListener, which must be set before any tap. Taps on
 * the add button of a pack not yet added go to the PackAddListener given to the constructor.
 */
package com.zenbemex.loveremoji.sticker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;

import java.util.List;

/**
 * StickerPackList adapter
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    @NonNull
    private List<StickerPack> packs;
    @NonNull
    private final PackAddListener addListener;
    /**
     * Number of preview images per row; 0 until setPreviewLayout is called.
     */
    private int columns;
    /**
     * Target distance between neighbouring previews, counting their own margins.
     */
    private int spacing;
    private PackClickListener itemClickListener;

    public StickerPackAdapter(@NonNull List<StickerPack> packs, @NonNull PackAddListener addListener) {
        this.packs = packs;
        this.addListener = addListener;
    }

    /**
     * setBackground only exists from Jelly Bean on, so older devices use setBackgroundDrawable
     * instead.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }



    /**
     * Added packs get a button that ignores taps and has no background. Other packs get a tap
     * handler and the theme's selectableItemBackground, so a tap shows feedback. Each branch sets
     * clickability, handler and background, because a recycled button may still carry the other
     * state from a previous pack.
     */
    private void bindAddButton(ImageView addButton, final StickerPack pack) {
        if(pack.isAdded()) {
            addButton.setImageResource(R.drawable.stickers_add);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            setBackgroundCompat(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.stickers_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onPackAdd(pack);
                }
            });

            TypedValue value = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            addButton.setBackgroundResource(value.resourceId);
        }
    }

    @NonNull
    @Override
    public StickerPackViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new StickerPackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packsssss_list_item, parent, false));
    }

    /** Used for ensuring the margin of the sticker previews match the number of columns   */
    public void setPreviewLayout(int columns, int spacing) {
        // Spacing is stored even when columns are unchanged, but only a column change rebinds the
        // rows, so a spacing-only change shows up on the next bind.
        this.spacing = spacing;

        if (this.columns == columns) {
            return;
        }

        this.columns = columns;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final StickerPackViewHolder holder, int position) {
        final StickerPack pack = packs.get(position);
        Context context = holder.publisherView.getContext();
        holder.publisherView.setText(pack.publisher);

        holder.sizeView.setText(Formatter.formatShortFileSize(context, pack.getTotalSize()));
        holder.titleView.setText(pack.name);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onPackClick(pack);
            }
        });
        // Recycled rows still hold the previews of their earlier pack, so those are cleared before
        // new ones are added.
        holder.listLayout.removeAllViews();
        // With 4 columns, a pack of 3 stickers gets 3 previews and a pack of 10 gets 4.
        int listSize = Math.min(columns, pack.getStickers().size());
        for (int index = 0; index < listSize; index++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_list_img_item, holder.listLayout, false);
            imageView.setImageURI(StickerRepository.stickerAssetUri(pack.identifier, pack.getStickers().get(index).imageFileName));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            // Add extra right margin except last item
            int margin = spacing - layoutParams.leftMargin - layoutParams.rightMargin;
            // Example: spacing 12 with margins of 2 on each side gives margin 8, so the right
            // margin becomes 10 and the gap to the next preview is 10 + 2 = 12. The last preview
            // is left as inflated, and so is any preview whose margins already reach spacing.
            if ((index != listSize - 1) && (margin > 0)) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + margin, layoutParams.bottomMargin);
                imageView.setLayoutParams(layoutParams);
            }
            holder.listLayout.addView(imageView);
        }

        bindAddButton(holder.addImage, pack);

    }

    public void setOnPackClickListener(final PackClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return  packs.size();
    }

    public interface PackClickListener {
        void onPackClick(StickerPack stickerPack);
    }

    public interface PackAddListener {
        void onPackAdd(StickerPack stickerPack);
    }

}
