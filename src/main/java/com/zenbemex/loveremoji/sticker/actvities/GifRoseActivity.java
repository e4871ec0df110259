/*
 * Reads a sticker pack from the launching intent, shows its name as the title and hands the pack
 * to ZenbeMexAdapter, which fills the grid. A tap on a grid item opens SharedActivity with the
 * pack and the tapped position. The back image finishes the activity, and onPause and onResume
 * report this screen to Umeng.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.ZenbeMexAdapter;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows one pack's GIFs in a three-column grid. The pack extra is required, because
 * stickerPack.name is read without a null check.
 */
public class GifRoseActivity extends BaseActivity {

    private RecyclerView stickerList;
    private GridLayoutManager gridLayoutManager;

    private ZenbeMexAdapter adapter;


    private StickerPack stickerPack;

    private TextView  stickerNameView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag is added only from KitKat on; older versions keep the
            // default status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.acti_gif_details);
        stickerNameView = findViewById(R.id.tv_sticker_name);
        // The same key carries the pack on to SharedActivity in the click listener, so both
        // screens read it under StickerConstants.stickerPack.
        stickerPack = getIntent().getParcelableExtra(StickerConstants.stickerPack);
        // Three items per row, so for example seven GIFs take three rows, the last holding one.
        gridLayoutManager = new GridLayoutManager(this, 3);

        stickerList = findViewById(R.id.zenbemex_list);
        stickerList.setLayoutManager(gridLayoutManager);

        stickerNameView.setText(stickerPack.name);
        // A new instance starts with adapter null, so the adapter and its click listener are
        // created here; the check skips this only when an adapter is already set.
        if (adapter == null) {
            adapter = new ZenbeMexAdapter(getLayoutInflater(), this, stickerPack);
            stickerList.setAdapter(adapter);
            adapter.setOnGifClickListener(new ZenbeMexAdapter.GifClickListener() {
                @Override
                public void onGifClick(int position) {
                    // Passes the pack together with the tapped position, so SharedActivity can
                    // open that GIF.
                    Intent intent = new Intent(GifRoseActivity.this, SharedActivity.class);
                    intent.putExtra(StickerConstants.stickerPack, stickerPack);
                    intent.putExtra(StickerConstants.stickerPosition, position);
                    startActivity(intent);
                }
            });
        }

        findViewById(R.id.giffanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so that Umeng can time each visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
