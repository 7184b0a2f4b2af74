/*
 * Drives the app's MainActivity under Robolectric against AppHost's in-process backend to check
 * the brand and award tabs, their detail screens, and the video detail they open. Detail screens
 * are built by replaying the intents the shadows record, since Robolectric records a start instead
 * of launching it. Loading is asynchronous, so each check polls with AppHost.waitFor. Static
 * helpers here are also used by LibraryScreensTest: building the main activity on a tab, reading
 * adapter data as strings, clicking rows once bound, searching window text, firing pull-to-refresh
 * and switching the shadowed network. setUp grants phone-state and storage permission so screens
 * load without prompting.
 */
package com.torteza.findlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.baselibrary.dao.BrandJsonDao;
import com.torteza.baselibrary.dao.PrizeJsonDao;
import com.torteza.findlibrary.bean.Award;
import com.torteza.findlibrary.bean.Brand;
import com.torteza.findlibrary.bean.PrizeBean;
import com.torteza.findlibrary.bean.FindItemDetail;
import com.torteza.findlibrary.ui.activity.BrandDetailActivity;
import com.torteza.findlibrary.ui.activity.PrizeDetailActivity;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brands and awards tabs: lists from the server or, offline, from the store; a brand's videos, an award's years; a video's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindTabsTest {
    /**
     * The app module's R is written out in full because an unqualified R in this package resolves
     * to com.torteza.findlibrary.R, which the list ids below come from.
     */
    static final int BRANDS = com.torteza.app.android.article.huawen.news.R.id.mHomeFindLayout;
    static final int AWARDS = com.torteza.app.android.article.huawen.news.R.id.mHomeFollowLayout;

    @Before
    public void setUp() {
        // Called only for its effect, so the backend is in place before any activity is built. The
        // grants keep screens from stopping at a permission request.
        AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Activity tab(int tabId) {
        // setup() runs create through resume, so the tab click lands on a visible activity. Each
        // call builds a new MainActivity, and its data is loaded afresh.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        return main;
    }

    static List<String> names(Activity a, int listId) {
        List<String> names = new ArrayList<>();
        // Each item becomes the string the tests compare: a Brand's name, an Award's getCn_name, a
        // PrizeBean's year taken from its first entry, and otherwise a FindItemDetail title. Any
        // other item type fails the last cast, and a PrizeBean with no entries fails get(0).
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData())
            names.add(o instanceof Brand ? ((Brand) o).getName() : o instanceof Award ? ((Award) o).getCn_name()
                    : o instanceof PrizeBean ? "" + ((PrizeBean) o).getBean().get(0).getYear() : ((FindItemDetail) o).getTitle());
        return names;
    }

    static void click(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // A row has no view holder until it is bound. Scrolling asks the RecyclerView to bind it,
        // and waitFor polls until a holder exists; clicking before that would dereference null.
        list.scrollToPosition(position);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static boolean shows(Activity a, String text) {
        // Searches AppHost.describe of the whole decor view, so text in any view of the window
        // counts. Tests look for strings such as "mDetailTitle: title", a view id name followed by
        // its text.
        return AppHost.describe(a.getWindow().getDecorView()).contains(text);
    }

    /** The user pulls the list down to refresh it. */
    static void pull(Activity a, int layoutId) throws Exception {
        SwipeRefreshLayout pull = a.findViewById(layoutId);
        // The listener field is not public, so reflection reads it. setRefreshing(true) first
        // leaves the spinner in the state a real pull does; tests then wait for it to turn off as
        // the sign that the refresh request has finished.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** Each award row on screen shows as many entries as its year has. */
    static boolean rowsShowTheirYears(RecyclerView list) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int[] images = {R.id.industryDetailItemImageView, R.id.industryDetailItemImageViewRight,
                R.id.industryDetailItemImageViewLeftBottom, R.id.industryDetailItemImageViewRightBottom};
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row views are mapped back to adapter positions and shifted by one for the header.
            // Positions outside the data, such as the header or a load-more footer, are skipped.
            int p = list.getChildAdapterPosition(row) - 1; // after the header
            if (p < 0 || p >= data.size()) continue;
            int shown = 0;
            // Counts the visible image slots, up to four, against the number of entries in that
            // row's PrizeBean. For example, a year with three entries must show three slots and
            // hide the fourth.
            for (int id : images) if (row.findViewById(id).getVisibility() == View.VISIBLE) shown++;
            if (shown != ((PrizeBean) data.get(p)).getBean().size()) return false;
        }
        return true;
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null removes the active network, so code checking connectivity sees none. true restores
        // a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void brandGridOpensTheBrandsVideosAndAVideo() throws Exception {
        Activity main = tab(BRANDS);
        // Six brands must be shown, and the same six are written to BrandJsonDao; the offline test
        // reads them back from there.
        assertTrue(AppHost.waitFor(() -> names(main, R.id.mBrandRecyclerView).size() == 6));
        assertEquals("宝马", names(main, R.id.mBrandRecyclerView).get(0));
        assertEquals(6, BrandJsonDao.INSTANCE.queryBrandAll().size());

        click(main, R.id.mBrandRecyclerView, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The recorded intent is replayed into a separately built BrandDetailActivity, which reads
        // its header description from the brand that was clicked.
        Activity brand = Robolectric.buildActivity(BrandDetailActivity.class, open).setup().get();
        assertEquals("德国豪华汽车品牌", ((TextView) brand.findViewById(R.id.prizeHeaderAdDescription)).getText().toString());
        assertTrue(AppHost.waitFor(() -> names(brand, R.id.mBrandRecyclerView).size() == 5));
        RecyclerView list = brand.findViewById(R.id.mBrandRecyclerView);
        // the list end reached: brand 1's five videos are one page, so no more
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(brand, "没有更多数据了")));
        // pulled to refresh: page 1 again replaces the list, and fewer than ten ends it
        SwipeRefreshLayout pull = brand.findViewById(R.id.mBrandDetailRecyclerViewLayout);
        pull(brand, R.id.mBrandDetailRecyclerViewLayout);
        // Waiting for the spinner to stop ensures the page-1 refresh has replaced the list before
        // its size is checked. A doubled list would show 10 items instead of 5.
        assertTrue(AppHost.waitFor(() -> !pull.isRefreshing()));
        assertEquals(5, names(brand, R.id.mBrandRecyclerView).size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(brand, "没有更多数据了")));

        click(brand, R.id.mBrandRecyclerView, 2); // header, then 宝马 (id 1), 宝马X5 越野篇 (id 2)
        // This start is read from the application's shadow, not the brand activity's. Its extras
        // carry the id, title, vid and video path under RECOMMEND_ITEM_* keys, and the detail
        // screen built from them shows that title.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("宝马X5 越野篇", video.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        assertEquals("b0026xk3a1", video.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY"));
        assertEquals("/common/video/bmw_x5.mp4", video.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));
        Activity detail = Robolectric.buildActivity(RecommendDetailActivity.class, video).setup().get();
        assertTrue(AppHost.waitFor(() -> shows(detail, "mDetailTitle: 宝马X5 越野篇")));
    }

    @Test
    public void awardsOpenTheirEntriesByYear() throws Exception {
        Activity main = tab(AWARDS);
        // Waiting for a row's bound text, not just for the data, ensures the award list is on
        // screen before its order is compared.
        assertTrue(AppHost.waitFor(() -> shows(main, "mPrizeNameTextView: 戛纳国际创意节")));
        assertEquals(Arrays.asList("戛纳国际创意节", "金铅笔奖", "金投赏"), names(main, R.id.mPrizeRecyclerView));
        assertEquals("One Show", PrizeJsonDao.INSTANCE.queryPrizeAll().get(1).getEn_name());

        click(main, R.id.mPrizeRecyclerView, 0);
        Activity award = Robolectric.buildActivity(PrizeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("国际广告创意奖项", ((TextView) award.findViewById(R.id.prizeHeaderAdDescription)).getText().toString());
        // the latest two years, then load more fetches the earlier ones until none are left
        assertTrue(AppHost.waitFor(() -> names(award, R.id.mPrizeRecyclerView).equals(Arrays.asList("2018", "2016", "2015"))));
        RecyclerView list = award.findViewById(R.id.mPrizeRecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(award, "没有更多数据了")));
        list.scrollToPosition(0);
        // Position 1 is the 2018 row right after the header. Its fourth slot is hidden, so that
        // year has fewer than four entries, and its third slot opens video 38.
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        View y2018 = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, y2018.findViewById(R.id.industryDetailItemImageViewRightBottom).getVisibility());
        y2018.findViewById(R.id.industryDetailItemImageViewLeftBottom).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(38, video.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("碟中谍6", video.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        assertEquals("/common/video/5ab1eedb74dee.mov", video.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));

        // dragged down and back up with no cache of rows: a row scrolled off is reused at once for
        // another year, as in a longer list, and shows that year's entries
        list.setItemViewCacheSize(0);
        // Twenty steps of 100 pixels, 2000 in all, scroll rows off and back. With a cache size of
        // zero, each returning row is rebound from another year's data, and rowsShowTheirYears
        // catches any slot left visible from the previous binding.
        for (int i = 0; i < 20; i++) list.scrollBy(0, 100);
        assertTrue(rowsShowTheirYears(list));
        for (int i = 0; i < 20; i++) list.scrollBy(0, -100);
        assertTrue(rowsShowTheirYears(list));

        // pulled to refresh at the list end: the years again from the latest, once each
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pull(award, R.id.mPrizeDetailRecyclerViewLayout);
        SwipeRefreshLayout refresh = award.findViewById(R.id.mPrizeDetailRecyclerViewLayout);
        assertTrue(AppHost.waitFor(() -> !refresh.isRefreshing()));
        assertTrue(AppHost.waitFor(() -> names(award, R.id.mPrizeRecyclerView).equals(Arrays.asList("2018", "2016", "2015"))));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(award, "没有更多数据了")));
        assertEquals(Arrays.asList("2018", "2016", "2015"), names(award, R.id.mPrizeRecyclerView));
        assertTrue(rowsShowTheirYears(list));
        list.scrollToPosition(0);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        assertTrue(rowsShowTheirYears(list));
    }

    @Test
    public void awardFailuresEndTheSpinnerAndShowNoEarlierAward() throws Exception {
        Activity main = tab(AWARDS);
        assertTrue(AppHost.waitFor(() -> shows(main, "mPrizeNameTextView: 戛纳国际创意节")));
        click(main, R.id.mPrizeRecyclerView, 0);
        // Kept as a controller so the first award screen can be paused, stopped and destroyed
        // before the second award is opened.
        ActivityController<PrizeDetailActivity> first = Robolectric.buildActivity(PrizeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(AppHost.waitFor(() -> names(first.get(), R.id.mPrizeRecyclerView).size() == 3));
        first.pause().stop().destroy();

        click(main, R.id.mPrizeRecyclerView, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // an error status: no crash, the spinner stops, the user is told, the first award's years are not shown
        AppHost.backend().hold("awards/index2");
        AppHost.backend().release(false);
        Activity award = Robolectric.buildActivity(PrizeDetailActivity.class, open).setup().get();
        SwipeRefreshLayout refresh = award.findViewById(R.id.mPrizeDetailRecyclerViewLayout);
        assertTrue(AppHost.waitFor(() -> !refresh.isRefreshing()));
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // An empty list shows that no years from the first, destroyed award screen carry over into
        // the second.
        assertTrue(names(award, R.id.mPrizeRecyclerView).isEmpty());
        // the server back: a refresh loads the award's years
        pull(award, R.id.mPrizeDetailRecyclerViewLayout);
        // The second award has two years, 2017 and 2016, unlike the first award's three. This
        // shows that the refresh loaded this award's own years.
        assertTrue(AppHost.waitFor(() -> names(award, R.id.mPrizeRecyclerView).equals(Arrays.asList("2017", "2016"))));
    }

    @Test
    public void brandAndAwardDetailsAskForStorageToo() {
        Activity main = tab(BRANDS);
        // The brand tab is shown, yet the award list fills too, because MainActivity loads both
        // tabs' data on its own.
        assertTrue(AppHost.waitFor(() -> names(main, R.id.mBrandRecyclerView).size() == 6
                && names(main, R.id.mPrizeRecyclerView).size() == 3));
        click(main, R.id.mBrandRecyclerView, 0);
        Intent brandOpen = shadowOf(main).getNextStartedActivity();
        // The tab is switched first so that the award list, not the brand grid, is on screen for
        // the row click.
        main.findViewById(AWARDS).performClick();
        click(main, R.id.mPrizeRecyclerView, 0);
        Intent awardOpen = shadowOf(main).getNextStartedActivity();

        // phone state held, storage not: each screen asks for it and loads once it is granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity brand = Robolectric.buildActivity(BrandDetailActivity.class, brandOpen).setup().get();
        Activity award = Robolectric.buildActivity(PrizeDetailActivity.class, awardOpen).setup().get();
        // Storage is granted before each pending request is answered, so each screen's result
        // handler finds the permission held and goes on to load.
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.answer(brand);
        AppHost.answer(award);
        assertTrue(AppHost.waitFor(() -> names(brand, R.id.mBrandRecyclerView).size() == 5
                && names(award, R.id.mPrizeRecyclerView).size() >= 2));
    }

    @Test
    public void offlineBrandsAndAwardsComeFromTheStore() {
        online(false);
        // Offline with nothing stored, the brand tab shows its empty text, and the award list
        // stays empty as well.
        Activity empty = tab(BRANDS);
        assertTrue(AppHost.waitFor(() -> shows(empty, "暂无数据"))); // nothing stored yet
        assertTrue(names(empty, R.id.mPrizeRecyclerView).isEmpty());

        online(true);
        // One online start fills both lists and, through them, the stores that the next offline
        // start reads.
        Activity filled = tab(BRANDS);
        assertTrue(AppHost.waitFor(() -> names(filled, R.id.mBrandRecyclerView).size() == 6
                && names(filled, R.id.mPrizeRecyclerView).size() == 3));

        online(false);
        Activity main = tab(AWARDS);
        // Offline again, the same three awards and six brands appear, now read back from what the
        // online start stored.
        assertTrue(AppHost.waitFor(() -> shows(main, "mPrizeNameTextView: 金投赏")));
        assertEquals(Arrays.asList("戛纳国际创意节", "金铅笔奖", "金投赏"), names(main, R.id.mPrizeRecyclerView));
        main.findViewById(BRANDS).performClick();
        assertTrue(AppHost.waitFor(() -> names(main, R.id.mBrandRecyclerView).size() == 6));
        assertEquals("华为", names(main, R.id.mBrandRecyclerView).get(5));
        // offline neither detail opens
        click(main, R.id.mBrandRecyclerView, 5);
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // The award click must add exactly one toast, which shows it was refused as well. The null
        // check then covers both clicks, since this new MainActivity has started nothing.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(AWARDS).performClick();
        click(main, R.id.mPrizeRecyclerView, 2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
