/*
 * Lists sticker packs in a vertical RecyclerView, where the user can open a pack's detail screen
 * or pass the pack to the inherited addStickerPack. onCreate reads the pack list and a "type"
 * extra from the intent and builds the list through setupRecyclerView. A global layout listener
 * registered there keeps recomputing how many preview images fit in a row and the gap between
 * them. Umeng analytics is paused and resumed along with the activity.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.StickerPackViewHolder;
import com.zenbemex.loveremoji.sticker.adapter.StickerPackAdapter;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的贴图列表
 */
public class AllStickListsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private StickerPackAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ArrayList<StickerPack> stickerPacks;

    /**
     * Forwards the adapter's add action to BaseActivity, passing only the pack's identifier and
     * name.
     */
    private StickerPackAdapter.PackAddListener addListener = new StickerPackAdapter.PackAddListener() {
        @Override
        public void onPackAdd(StickerPack pack) {
            addStickerPack(pack.identifier, pack.name);
        }
    };

    /**
     * Measures the preview row of the first visible item to decide how many images fit and how
     * much gap goes between them. Example: imageWidth 100 px and layoutWidth 450 px give maxCount
     * 4; if stickerLimit is at least 4, previewCount is 4 and spacing is (450 - 400) / 3 = 16 px,
     * with integer division. Nothing changes while no holder is laid out.
     */
    private void adjustGridSpacing() {
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.sticker_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder firstVisibleHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (firstVisibleHolder != null) {
            int layoutWidth = firstVisibleHolder.listLayout.getMeasuredWidth();
            // Math.max keeps at least one image when the row is narrower than a single preview.
            int maxCount = Math.max(layoutWidth / imageWidth, 1);
            int previewCount = Math.min(StickerConstants.stickerLimit, maxCount);
            // A single preview image has no gaps to spread the spare width over
            int spacing = previewCount > 1 ? (layoutWidth - (imageWidth * previewCount)) / (previewCount - 1) : 0;
            adapter.setPreviewLayout(previewCount, spacing);
        }
    }


    private void setupRecyclerView(List<StickerPack> stickerPacks) {

        adapter = new StickerPackAdapter(stickerPacks, addListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The listener is never removed, so the preview layout is recomputed after every layout
        // pass, including the ones after rows first appear.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                adjustGridSpacing();
            }
        });
        adapter.setOnPackClickListener(new StickerPackAdapter.PackClickListener() {
            @Override
            public void onPackClick(StickerPack pack) {
                // The detail screen receives the clicked pack plus a flag asking it to show an up
                // button.
                Intent i = new Intent(AllStickListsActivity.this, StickItemListsActivity.class);
                i.putExtra(StickerConstants.showUpButton, true);
                i.putExtra(StickerConstants.stickerPack, pack);
                startActivity(i);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.acti_sticker_list);
        recyclerView = findViewById(R.id.funny_stickerlist);
        stickerPacks = getIntent().getParcelableArrayListExtra(StickerConstants.stickerListData);
        String type = getIntent().getStringExtra("type");
        // Only type "1" with a pack list gets an adapter, and it shows the first five packs, or
        // all of them when there are fewer. Anything else leaves the list empty.
        if ("1".equals(type) && stickerPacks != null) {
            setupRecyclerView(stickerPacks.subList(0, Math.min(5, stickerPacks.size())));
        }

        findViewById(R.id.funny_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below so Umeng can time each visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
