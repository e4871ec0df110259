/*
 * Drives the GIF screens through Robolectric and checks what each shows and which screen or event
 * each tap produces. The first test opens a single GIF pack and checks its title and its
 * three-column grid of three cells. Tapping the third cell must start the share screen at "3 / 3",
 * and the back image must finish the activity. The second test walks the four tab buttons of the
 * all-GIFs screen. After each click, the pager page and the selected button must agree, and
 * tapping the first cell of that page's grid must send the matching pack and position 0 to
 * SharedActivity and log an interstitial event under that tab's label.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.bean.StickerPack;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One GIF pack, the GIF packs in tabs, and sharing from their grids. */
public class GifScreensTest extends AppTestBase {

    @Test
    public void gifEntryOpensItsPackInThreeColumnsAndATapSharesThatSticker() {
        GifRoseActivity gifs = openFromHome(R.id.iv_gif, GifRoseActivity.class);
        assertEquals("Rose GIFs", ((TextView) gifs.findViewById(R.id.tv_sticker_name)).getText().toString());
        RecyclerView grid = gifs.findViewById(R.id.zenbemex_list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        SharedActivity shared = follow(gifs, SharedActivity.class);
        // The index text is one-based: adapter position 2 shows as "3 / 3", where the second 3 is
        // the pack's sticker count.
        assertEquals("3 / 3", ((TextView) shared.findViewById(R.id.pic_index_tv)).getText().toString());

        gifs.findViewById(R.id.giffanhui_img).performClick();
        assertTrue(gifs.isFinishing());
    }

    @Test
    public void allGifsKeepsTabsAndPagesInStep() {
        AllGifListActivity tabs = openFromHome(R.id.all_gif, AllGifListActivity.class);
        ViewPager pager = tabs.findViewById(R.id.gif_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());

        // Pages hold packs 7, 5, 6 and 8, whose identifiers are one more than their index.
        String[] packIds = {"8", "6", "7", "9"};
        String[] labels = {"rose", "emoji", "lips", "birthday"};
        int[] buttons = {R.id.btn_rose, R.id.btn_emoji, R.id.btn_lips, R.id.btn_birthday};
        for (int page = 0; page < 4; page++) {
            tabs.findViewById(buttons[page]).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            for (int button = 0; button < 4; button++) {
                // Only one button may be selected, the one where button == page, so a selection
                // left over on an earlier tab fails here.
                assertEquals(button == page, tabs.findViewById(buttons[button]).isSelected());
            }
            RecyclerView grid = (RecyclerView) pages.getItem(page).getView();
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent shared = shadowOf(tabs).getNextStartedActivity();
            assertEquals(SharedActivity.class.getName(), shared.getComponent().getClassName());
            assertEquals(packIds[page], ((StickerPack) shared.getParcelableExtra(StickerConstants.stickerPack)).identifier);
            assertEquals(0, shared.getIntExtra(StickerConstants.stickerPosition, -1));
            // The expected text is the event id, a space and the map's toString, the form
            // MobclickAgent.onEvent logs; page 0, for example, expects d_inter {rose=show}.
            assertTrue(events().contains("d_inter {" + labels[page] + "=show}"));
        }

        // Moving the pager directly, with no button click, must also move the selection: after
        // setCurrentItem(1) emoji is selected, and birthday, selected by the loop's last pass, no
        // longer is.
        pager.setCurrentItem(1);
        assertTrue(tabs.findViewById(R.id.btn_emoji).isSelected());
        assertEquals(false, tabs.findViewById(R.id.btn_birthday).isSelected());
    }
}
