/*
 * Robolectric tests of MainActivity against the AppHost backend. They cover the permission request
 * and the toast naming refused permissions, and the four tab fragments, built only once both
 * permissions are held. They also cover syncing the user's collects into the local table, tab
 * highlighting, the two-press exit and opening the detail screen from the home list. start grants
 * first, refuse answers the pending request and reads the toast, tap clicks a guess row by title,
 * and asynchronous results are polled with AppHost.waitFor.
 */
package com.torteza.app.android.article.huawen.news;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.baselibrary.dao.CollectDao;
import com.torteza.baselibrary.databean.CollectBean;
import com.torteza.baselibrary.utils.AppPrefsUtils;
import com.torteza.findlibrary.ui.fragment.BrandFragment;
import com.torteza.findlibrary.ui.fragment.PrizeFragment;
import com.torteza.recommendlibrary.jsonBean.RecommendLoveData;
import com.torteza.recommendlibrary.jsonBean.TagVocation;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;
import com.torteza.recommendlibrary.ui.adapter.RecommendLoveAdapter;
import com.torteza.recommendlibrary.ui.fragment.RecommendBannerFragment;
import com.torteza.usercenterlibrary.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the two permissions MainActivity asks for, in the order the request is expected to
     * list them.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This is the tab order: tabs() follows this array, so index 0 is the first, initially shown
     * tab.
     */
    private static final Class<?>[] TABS = {RecommendBannerFragment.class, BrandFragment.class, PrizeFragment.class, MineFragment.class};

    @Before
    public void setUp() {
        AppHost.backend();
    }

    private static MainActivity start() {
        // Granting before the build lets the permission check pass on the first create, so the
        // tabs are built straight away.
        AppHost.grant(PHONE, STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The tab fragments in tab order. */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        // Looping over TABS first gives tab order whatever the fragment manager's order. A missing
        // tab shortens the list, which the size checks catch.
        for (Class<?> type : TABS)
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) tabs.add(f);
        return tabs;
    }

    private static List<String> storedCollects() {
        List<String> ids = new ArrayList<>();
        // Ids are stored as strings, so the backend's integer keys are compared as "15" and "38".
        for (CollectBean bean : CollectDao.INSTANCE.queryAll()) ids.add(bean.getCollectId());
        return ids;
    }

    @Test
    public void startWithPermissionsBuildsTabsAndStoresCollects() {
        int userId = 13811110; // this device's user; no registration reaches this id
        LinkedHashMap<Integer, Integer> collected = new LinkedHashMap<>();
        // LinkedHashMap keeps 15 before 38, the order in which the stored ids are expected.
        collected.put(15, 901);
        collected.put(38, 902);
        AppHost.backend().collects.put(userId, collected);
        AppPrefsUtils.INSTANCE.putInt("sp_user_id", userId);
        // The backend does not list this row. The wait below passes only once the local table
        // holds exactly 15 and 38, so the app must drop it.
        CollectBean stale = new CollectBean();
        stale.setCollectId("7");
        CollectDao.INSTANCE.insertCollect(stale);

        MainActivity main = start();
        List<Fragment> tabs = tabs(main);
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0).isVisible());
        for (int i = 1; i < 4; i++) assertTrue(tabs.get(i).isHidden());
        // The sync finishes after setup returns, so the table is polled rather than read once.
        assertTrue(AppHost.waitFor(() -> storedCollects().equals(Arrays.asList("15", "38"))));
    }

    @Test
    public void refusedPermissionIsNamed() {
        // No permission is granted, so setup ends with a request instead of tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PHONE, STORAGE), Arrays.asList(request.requestedPermissions));
        assertTrue(tabs(main).isEmpty());

        // If both are refused, the toast names both. With phone held, it names only storage; with
        // phone revoked and storage held, it names only phone.
        assertEquals("获取手机信息、存储空间权限", refuse(main));
        AppHost.grant(PHONE);
        assertEquals("存储空间权限", refuse(main));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        AppHost.grant(STORAGE);
        assertEquals("获取手机信息权限", refuse(main));
        // A refusal never builds the tabs, whichever permission is missing.
        assertTrue(tabs(main).isEmpty());
    }

    @Test
    public void permissionsGrantedInSettingsBuildTabsOnceOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        refuse(controller.get());
        AppHost.grant(PHONE, STORAGE); // in system settings
        // Back from settings, the tabs appear on return, and exactly four of them, so the restart
        // and resume do not build a second set.
        controller.pause().stop().restart().start().resume();
        assertEquals(4, tabs(controller.get()).size());
        assertTrue(tabs(controller.get()).get(0).isVisible());

        controller.recreate(); // e.g. rotation: the restored tabs are taken again
        // Idling commits pending fragment transactions before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = tabs(controller.get());
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0).isVisible());
        for (int i = 1; i < 4; i++) assertTrue(tabs.get(i).isHidden());
    }

    /** The user answers the request: what is held stays granted, the rest is refused. Returns the permissions the toast names. */
    private static String refuse(MainActivity main) {
        // Clearing first makes sure the toast read below comes from this answer.
        ShadowToast.reset();
        AppHost.answer(main);
        String toast = ShadowToast.getTextOfLatestToast();
        // Keeps the text between the marker 中开启 and the first full-width comma; +3 skips the
        // marker's three characters.
        return toast.substring(toast.indexOf("中开启") + 3, toast.indexOf("，"));
    }

    @Test
    public void tabsHighlightAndDoubleBackExits() {
        MainActivity main = start();
        // Each array is indexed by tab in TABS order; drawables[k] holds the plain icon, then the
        // selected one.
        int[] layouts = {R.id.mHomeRecommendLayout, R.id.mHomeFindLayout, R.id.mHomeFollowLayout, R.id.mHomeMineLayout};
        int[] texts = {R.id.mHomeBottomTabCommendTv, R.id.mHomeBottomTabFindTv, R.id.mHomeBottomTabFollowTv, R.id.mHomeBottomTabMineTv};
        int[] icons = {R.id.mHomeBottomTabCommendIv, R.id.mHomeBottomTabFindIv, R.id.mHomeBottomTabFollowIv, R.id.mHomeBottomTabMineIv};
        int[][] drawables = {{R.drawable.home_tab_tuijian, R.drawable.home_tab_tuijian_selected},
                {R.drawable.home_tab_faxian, R.drawable.home_tab_faxian_selected},
                {R.drawable.home_tab_guanzhu, R.drawable.home_tab_guanzhu_selected},
                {R.drawable.home_tab_wode, R.drawable.home_tab_wode_selected}};
        int on = main.getResources().getColor(R.color.navBottomSelectColor), off = main.getResources().getColor(R.color.mineNickTextColor);
        List<Fragment> tabs = tabs(main);
        // The taps visit every tab once and end on the first. After each tap, all four tabs are
        // checked for visibility, text colour and icon.
        for (int tap : new int[]{1, 2, 3, 0}) {
            main.findViewById(layouts[tap]).performClick();
            // Let the click's fragment show and hide commit before isVisible is read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int k = 0; k < 4; k++) {
                String tab = "tap " + tap + ", tab " + k;
                assertEquals(tab, k == tap, tabs.get(k).isVisible());
                assertEquals(tab, k == tap ? on : off, ((TextView) main.findViewById(texts[k])).getCurrentTextColor());
                ImageView icon = main.findViewById(icons[k]);
                // getCreatedFromResId tells which drawable resource the icon was set from.
                assertEquals(tab, drawables[k][k == tap ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }

        // The first press shows only the reminder toast and does not finish.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        long pressed = System.currentTimeMillis(); // the app reads the wall clock
        // Polls until more than 2000 ms of real time have passed since the first press.
        assertTrue(AppHost.waitFor(() -> System.currentTimeMillis() - pressed > 2000));
        main.onBackPressed(); // too late: only the message again
        assertFalse(main.isFinishing());
        // A third press right after the second finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeIsFilledAndRowsOpenDetail() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(com.torteza.videolibrary.R.id.mRecommendCategoryRecyclerView);
        RecyclerView strip = main.findViewById(com.torteza.videolibrary.R.id.mRecommendStickRecyclerView);
        ViewGroup marquee = main.findViewById(com.torteza.videolibrary.R.id.marqueeView);
        ViewGroup banner = main.findViewById(com.torteza.videolibrary.R.id.mRecommendItemCategoryBanner);
        RecommendLoveAdapter guess = (RecommendLoveAdapter) list.getAdapter();
        // All four parts fill asynchronously: six guess rows, three marquee lines, a banner pager
        // with an adapter and five strip tags.
        assertTrue(AppHost.waitFor(() -> guess.getData().size() == 6 && marquee.getChildCount() == 3
                && ((ViewPager) banner.getChildAt(0)).getAdapter() != null && strip.getAdapter().getItemCount() == 5));
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("新一季创意广告合集上线", ((TextView) marquee.getChildAt(0)).getText().toString());
        assertEquals("汽车", ((TagVocation) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) strip.getAdapter()).getData().get(0)).getName());

        RecommendLoveData huawei = tap(list, "华为 影像之旅");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // ARouter starts it
        assertEquals(RecommendDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(huawei.getPicture(), intent.getStringExtra("RECOMMEND_ITEM_PICTURE_KEY"));
        assertEquals("/common/video/huawei_photo.mp4", intent.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));
        // The default of 0 makes a missing id extra fail the check.
        assertEquals(21, intent.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("华为 影像之旅", intent.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        assertEquals("h0021mt9z", intent.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY"));
        // Building the detail screen from this very intent checks that its extras are enough to
        // show the title.
        Activity detail = Robolectric.buildActivity(RecommendDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(com.torteza.videolibrary.R.id.mDetailTitle);
        assertTrue(AppHost.waitFor(() -> "华为 影像之旅".contentEquals(title.getText())));

        ShadowToast.reset();
        // The video of this row is gone: the tap gives only a toast, and no activity is started.
        tap(list, "旧版样片 已下架");
        assertEquals("视频链接失效!", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity already consumed the earlier intent above, so null here means
        // this tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Scrolls the guess list to the row with this title and taps it. */
    private static RecommendLoveData tap(RecyclerView list, String title) {
        List<RecommendLoveData> rows = ((RecommendLoveAdapter) list.getAdapter()).getData();
        int row = -1;
        // If several rows share the title, the last one is tapped.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getTitle().equals(title)) row = i;
        assertTrue(title, row >= 0);
        int position = row + 1; // below the header
        list.scrollToPosition(position);
        // A view holder exists only once the scrolled list has laid the row out.
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs whatever the click posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.get(row);
    }
}
