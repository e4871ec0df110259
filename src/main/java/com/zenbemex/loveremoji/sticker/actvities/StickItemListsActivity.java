/*
 * Shows one sticker pack passed in the intent, with its name, publisher, tray image and total
 * size, above a grid of its stickers, and opens SharedActivity at the tapped sticker. The grid's
 * column count follows the list width: each global layout divides the width by the sticker image
 * size and resets the span when the result changes. Each time the activity resumes, a background
 * task asks WhitelistChecker whether the pack is whitelisted and switches between the add button
 * and the already-added label; pausing cancels that task.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.StickerGridAdapter;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;
import com.zenbemex.loveremoji.sticker.support.StickerRepository;
import com.zenbemex.loveremoji.sticker.support.WhitelistChecker;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;

import java.lang.ref.WeakReference;

public class StickItemListsActivity extends BaseActivity {

    private RecyclerView stickerList;
    private StickerGridAdapter stickerAdapter;
    /**
     * Starts at 0, so the first layout that yields a nonzero count applies it; a list narrower
     * than one image gives 0 and changes nothing.
     */
    private int spanCount;
    private GridLayoutManager gridLayoutManager;
    private TextView detailName, detailAuthor,stickerNameText, detailSize;
    private ImageView detailImage;
    private View addToWhatsappButton;
    private View alreadyAddedText;

    private StickerPack stickerPack;
    private View divider;

    /**
     * Runs on every global layout of the list. For example, a 1080 px wide list with a 270 px
     * image size gives 1080 / 270 = 4 columns; integer division drops any remainder.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateSpanCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size));
        }
    };
    /**
     * Both callbacks recheck the divider, so it updates on each scroll step and again when
     * scrolling stops.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // The divider shows only once the list has scrolled away from the top. It is
        // View.INVISIBLE otherwise, so the divider keeps its space and the layout does not shift.
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean scrolledDown = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(scrolledDown ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };
    private PackAddedCheckTask checkTask;

    /**
     * Only a changed count touches the layout manager and rebinds every item, so repeated layout
     * passes at the same width do nothing.
     */
    private void updateSpanCount(int count) {
        if (spanCount != count) {
            gridLayoutManager.setSpanCount(count);
            spanCount = count;
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows exactly one of the add button and the already-added label.
     */
    private void updateAddedState(Boolean added) {
        if (added) {
            addToWhatsappButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
            return;
        }
        addToWhatsappButton.setVisibility(View.VISIBLE);
        alreadyAddedText.setVisibility(View.GONE);
    }

    /**
     * Null or empty URLs are ignored; any other string is opened with ACTION_VIEW.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activ_sticks_lists);
        this.getIntent().getBooleanExtra(StickerConstants.showUpButton, false);
        // The pack must be in the intent; the setup below reads it without a null check.
        stickerPack = this.getIntent().getParcelableExtra(StickerConstants.stickerPack);
        detailName = this.findViewById(R.id.detail_name);
        stickerNameText = this.findViewById(R.id.tv_sticker_name);
        detailAuthor = this.findViewById(R.id.detail_author);
        detailImage = this.findViewById(R.id.details_image);
        detailSize = this.findViewById(R.id.details_size);
        addToWhatsappButton = this.findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = this.findViewById(R.id.already_added_text);
        // Starts with one column until the layout listener computes the count from the list's
        // width.
        gridLayoutManager = new GridLayoutManager(this, 1);
        stickerList = this.findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(gridLayoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = this.findViewById(R.id.divider);
        // The adapter is built once, with the launcher icon resource and the sticker image size
        // and padding. A tapped sticker opens SharedActivity with the pack and the tapped
        // position, which becomes that screen's first page.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerGridAdapter(this.getLayoutInflater(), R.mipmap.ic_launcher, this.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size), this.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_padding), stickerPack);
            stickerList.setAdapter(stickerAdapter);

            stickerAdapter.setOnStickerClickListener(new StickerGridAdapter.StickerSelectListener() {
                @Override
                public void onStickerSelect(int position) {
                    Intent i = new Intent(StickItemListsActivity.this, SharedActivity.class);
                    i.putExtra(StickerConstants.stickerPack, stickerPack);
                    i.putExtra(StickerConstants.stickerPosition, position);
                    startActivity(i);
                }
            });

        }

        detailName.setText(stickerPack.name);
        stickerNameText.setText(stickerPack.name);
        detailAuthor.setText(stickerPack.publisher);
        detailImage.setImageURI(StickerRepository.stickerAssetUri(stickerPack.identifier, stickerPack.trayImageFile));
        // The pack's total size in bytes is shown in short form, such as 1.2 MB.
        detailSize.setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));
        addToWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStickerPack(stickerPack.identifier, stickerPack.name);
            }
        });
        findViewById(R.id.fanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.pricy_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://policy.example/privacy");
            }
        });
        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label opens the app named by StickerConstants.whatsAppPackage only when
                // WhitelistChecker reports it enabled; otherwise the tap does nothing.
                if (WhitelistChecker.isWhatsAppEnabled(getPackageManager())) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(StickerConstants.whatsAppPackage));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops onPostExecute from updating the buttons after the activity
        // leaves the foreground; onResume starts a fresh check.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created each time, since an AsyncTask can execute only once. Repeating the
        // check on every resume lets the buttons reflect a pack added while the user was away.
        checkTask = new PackAddedCheckTask(this);
        checkTask.execute(stickerPack);
    }

    /**
     * Static, with a weak reference, so a pending task does not keep the activity alive. If the
     * activity is gone, the background step returns false and onPostExecute updates nothing.
     */
    static class PackAddedCheckTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<StickItemListsActivity> activityRef;

        PackAddedCheckTask(StickItemListsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(StickerPack... params) {
            // Only the first pack passed to execute is checked.
            StickerPack pack = params[0];
            StickItemListsActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            return WhitelistChecker.isStickerPackWhitelisted(activity, pack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            StickItemListsActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateAddedState(result);
            }
        }
    }

}
