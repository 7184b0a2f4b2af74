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
    static final int BRANDS = com.torteza.app.android.article.huawen.news.R.id.mHomeFindLayout;
    static final int AWARDS = com.torteza.app.android.article.huawen.news.R.id.mHomeFollowLayout;

    @Before
    public void setUp() {
        AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Activity tab(int tabId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        return main;
    }

    static List<String> names(Activity a, int listId) {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData())
            names.add(o instanceof Brand ? ((Brand) o).getName() : o instanceof Award ? ((Award) o).getCn_name()
                    : o instanceof PrizeBean ? "" + ((PrizeBean) o).getBean().get(0).getYear() : ((FindItemDetail) o).getTitle());
        return names;
    }

    static void click(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(position);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static boolean shows(Activity a, String text) {
        return AppHost.describe(a.getWindow().getDecorView()).contains(text);
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void brandGridOpensTheBrandsVideosAndAVideo() throws Exception {
        Activity main = tab(BRANDS);
        assertTrue(AppHost.waitFor(() -> names(main, R.id.mBrandRecyclerView).size() == 6));
        assertEquals("宝马", names(main, R.id.mBrandRecyclerView).get(0));
        assertEquals(6, BrandJsonDao.INSTANCE.queryBrandAll().size());

        click(main, R.id.mBrandRecyclerView, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity brand = Robolectric.buildActivity(BrandDetailActivity.class, open).setup().get();
        assertEquals("德国豪华汽车品牌", ((TextView) brand.findViewById(R.id.prizeHeaderAdDescription)).getText().toString());
        assertTrue(AppHost.waitFor(() -> names(brand, R.id.mBrandRecyclerView).size() == 5));
        RecyclerView list = brand.findViewById(R.id.mBrandRecyclerView);
        // the list end reached: brand 1's five videos are one page, so no more
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(brand, "没有更多数据了")));
        // pulled to refresh: page 1 again replaces the list, and fewer than ten ends it
        SwipeRefreshLayout pull = brand.findViewById(R.id.mBrandDetailRecyclerViewLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertTrue(AppHost.waitFor(() -> !pull.isRefreshing()));
        assertEquals(5, names(brand, R.id.mBrandRecyclerView).size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shows(brand, "没有更多数据了")));

        click(brand, R.id.mBrandRecyclerView, 2); // header, then 宝马 (id 1), 宝马X5 越野篇 (id 2)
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
    public void awardsOpenTheirEntriesByYear() {
        Activity main = tab(AWARDS);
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
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        View y2018 = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, y2018.findViewById(R.id.industryDetailItemImageViewRightBottom).getVisibility());
        y2018.findViewById(R.id.industryDetailItemImageViewLeftBottom).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(38, video.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("碟中谍6", video.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        assertEquals("/common/video/5ab1eedb74dee.mov", video.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));
    }

    @Test
    public void offlineBrandsAndAwardsComeFromTheStore() {
        online(false);
        Activity empty = tab(BRANDS);
        assertTrue(AppHost.waitFor(() -> shows(empty, "暂无数据"))); // nothing stored yet
        assertTrue(names(empty, R.id.mPrizeRecyclerView).isEmpty());

        online(true);
        Activity filled = tab(BRANDS);
        assertTrue(AppHost.waitFor(() -> names(filled, R.id.mBrandRecyclerView).size() == 6
                && names(filled, R.id.mPrizeRecyclerView).size() == 3));

        online(false);
        Activity main = tab(AWARDS);
        assertTrue(AppHost.waitFor(() -> shows(main, "mPrizeNameTextView: 金投赏")));
        assertEquals(Arrays.asList("戛纳国际创意节", "金铅笔奖", "金投赏"), names(main, R.id.mPrizeRecyclerView));
        main.findViewById(BRANDS).performClick();
        assertTrue(AppHost.waitFor(() -> names(main, R.id.mBrandRecyclerView).size() == 6));
        assertEquals("华为", names(main, R.id.mBrandRecyclerView).get(5));
        // offline neither detail opens
        click(main, R.id.mBrandRecyclerView, 5);
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(AWARDS).performClick();
        click(main, R.id.mPrizeRecyclerView, 2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
