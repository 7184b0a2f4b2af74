/*
 * Opens the search screen from the home tab or by its route path, types keywords, checks the
 * matches and opens a detail from them. Each started screen is read from the application's started
 * intents and built with Robolectric. The history tests look at the flow layout that lists stored
 * keywords, both after a field is cleared and on a fresh screen. One test restores the home screen
 * from saved state with the phone permission taken away and no unique id, and checks that search
 * still opens.
 */
package com.torteza.recommendlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.baselibrary.common.BaseApplication;
import com.torteza.recommendlibrary.ui.activity.RecommendDetailActivity;
import com.torteza.recommendlibrary.ui.activity.SearchActivity;
import com.torteza.videolibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab, its results, its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        AppHost.backend();
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen ARouter starts (it may hand the start to the main thread), set up. */
    private static Activity started(Class<?> expected) {
        // Peek then take, so the wait leaves the intent in place. asSubclass lets this one helper
        // build any expected Activity class.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
    }

    /** Types the keyword and taps the search button; waits for its matches. */
    private static RecyclerView search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.mSearchEdit)).setText(keyword);
        // The search button sends the typed keyword. The wait below needs at least one row, so a
        // keyword with no matches cannot go through this helper.
        a.findViewById(R.id.searchTv).performClick();
        RecyclerView list = a.findViewById(R.id.mSearchRecyclerView);
        assertTrue(AppHost.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0));
        return list;
    }

    private static List<String> history(Activity a) {
        List<String> keys = new ArrayList<>();
        ViewGroup flow = a.findViewById(R.id.mSearchItemHistoryFlowLayout);
        // Keys are read in the flow layout's child order, which is the order shown.
        for (int i = 0; i < flow.getChildCount(); i++) keys.add(((TextView) flow.getChildAt(i)).getText().toString());
        return keys;
    }

    @Test
    public void keywordListsMatchesKeepsHistoryAndOpensDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search entry on the home tab routes to the search screen.
        main.findViewById(R.id.mRecommendItemCategorySearch).performClick();
        Activity a = started(SearchActivity.class);

        RecyclerView list = search(a, "雷克萨斯");
        // That keyword has four matches in the test data.
        assertEquals(4, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        TextView title = list.getChildAt(0).findViewById(R.id.mSearchItemTitle);
        assertTrue(title.getText().toString().contains("雷克萨斯"));
        // The detail is started through the route, so started() reads it from the application.
        list.getChildAt(0).performClick();
        Activity shown = started(RecommendDetailActivity.class);
        assertTrue(AppHost.waitFor(() -> ((TextView) shown.findViewById(R.id.mDetailTitle)).getText().toString().equals(title.getText().toString())));

        // clearing the field shows the history with the keyword
        a.findViewById(R.id.searchError).performClick();
        assertEquals(Arrays.asList("雷克萨斯"), history(a));
    }

    @Test
    public void historyShowsLastTenRowsWithoutDuplicates() {
        ARouter.getInstance().build("/recommendLibrarySearch/SearchPath").navigation();
        Activity a = started(SearchActivity.class);
        // Eleven searches, four of them the same keyword. Newest first they are 火锅, 预告, 雷克萨斯,
        // 可口可乐, 宝马, 华为, 奔驰, 宝马, 宝马, 宝马, 碟中谍. The ten newest drop 碟中谍, and removing repeats leaves
        // the seven keys expected below.
        for (String key : Arrays.asList("碟中谍", "宝马", "宝马", "宝马", "奔驰", "华为", "宝马", "可口可乐", "雷克萨斯", "预告", "火锅")) {
            search(a, key);
        }
        // A new screen reads the stored history, so the result does not depend on the first
        // screen's view.
        ARouter.getInstance().build("/recommendLibrarySearch/SearchPath").navigation();
        // the ten newest rows, newest first, each key once; the oldest (碟中谍) is past ten
        assertEquals(Arrays.asList("火锅", "预告", "雷克萨斯", "可口可乐", "宝马", "华为", "奔驰"), history(started(SearchActivity.class)));
    }

    @Test
    public void nextSearchHidesTheEmptyViewAndPagesWaitForTheirReply() {
        ARouter.getInstance().build("/recommendLibrarySearch/SearchPath").navigation();
        Activity a = started(SearchActivity.class);
        EditText edit = a.findViewById(R.id.mSearchEdit);
        // With no matches the empty view appears. This step is done by hand because search() waits
        // for rows.
        edit.setText("没有这个词");
        a.findViewById(R.id.searchTv).performClick();
        View empty = a.findViewById(R.id.mSearchEmpty);
        assertTrue(AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        // 汽车 has twelve matches: a page of ten, then two
        edit.setText("汽车");
        // The keyboard's search action sends the query, just as the button does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.mSearchRecyclerView);
        assertTrue(AppHost.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 10));
        // Once matches arrive, the empty view from the previous search is hidden again.
        assertEquals(View.GONE, empty.getVisibility());
        // The search list's page path is "search", and 汽车 has 12 matches in all.
        CategoryTest.nextPageWaitsFailsAndIsAskedAgain(list, "search", 12);
    }

    @Test
    public void homeRestoredWithoutUniqueIdStillOpensSearch() {
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle state = new Bundle();
        // Saving state before destroying gives a bundle for the restore below.
        before.saveInstanceState(state).pause().stop().destroy();
        // the phone permission was taken away, and the app's process starts again without the id
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String id = BaseApplication.UNIQUE_H_ID;
        // Clearing the static id, with the phone permission denied, makes the restored screen
        // start without a unique id.
        BaseApplication.UNIQUE_H_ID = null;
        try {
            // setup(state) restores the home screen from the saved bundle instead of creating it
            // fresh.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
            main.findViewById(R.id.mRecommendItemCategorySearch).performClick();
            started(SearchActivity.class);
        } finally {
            // The id is put back in finally so later tests see it again even if this one fails.
            BaseApplication.UNIQUE_H_ID = id;
        }
    }
}
