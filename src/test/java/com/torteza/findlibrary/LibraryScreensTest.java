/*
 * Puts library fragments that no app screen shows into an otherwise empty FragmentActivity and
 * checks industry tags, the industry video list and its paging, the find tabs pager, boutique
 * items, and the industry screen's permission prompts. Before committing a fragment, the host
 * helper sets BaseApplication.UNIQUE_H_ID as MainActivity would, so it is set when the fragment
 * first loads. Row text and window text are read through FindTabsTest's static helpers, network
 * state is switched through FindTabsTest.online, and the failing-page retry is run by
 * CategoryTest's shared routine.
 */
package com.torteza.findlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.torteza.baselibrary.common.BaseApplication;
import com.torteza.baselibrary.utils.Utils;
import com.torteza.findlibrary.ui.activity.IndustryDetailActivity;
import com.torteza.findlibrary.ui.fragment.FindFragment;
import com.torteza.findlibrary.ui.fragment.IndustryFragment;
import com.torteza.followlibrary.ui.fragment.BoutiqueFragment;
import com.torteza.recommendlibrary.CategoryTest;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library screens no app screen hosts, each added to a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    /**
     * Declared public and static so Robolectric can create it by reflection without an enclosing
     * instance.
     */
    public static class Host extends FragmentActivity {
    }

    @Before
    public void setUp() {
        AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Activity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        // what a host does once READ_PHONE_STATE is held (MainActivity's way)
        BaseApplication.UNIQUE_H_ID = Utils.INSTANCE.getID(host);
        // commitNow attaches the fragment synchronously into the content view, so its views can be
        // looked up as soon as host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void industryTagsOpenAnIndustrysVideos() {
        Activity host = host(new IndustryFragment());
        ViewGroup tags = host.findViewById(R.id.mIndustryItemFlowLayout);
        // Five industry tags, each labelled with its name and video count. The last tag's count is
        // 0.
        assertTrue(AppHost.waitFor(() -> tags.getChildCount() == 5));
        assertEquals("汽车 12", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("公益 0", ((TextView) tags.getChildAt(4)).getText().toString());
        // A tag with zero videos opens nothing and shows the no-data toast instead.
        tags.getChildAt(4).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("公益无数据", ShadowToast.getTextOfLatestToast());

        tags.getChildAt(0).performClick();
        Activity industry = Robolectric.buildActivity(IndustryDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("汽车", ((TextView) industry.findViewById(R.id.detailTitle)).getText().toString());
        RecyclerView list = industry.findViewById(R.id.mIndustryRecyclerView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 10));
        // twelve videos: the second page comes when the list end is reached, then the end
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Ten videos per page plus the two on the second page make 12. The twelfth, index 11, is
        // checked once the no-more footer shows.
        assertTrue(AppHost.waitFor(() -> FindTabsTest.names(industry, R.id.mIndustryRecyclerView).size() == 12));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> FindTabsTest.shows(industry, "没有更多数据了")));
        assertEquals("宝马 夜行", FindTabsTest.names(industry, R.id.mIndustryRecyclerView).get(11));
    }

    private static Intent openIndustry(int id, String title) {
        // Opens IndustryDetailActivity directly with the id and title extras, without going
        // through the tag list.
        return new Intent(RuntimeEnvironment.getApplication(), IndustryDetailActivity.class)
                .putExtra("INDUSTRY_ITEM_ID_KEY", id).putExtra("INDUSTRY_ITEM_TITLE", title);
    }

    @Test
    public void industryAsksForBothPermissionsUntilHeld() {
        // phone state held, storage not: storage is asked for too; refused, the alert names both
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<IndustryDetailActivity> industry = Robolectric.buildActivity(IndustryDetailActivity.class, openIndustry(1, "汽车")).setup();
        // answer replies to the pending request. With storage still denied, the toast names both
        // permissions.
        ShadowActivity.PermissionsRequest refused = AppHost.answer(industry.get());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("获取手机信息、存储空间权限"));
        // back on the screen with storage still missing: asked again; granted, the list loads
        industry.pause().stop().restart().start().resume();
        assertNotSame(refused, shadowOf(industry.get()).getLastRequestedPermission());
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.answer(industry.get());
        // Ten items is the first page of industry 1, loaded only after both permissions are held.
        assertTrue(AppHost.waitFor(() -> FindTabsTest.names(industry.get(), R.id.mIndustryRecyclerView).size() == 10));
    }

    @Test
    public void failedIndustryPageIsAskedAgain() {
        Activity industry = Robolectric.buildActivity(IndustryDetailActivity.class, openIndustry(1, "汽车")).setup().get();
        assertTrue(AppHost.waitFor(() -> FindTabsTest.names(industry, R.id.mIndustryRecyclerView).size() == 10));
        // The shared CategoryTest routine makes the next page on vocation/index fail and be asked
        // for again, with 12 as the item count it expects.
        CategoryTest.nextPageWaitsFailsAndIsAskedAgain(industry.findViewById(R.id.mIndustryRecyclerView), "vocation/index", 12);
    }

    @Test
    public void findPagesFollowTheirTabs() {
        Activity host = host(new FindFragment());
        SegmentTabLayout tabs = host.findViewById(R.id.mTabFind);
        ViewPager pager = host.findViewById(R.id.mTabFindViewPager);
        assertEquals("品牌", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Both pager pages load with the fragment, so the brand and award lists fill before any
        // tab is switched.
        assertTrue(AppHost.waitFor(() -> FindTabsTest.names(host, R.id.mBrandRecyclerView).size() == 6
                && FindTabsTest.names(host, R.id.mPrizeRecyclerView).size() == 3));
        // Clicking a tab moves the pager, and moving the pager selects the tab, so the two stay in
        // step both ways.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppHost.waitFor(() -> FindTabsTest.shows(host, "mPrizeNameTextView: 金投赏")));
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void boutiqueItemsOpenTheirVideos() {
        Activity host = host(new BoutiqueFragment());
        // Image ids, video ids and titles are matched by index. The loop leaves the intent for
        // index 2 in video, which supplies the path check and the detail screen.
        int[] items = {R.id.mFollowItemImage, R.id.mFollowItemImage2, R.id.mFollowItemImage3};
        int[] ids = {1, 38, 15};
        String[] titles = {"宝马", "碟中谍6", "雷克萨斯"};
        Intent video = null;
        for (int i = 0; i < 3; i++) {
            host.findViewById(items[i]).performClick();
            video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RecommendDetailActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(ids[i], video.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
            assertEquals(titles[i], video.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        }
        assertEquals("/common/video/5a9d0a0b109fa.mp4", video.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));
        Activity detail = Robolectric.buildActivity(RecommendDetailActivity.class, video).setup().get();
        assertTrue(AppHost.waitFor(() -> FindTabsTest.shows(detail, "mDetailTitle: 雷克萨斯")));

        // Offline, a boutique click starts nothing and shows the network toast.
        FindTabsTest.online(false);
        host.findViewById(R.id.mFollowItemImage2).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
