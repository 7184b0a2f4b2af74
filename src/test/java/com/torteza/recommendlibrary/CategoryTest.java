package com.torteza.recommendlibrary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.recommendlibrary.ui.fragment.RecommendCategoryActivity;
import com.torteza.videolibrary.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home category strip, the category screen's industry tabs and their paged videos. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private static final List<String> INDUSTRIES = Arrays.asList("汽车", "影视娱乐", "食品饮料", "数码科技", "公益");
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the home tab's category strip at the given industry and opens the screen it starts. */
    private FragmentActivity openCategory(int position) {
        RecyclerView strip = main.findViewById(R.id.mRecommendStickRecyclerView);
        assertTrue(AppHost.waitFor(() -> strip.getChildCount() > position));
        strip.getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecommendCategoryActivity.class, intent).setup().get();
    }

    private static List<String> tabs(FragmentActivity a) {
        List<String> titles = new ArrayList<>();
        MagicIndicator indicator = a.findViewById(R.id.recommendTabLayout);
        if (indicator.getNavigator() == null) return titles;
        ViewGroup row = (ViewGroup) indicator.getNavigator().getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((ClipPagerTitleView) row.getChildAt(i)).getText());
        return titles;
    }

    /** The shown page of the industry pager. */
    private static Fragment page(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().findFragmentById(R.id.mCategoryContainer)
                .getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f;
        }
        return null;
    }

    private static List<?> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.mRecommendItemRecyclerView);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Scrolls to the end row (binding it asks for the next page) and tells whether it says the list ended. */
    private static boolean endShown(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.mRecommendItemRecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return AppHost.describe(page.getView()).contains("没有更多数据了");
    }

    @Test
    public void stripOpensIndustryTabsWithPagedVideos() {
        FragmentActivity category = openCategory(0);
        assertTrue(AppHost.waitFor(() -> tabs(category).equals(INDUSTRIES)));
        assertTrue(AppHost.waitFor(() -> page(category) != null && rows(page(category)).size() == 10));
        Fragment cars = page(category);
        // the next page arrives when the end is reached; at totalPage (2) the list ends
        assertTrue(AppHost.waitFor(() -> endShown(cars)));
        assertEquals(12, rows(cars).size());

        // another tab lists its own industry: 影视娱乐 has five videos
        MagicIndicator indicator = category.findViewById(R.id.recommendTabLayout);
        ((ViewGroup) indicator.getNavigator().getChildAt(0)).getChildAt(1).performClick();
        assertTrue(AppHost.waitFor(() -> page(category) != cars && rows(page(category)).size() == 5));
        // a refresh replaces the list; its short page (under ten) is the last
        Fragment films = page(category);
        ((SwipeRefreshLayout.OnRefreshListener) films).onRefresh();
        assertTrue(AppHost.waitFor(() -> endShown(films)));
        assertEquals(5, rows(films).size());
    }

    @Test
    public void offlineTabsComeFromStoredIndustries() {
        FragmentActivity online = openCategory(1);
        assertTrue(AppHost.waitFor(() -> tabs(online).equals(INDUSTRIES)));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity offline = openCategory(1);
        assertTrue(AppHost.waitFor(() -> tabs(offline).equals(INDUSTRIES)));
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** The list's load-more footer while it shows this text, else null. */
    static View footer(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        }
        return null;
    }

    /**
     * The list shows its first page of ten. With the next page's reply held, scrolling away and back to the
     * end asks for no further page (the list does not end early); the reply fails, and the footer's retry
     * tap asks for that page again, so the list comes to all its rows.
     */
    public static void nextPageWaitsFailsAndIsAskedAgain(RecyclerView list, String path, int all) {
        Backend backend = AppHost.backend();
        backend.hold(path);
        try {
            for (int i = 0; i < 3; i++) {
                list.scrollToPosition(0);
                shadowOf(Looper.getMainLooper()).idle();
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(footer(list, "没有更多数据了"));
        } finally {
            backend.release(false);
        }
        assertTrue(AppHost.waitFor(() -> footer(list, "加载失败，点击重试") != null));
        footer(list, "加载失败，点击重试").performClick();
        assertTrue(AppHost.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == all));
    }

    @Test
    public void failedPagesAreAskedAgain() {
        FragmentActivity category = openCategory(0);
        assertTrue(AppHost.waitFor(() -> page(category) != null && rows(page(category)).size() == 10));
        Fragment cars = page(category);
        nextPageWaitsFailsAndIsAskedAgain(cars.getView().findViewById(R.id.mRecommendItemRecyclerView), "vocation/index", 12);

        // a failed first page stops the spinner, and a pull loads it
        AppHost.backend().hold("vocation/index");
        AppHost.backend().release(false);
        MagicIndicator indicator = category.findViewById(R.id.recommendTabLayout);
        ((ViewGroup) indicator.getNavigator().getChildAt(0)).getChildAt(1).performClick();
        assertTrue(AppHost.waitFor(() -> page(category) != cars && !((SwipeRefreshLayout) page(category).getView()
                .findViewById(R.id.mRecommendRefreshView)).isRefreshing()));
        Fragment films = page(category);
        assertEquals(0, rows(films).size());
        ((SwipeRefreshLayout.OnRefreshListener) films).onRefresh();
        assertTrue(AppHost.waitFor(() -> rows(films).size() == 5));
    }
}
