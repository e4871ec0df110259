/*
 * Checks the sticker pack list and the pack details screens through Robolectric. The list screen
 * receives all ten packs in its intent but shows at most five rows. It shows fewer rows when given
 * fewer packs and has no adapter at all when the extra is missing. Each row shows a title,
 * publisher, formatted size and preview images whose spacing the test recomputes. The details
 * screen, reached from a list row or a home entry, shows the pack's name, author, size and a grid
 * whose column count comes from the grid width, opens a privacy link, and shows a divider only
 * while the grid is scrolled away from the top.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.adapter.StickerPackViewHolder;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list of sticker packs and a pack's details. */
public class PackScreensTest extends AppTestBase {

    @Test
    public void allStickersListsTheFirstFivePacksAndBackCloses() {
        AllStickListsActivity list = openFromHome(R.id.iv_sticker, AllStickListsActivity.class);
        ArrayList<StickerPack> packs = list.getIntent().getParcelableArrayListExtra(StickerConstants.stickerListData);
        // Ten packs arrive but only five rows show, so the row limit is applied by the list
        // screen, not by the data passed to it.
        assertEquals(10, packs.size());

        RecyclerView recycler = list.findViewById(R.id.funny_stickerlist);
        assertEquals(5, recycler.getAdapter().getItemCount());
        StickerPackViewHolder row = (StickerPackViewHolder) recycler.findViewHolderForAdapterPosition(0);
        assertEquals("Love Hearts", row.titleView.getText().toString());
        assertEquals("Lover Emoji", row.publisherView.getText().toString());
        // The expected size comes from the same Formatter call, so the check holds whatever units
        // the locale prints.
        assertEquals(Formatter.formatShortFileSize(list, packs.get(0).getTotalSize()), row.sizeView.getText().toString());
        // adjustGridSpacing lets as many previews show as fit, at most the pack's three stickers.
        assertEquals(3, row.listLayout.getChildCount());
        int imageSize = list.getResources().getDimensionPixelSize(R.dimen.sticker_list_item_preview_image_size);
        // Recomputes the screen's layout rule: with a 400 px row and 100 px images, min(4,
        // stickerLimit) previews fit; if three fit, the spacing is (400 - 300) / 2 = 50 px, which
        // must be each preview's right margin.
        int fits = Math.min(row.listLayout.getWidth() / imageSize, StickerConstants.stickerLimit);
        int spacing = (row.listLayout.getWidth() - imageSize * fits) / (fits - 1);
        assertEquals(spacing, ((LinearLayout.LayoutParams) row.listLayout.getChildAt(0).getLayoutParams()).rightMargin);

        list.findViewById(R.id.funny_fanhui).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void allStickersOpensWithFewerThanFivePacksOrNone() {
        StickerEmojiActivity home = startHome();
        home.findViewById(R.id.iv_sticker).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ArrayList<StickerPack> packs = intent.getParcelableArrayListExtra(StickerConstants.stickerListData);
        // Replaces the extra with the first three packs to check that the list shows fewer than
        // five rows when given fewer.
        intent.putParcelableArrayListExtra(StickerConstants.stickerListData, new ArrayList<>(packs.subList(0, 3)));
        AllStickListsActivity list = Robolectric.buildActivity(AllStickListsActivity.class, intent).setup().get();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.funny_stickerlist)).getAdapter().getItemCount());

        // Without the extra the list screen sets no adapter, so getAdapter() is null rather than
        // an empty adapter.
        intent.removeExtra(StickerConstants.stickerListData);
        list = Robolectric.buildActivity(AllStickListsActivity.class, intent).setup().get();
        assertNull(((RecyclerView) list.findViewById(R.id.funny_stickerlist)).getAdapter());
    }

    @Test
    public void packTapInTheListOpensItsDetails() {
        AllStickListsActivity list = openFromHome(R.id.iv_sticker, AllStickListsActivity.class);
        RecyclerView recycler = list.findViewById(R.id.funny_stickerlist);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        StickItemListsActivity details = follow(list, StickItemListsActivity.class);
        assertEquals("Funny Emoji", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());
    }

    @Test
    public void roseEntryOpensDetailsWithGridAndPrivacyLink() {
        StickItemListsActivity details = openFromHome(R.id.ll_rose, StickItemListsActivity.class);
        StickerPack pack = details.getIntent().getParcelableExtra(StickerConstants.stickerPack);
        assertEquals("4", pack.identifier);
        assertEquals("Roses", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());
        // The pack name must appear in both the title bar and the details header.
        assertEquals("Roses", ((TextView) details.findViewById(R.id.tv_sticker_name)).getText().toString());
        assertEquals("Lover Emoji", ((TextView) details.findViewById(R.id.detail_author)).getText().toString());
        assertEquals(Formatter.formatShortFileSize(details, pack.getTotalSize()),
                ((TextView) details.findViewById(R.id.details_size)).getText().toString());

        RecyclerView grid = details.findViewById(R.id.sticker_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        int cell = details.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size);
        // The span count is the grid width divided by the cell size, rounded down; a 1080 px grid
        // with 300 px cells gives 3 columns. The narrow configuration below brings it down to 1.
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // At the top of the grid the divider is INVISIBLE, which keeps its space in the layout,
        // rather than GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.divider).getVisibility());

        details.findViewById(R.id.pricy_img).performClick();
        Intent privacy = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/privacy", privacy.getDataString());

        details.findViewById(R.id.fanhui_img).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    @Config(qualifiers = "w160dp-h400dp")
    public void dividerShowsOnceTheGridScrolls() {
        StickItemListsActivity details = openFromHome(R.id.ll_eomji2, StickItemListsActivity.class);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.divider).getVisibility());
        // Scrolling 40 px down shows the divider, and scrolling back to the top hides it again, so
        // its visibility follows the scroll position both ways.
        grid.scrollBy(0, 40);
        assertEquals(View.VISIBLE, details.findViewById(R.id.divider).getVisibility());
        grid.scrollBy(0, -40);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.divider).getVisibility());
    }
}
