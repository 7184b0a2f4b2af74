/*
 * Tests the Mine tab's collections list, play history, wallet and settings pages, reusing the
 * static helpers and begin/end from AccountTest so state is reset the same way for each test.
 * Collections come from the backend's collects map, one page of ten rows at a time; play history
 * comes from rows written into PlayRecordDao before the screen opens. The adapter and ids helpers
 * read what a list's BaseQuickAdapter holds, so assertions compare data instead of drawn rows.
 */
package com.torteza.usercenterlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import host.AppHost;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteza.baselibrary.dao.PlayRecordDao;
import com.torteza.baselibrary.databean.PlayRecordBean;
import com.torteza.baselibrary.ext.CommonExtKt;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;
import com.torteza.usercenterlibrary.bean.CollectItem;
import com.torteza.usercenterlibrary.bean.PlayRecordItemBean;
import com.torteza.usercenterlibrary.ui.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.torteza.usercenterlibrary.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Collections, play history, wallet, and settings (logout, about). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Before
    public void start() {
        begin();
    }

    @After
    public void stop() {
        end();
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        // Assumes the view is a RecyclerView backed by a BaseQuickAdapter; any other adapter fails
        // here with a ClassCastException.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    private static List<Integer> ids(BaseQuickAdapter<?, ?> adapter) {
        List<Integer> ids = new ArrayList<>();
        // Only valid for the collections list, whose items are CollectItem.
        for (Object item : adapter.getData()) ids.add(((CollectItem) item).getId());
        return ids;
    }

    @Test
    public void collectionsPageFromServerToTheEndAndComeFromStoreOffline() {
        Backend.User u = loggedIn("13844440011", "收藏用户");
        LinkedHashMap<Integer, Integer> rows = new LinkedHashMap<>();
        // Videos 1 to 12, collected in that order, with collect row ids 901 to 912; the
        // LinkedHashMap keeps that insertion order for the backend.
        for (int video = 1; video <= 12; video++) rows.put(video, 900 + video);
        backend.collects.put(u.user_id, rows);
        List<Integer> newestFirst = new ArrayList<>();
        // The backend's user/collect puts each later collect in front of the earlier ones, so the
        // app should list 12 first and 1 last.
        for (int video = 12; video >= 1; video--) newestFirst.add(video);

        Activity main = mine();
        Activity collect = follow(main, R.id.mMineCollectView);
        BaseQuickAdapter<?, ?> online = adapter(collect, R.id.mCollectRecyclerView);
        RecyclerView list = collect.findViewById(R.id.mCollectRecyclerView);
        // The backend pages by ten, so the first load brings videos 12 to 3.
        assertTrue(AppHost.waitFor(() -> online.getData().size() == 10));
        // Scrolling to the last row asks for page 2, which holds the remaining two, 2 and 1.
        list.scrollToPosition(online.getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> online.getData().size() == 12));
        assertEquals(newestFirst, ids(online));
        list.scrollToPosition(online.getItemCount() - 1);
        // All twelve are loaded, so one more scroll to the end gets the end-of-list message.
        assertTrue(shows(collect, "没有更多数据了"));

        // With no active network, the next collections screen has to work offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = follow(main, R.id.mMineCollectView);
        assertTrue(shows(offline, "网络连接异常，请检查网络"));
        // The offline screen shows the first ten, newest first: videos 12 down to 3.
        assertEquals(newestFirst.subList(0, 10), ids(adapter(offline, R.id.mCollectRecyclerView)));
    }

    @Test
    public void collectionsAskForStorageThenOpenTheTappedVideo() {
        Backend.User u = loggedIn("13844440013", "授权用户");
        // A single collect of video 12 with row 912; the map is copied into a LinkedHashMap, the
        // type the backend's collects map holds.
        backend.collects.put(u.user_id, new LinkedHashMap<>(Map.of(12, 912)));
        Activity main = mine();
        // Denied after the Mine tab is up, so it is the collections screen that has to ask for
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity collect = follow(main, R.id.mMineCollectView);
        assertNotNull("storage was not asked for", shadowOf(collect).getLastRequestedPermission());
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the request has been answered with the permission granted, the list loads and shows
        // the video's title.
        AppHost.answer(collect);
        assertTrue(shows(collect, "星际旅程 预告"));

        RecyclerView list = collect.findViewById(R.id.mCollectRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(12, detail.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("星际旅程 预告", detail.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        // The intent carries the vid the backend returned for video 12, expected to be empty here.
        assertEquals("", detail.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY"));
    }

    @Test
    public void playHistoryListsPlayedVideosOnceAndOpensThemAgain() {
        // Video 2 is played three times and 21 once, while video 5 has an empty vid; the history
        // should list each of 2 and 21 once, and 5 not at all.
        record("2", "b0026xk3a1", "宝马X5");
        record("21", "h0021mt9z", "华为");
        record("2", "b0026xk3a1", "宝马X5");
        record("5", "", "奔驰");
        record("2", "b0026xk3a1", "宝马X5");
        Activity main = mine();
        Activity history = follow(main, R.id.mMinePlayRecordView);
        RecyclerView list = history.findViewById(R.id.mRecordStickRecyclerView);
        List<String> shown = new ArrayList<>();
        for (Object item : adapter(history, R.id.mRecordStickRecyclerView).getData())
            shown.add(((PlayRecordItemBean) item).getVideo_id());
        // Only 2 and 21, in that order: the repeated plays of 2 give one row, and video 5 is left
        // out.
        assertEquals(List.of("2", "21"), shown);
        assertTrue(shows(history, "华为"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        assertEquals("b0026xk3a1", detail.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY"));
        assertEquals("宝马X5", detail.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY"));
        // record() builds this path from the video id, so "2" gives "/common/video/2.mp4".
        assertEquals("/common/video/2.mp4", detail.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY"));

        // Opened from the Mine page, which stays under the detail screen the click above started.
        Activity wallet = follow(main, R.id.mMineMoneyView);
        assertTrue(wallet instanceof WalletActivity);
        wallet.findViewById(R.id.mBackTv).performClick();
        assertTrue(wallet.isFinishing());
    }

    private static void record(String videoId, String vid, String title) {
        // The video and cover paths are built from the video id, so the detail intent can be
        // checked against them.
        PlayRecordDao.INSTANCE.insertPlayRecord(new PlayRecordBean(null, videoId, vid,
                "/common/video/" + videoId + ".mp4", "/common/cover/" + videoId + ".jpg", title, "2024-1-1"));
    }

    @Test
    public void settingsClearCacheShowAboutAndLogOut() throws Exception {
        loggedIn("13844440012", "设置用户");
        Activity main = mine();
        File cached = new File(main.getCacheDir(), "cached.bin");
        // 8 KB in the cache directory, so the size label is non-zero before clearing.
        Files.write(cached.toPath(), new byte[8192]);
        Activity setting = follow(main, R.id.mSetting);
        assertNotEquals("0KB", text(setting, R.id.mMineClearCacheSizeTextView));
        setting.findViewById(R.id.mMineClearCacheView).performClick();
        // The clear runs only after it is confirmed in the dialog.
        choose("确定");
        assertEquals("0KB", text(setting, R.id.mMineClearCacheSizeTextView));
        // The file itself is gone, not just the label reset.
        assertFalse(cached.exists());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        Activity about = follow(setting, R.id.mMineAboutMineView);
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // Fails with a clear message when the manifest sets no versionName, since "vnull" would
        // otherwise be compared.
        assertNotNull("the manifest names no versionName", version);
        assertEquals("v" + version, text(about, R.id.mVersionNumTextView));
        assertTrue(shows(follow(about, R.id.mUserProtocolView), "用户协议"));
        assertTrue(shows(follow(about, R.id.mRightStatementView), "版权声明"));

        setting.findViewById(R.id.mMineExitView).performClick();
        // Logout happens only once the exit dialog is confirmed.
        choose("退出");
        assertTrue(setting.isFinishing());
        assertFalse(CommonExtKt.isLogin());
        // The Mine tab underneath switches back to the logged-out label.
        assertEquals("未登录", text(main, R.id.mMineNick));
    }
}
