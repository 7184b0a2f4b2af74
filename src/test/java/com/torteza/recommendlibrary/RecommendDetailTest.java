/*
 * Opens the video detail screen the way the app does, through an ARouter path with extras, then
 * builds whichever activity was started and checks what it shows. The backend records plays and
 * collects, and it can hold a path's reply and later release it as a success or a failure. Tests
 * compare these records with the local stores (play records, collections) to see that each action
 * reaches both the server and the device. Other screens, such as login, a related detail or a
 * label's list, are reached from the same flow of clicks and started intents.
 */
package com.torteza.recommendlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.baselibrary.common.BaseApplication;
import com.torteza.baselibrary.dao.CollectDao;
import com.torteza.baselibrary.dao.PlayRecordDao;
import com.torteza.baselibrary.databean.CollectBean;
import com.torteza.baselibrary.databean.PlayRecordBean;
import com.torteza.baselibrary.utils.MD5;
import com.torteza.recommendlibrary.jsonBean.CorrelationItem;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;
import com.torteza.recommendlibrary.ui.activity.RecommendTagActivity;
import com.torteza.usercenterlibrary.data.protocol.UserInfo;
import com.torteza.usercenterlibrary.data.repository.UserRepository;
import com.torteza.usercenterlibrary.ui.activity.LoginActivity;
import com.torteza.usercenterlibrary.utils.UserPrefsUtils;
import com.torteza.videolibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video detail (play, record, play time, related), collecting, and its labels. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDetailTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Each test keeps this handle so it can read the plays and collects maps and hold replies.
        backend = AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main screen is set up before every test, and the screens under test are built after
        // it.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the detail as the home list does: the ARouter path with the row's extras. */
    private static Activity open(int id, String vid, String title) {
        // Waiting for the title means the caller gets a screen that has already applied its
        // extras; show is used instead where a permission prompt or a held reply might keep the
        // title from appearing.
        Activity a = show(id, vid, title);
        assertTrue(AppHost.waitFor(() -> text(a, R.id.mDetailTitle).equals(title)));
        return a;
    }

    private static Activity show(int id, String vid, String title) {
        // The cover and video paths are built from the id, so id 2 gives "/common/cover/2.jpg" and
        // "/common/video/2.mp4".
        ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                .withString("RECOMMEND_ITEM_PICTURE_KEY", "/common/cover/" + id + ".jpg")
                .withString("RECOMMEND_ITEM_VIDEO_KEY", "/common/video/" + id + ".mp4")
                .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", id)
                .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", title)
                .withString("RECOMMEND_ITEM_VIDEO_VID_KEY", vid)
                .navigation();
        // The route starts the activity from the application context, so the intent is read there
        // rather than from an activity.
        return start(routed(), RecommendDetailActivity.class);
    }

    /** The screen ARouter started (from the application, maybe handed to the main thread). */
    private static Intent routed() {
        // Peeking first leaves the intent in place while waiting. getNextStartedActivity then
        // removes it, so the next call to routed sees the next start.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> expected) {
        // Checking the class before building gives a clear failure on a wrong route instead of a
        // later cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static PlayRecordBean record(String videoId) {
        // Returns null when no record matches, so record(id).getVId() fails the test if the play
        // was never stored.
        for (PlayRecordBean r : PlayRecordDao.INSTANCE.queryPlayRecordAll()) if (r.getVideoId().equals(videoId)) return r;
        return null;
    }

    @Test
    public void detailShowsVideoCountsPlayAndReportsPlayTime() {
        // A snapshot of the count, so the waits below see only plays added from here on.
        int plays = backend.plays.size();
        Activity a = open(2, "b0026xk3a1", "宝马X5 越野篇");
        assertTrue(AppHost.waitFor(() -> text(a, R.id.mBrandAuthor).equals("作者：宝马中国")));
        assertEquals("品牌：宝马", text(a, R.id.mBrandText));
        assertEquals("奖项：戛纳国际创意节", text(a, R.id.mPrizeText));
        assertEquals("视频描述：山路与雪地的越野测试", text(a, R.id.mDescText));
        assertEquals("汽车", ((TextView) ((ViewGroup) a.findViewById(R.id.mTagLayout)).getChildAt(0)).getText().toString());
        // a description within two lines hides "查看全文"; the control expands and collapses longer ones
        TextView see = a.findViewById(R.id.mSeeText);
        // The test description fits in two lines, so the control is hidden. Clicking it still
        // toggles its text, and collapsing restores the two-line limit.
        assertEquals(View.GONE, see.getVisibility());
        see.performClick();
        assertEquals("收起", see.getText().toString());
        see.performClick();
        assertEquals("查看全文", see.getText().toString());
        assertEquals(2, ((TextView) a.findViewById(R.id.mDescText)).getMaxLines());

        // the play is counted on the server and stored locally with the video's vid
        assertTrue(AppHost.waitFor(() -> backend.plays.size() > plays));
        // The newest play entry must carry id 2, the id passed in the extras.
        assertEquals(2, backend.plays.get(backend.plays.size() - 1).video_id);
        assertEquals("b0026xk3a1", record("2").getVId());

        // related videos are listed; a row opens its detail, whose record has no vid
        RecyclerView related = a.findViewById(R.id.mRecyclerView);
        // The related list fills only after its reply arrives, so the scroll is repeated on every
        // poll until row 1 exists.
        assertTrue(AppHost.waitFor(() -> {
            related.scrollToPosition(1);
            return related.getLayoutManager().findViewByPosition(1) != null;
        }));
        View row = related.getLayoutManager().findViewByPosition(1);
        String title = ((TextView) row.findViewById(R.id.industryDetailItemText)).getText().toString();
        int before = backend.plays.size();
        row.performClick();
        // A row click starts the next detail from this activity, so its intent comes from
        // shadowOf(a) and not from the application.
        Activity next = start(shadowOf(a).getNextStartedActivity(), RecommendDetailActivity.class);
        assertTrue(AppHost.waitFor(() -> text(next, R.id.mDetailTitle).equals(title)));
        String nextId = String.valueOf(next.getIntent().getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0));
        // Related rows pass no vid, so the record for that screen stores an empty string.
        assertEquals("", record(nextId).getVId());
        assertTrue(AppHost.waitFor(() -> backend.plays.size() > before));

        // played for 42 s, leaving reports the time of this play
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 320, 200);
        assertTrue(AppHost.waitFor(JZMediaManager::isPlaying));
        // Seeking to 42000 ms puts the position at 42 s, and leaving the screen reports that
        // position.
        JZMediaManager.seekTo(42_000);
        next.onBackPressed();
        // The wait polls this captured entry, so the reported time has to arrive on the same Play
        // object.
        Backend.Play nextPlay = backend.plays.get(backend.plays.size() - 1);
        assertEquals(Integer.parseInt(nextId), nextPlay.video_id);
        assertTrue(AppHost.waitFor(() -> nextPlay.seconds == 42));
    }

    private static boolean snackbar(Activity a, String text) {
        // Matching ": text\n" in the view dump requires a view whose whole text is the given
        // string, not merely one that contains it.
        return AppHost.describe(a.getWindow().getDecorView()).contains(": " + text + "\n");
    }

    private static boolean collected(String id) {
        for (CollectBean c : CollectDao.INSTANCE.queryAll()) if (c.getCollectId().equals(id)) return true;
        return false;
    }

    @Test
    public void collectAsksLoginThenCollectsAndRemoves() {
        // No user is logged in yet, so collecting routes to the login screen instead of
        // collecting.
        Activity a = open(15, "", "雷克萨斯");
        a.findViewById(R.id.mCollectTv).performClick();
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());

        // a user registered on the server, logged in as the app stores a login
        String time = String.valueOf(System.currentTimeMillis());
        // The token uses the app's own unique id, so the registration is signed for this device.
        String token = MD5.INSTANCE.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + time + "&unique_str=" + BaseApplication.UNIQUE_H_ID);
        // toBlocking().first() waits on the test thread for the registration reply.
        UserInfo user = new UserRepository().registerRepository(BaseApplication.UNIQUE_H_ID, time, "13822220801",
                MD5.INSTANCE.MD5_16bit("pass801"), "t2collect", "", token, 1).toBlocking().first();
        assertEquals(1, user.getCode());
        // Storing the info where the app keeps its login lets the next click act as this user.
        UserPrefsUtils.INSTANCE.putUserInfo(user.getInfo());
        int uid = user.getInfo().getUser_id();

        ImageView icon = a.findViewById(R.id.mCollectIv);
        a.findViewById(R.id.mCollectTv).performClick();
        // A successful collect changes the icon, adds the local row and adds the server entry
        // under this user's id.
        assertTrue(AppHost.waitFor(() -> snackbar(a, "收藏成功")));
        assertEquals(R.drawable.collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(collected("15"));
        assertTrue(backend.collects.get(uid).containsKey(15));

        // A second click removes the collect from both stores and puts the first icon back.
        a.findViewById(R.id.mCollectTv).performClick();
        assertTrue(AppHost.waitFor(() -> snackbar(a, "取消收藏成功")));
        assertEquals(R.drawable.base_play_icon_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(collected("15"));
        assertFalse(backend.collects.get(uid).containsKey(15));
    }

    @Test
    public void labelOpensItsVideosPageByPage() {
        Activity a = open(2, "b0026xk3a1", "宝马X5 越野篇");
        ViewGroup labels = a.findViewById(R.id.mTagLayout);
        assertTrue(AppHost.waitFor(() -> labels.getChildCount() > 0));
        labels.getChildAt(0).performClick();
        Activity tag = start(shadowOf(a).getNextStartedActivity(), RecommendTagActivity.class);
        // The label screen's title is the text of the label that was clicked.
        assertEquals("汽车", text(tag, R.id.detailTitle));
        RecyclerView list = tag.findViewById(R.id.mTagRecyclerView);
        assertTrue(AppHost.waitFor(() -> rows(list).size() == 10));
        // the end of the list brings page 2; at totalPage (2) the list ends
        assertTrue(AppHost.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(list).size() == 12 && AppHost.describe(list).contains("没有更多数据了");
        }));
        assertEquals(12, rows(list).size());
    }

    @Test
    public void labelPageWaitsForItsReplyAndAFailedPageIsAskedAgain() {
        // Starts the label screen directly with industry 1 and its title, without going through a
        // detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTagActivity.class)
                .putExtra("INDUSTRY_ITEM_ID_KEY", 1).putExtra("INDUSTRY_ITEM_TITLE", "汽车");
        RecyclerView list = start(intent, RecommendTagActivity.class).findViewById(R.id.mTagRecyclerView);
        assertTrue(AppHost.waitFor(() -> rows(list).size() == 10));
        // The label list's page path is "video/labelv", and it has 12 rows in all.
        CategoryTest.nextPageWaitsFailsAndIsAskedAgain(list, "video/labelv", 12);
    }

    @Test
    public void detailAsksForStorageAndPlayerBackCloses() {
        // only the phone permission is held: the screen asks for storage, and loads once it is granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = show(15, "", "雷克萨斯");
        // Building the screen without storage must have asked for a permission.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants storage and then hands the result to the screen, after which it loads.
        AppHost.answer(a);
        assertTrue(AppHost.waitFor(() -> text(a, R.id.mDetailTitle).equals("雷克萨斯")));

        // a related row bound again to an item without title or picture shows no title
        RecyclerView related = a.findViewById(R.id.mRecyclerView);
        assertTrue(AppHost.waitFor(() -> {
            related.scrollToPosition(1);
            return related.getLayoutManager().findViewByPosition(1) != null;
        }));
        View row = related.getLayoutManager().findViewByPosition(1);
        BaseQuickAdapter<CorrelationItem, BaseViewHolder> adapter = (BaseQuickAdapter<CorrelationItem, BaseViewHolder>) related.getAdapter();
        // The item has only an id and a video path, so its title and picture fields stay unset.
        adapter.addData(Collections.singletonList(new Gson().fromJson("{\"id\":99,\"general\":\"/common/video/99.mp4\"}", CorrelationItem.class)));
        // Binds the visible row's holder again, using the adapter position equal to the new data
        // size.
        adapter.bindViewHolder((BaseViewHolder) related.getChildViewHolder(row), adapter.getData().size());
        // A missing title is shown as an empty string.
        assertEquals("", ((TextView) row.findViewById(R.id.industryDetailItemText)).getText().toString());

        // the player's back closes the screen before the play is registered
        backend.hold("video/play");
        try {
            Activity b = show(2, "", "宝马X5 越野篇");
            ((JZVideoPlayerStandard) b.findViewById(R.id.mVideoPlayer)).backButton.performClick();
            assertTrue(b.isFinishing());
        } finally {
            // Releasing as a success inside finally means no later test starts with this path
            // still held.
            backend.release(true);
        }
    }
}
