/*
 * Drives both presenters and the shared failure path against the test backend, with one Screen
 * standing in for the view each presenter reports to. Each callback only records what it was
 * given, so the tests poll those fields until the replies land. Both presenters write to the same
 * Screen, so loadingHidden counts the hides from both requests together. The failure test feeds
 * ready-made error streams through executeWith and BaseSubscriber to check the text that reaches
 * onError.
 */
package com.torteza.recommendlibrary;

import com.torteza.baselibrary.ext.CommonExtKt;
import com.torteza.baselibrary.rx.BaseSubscriber;
import com.torteza.baselibrary.utils.MD5;
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean;
import com.torteza.recommendlibrary.jsonBean.RecommendJsonBean;
import com.torteza.recommendlibrary.presenter.BoutiquePresenter;
import com.torteza.recommendlibrary.presenter.RecommendPresenter;
import com.torteza.recommendlibrary.presenter.view.BoutiqueView;
import com.torteza.recommendlibrary.presenter.view.RecommendView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import host.AppHost;
import rx.Observable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    /** A view as a screen would give the presenters. */
    static class Screen implements RecommendView, BoutiqueView {
        /**
         * Null until the matching callback delivers a result; the tests wait on these fields
         * rather than on the requests.
         */
        RecommendJsonBean recommend;
        BoutiqueJsonBean boutique;
        String error;
        /**
         * Incremented by every hideLoading call, so it counts finished requests whether they
         * succeeded or failed.
         */
        int loadingHidden;

        @Override public void recommendResult(RecommendJsonBean result) { recommend = result; }
        @Override public void boutiqueResult(BoutiqueJsonBean result) { boutique = result; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { loadingHidden++; }
        @Override public void onError(String text) { error = text; }
    }

    @Before
    public void setUp() {
        AppHost.backend();
    }

    @Test
    public void videoIndexReachesPresenterViews() {
        Screen screen = new Screen();
        RecommendPresenter recommend = new RecommendPresenter();
        recommend.mView = screen;
        BoutiquePresenter boutique = new BoutiquePresenter();
        boutique.mView = screen;
        // The token is the MD5 of a query string built from this time and id, and both calls below
        // reuse it because they send the same id and time.
        String id = "presenter-device", time = String.valueOf(System.currentTimeMillis());
        String token = MD5.INSTANCE.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + time + "&unique_str=" + id);

        // The two calls differ only in their third argument, 1 for the recommend request and 2 for
        // the boutique one.
        recommend.recommend(id, time, 1, token, 1);
        boutique.recommend(id, time, 2, token, 1);
        // Waiting for two hides as well as both results makes sure both requests have fully
        // finished before anything is asserted.
        assertTrue(AppHost.waitFor(() -> screen.recommend != null && screen.boutique != null && screen.loadingHidden == 2));
        assertEquals(1, screen.recommend.getCode());
        assertEquals(10, screen.recommend.getList().size());
        assertEquals("宝马", screen.recommend.getList().get(0).getTitle());
        assertEquals("/common/video/o0338rgc6kn.p712.1.mp4", screen.recommend.getList().get(0).getGeneral());
        assertEquals(1, screen.boutique.getCode());
        assertEquals(screen.recommend.getTotalPage(), screen.boutique.getTotalPage());
        assertEquals("碟中谍5 预告", screen.boutique.getList().get(0).getTitle());
        assertNull(screen.error);
    }

    @Test
    public void failedRequestEndsInOnError() {
        Screen screen = new Screen();
        // Observable.error fails at once; the subscriber hands the exception's message to onError
        // and hides the loading exactly once.
        CommonExtKt.executeWith(Observable.<RecommendJsonBean>error(new IOException("timeout")), new BaseSubscriber<>(screen));
        assertTrue(AppHost.waitFor(() -> screen.error != null));
        assertEquals("timeout", screen.error);
        assertEquals(1, screen.loadingHidden);

        // This IOException has no message, so the view receives the fallback text instead, and no
        // result is ever recorded.
        CommonExtKt.executeWith(Observable.<RecommendJsonBean>error(new IOException()), new BaseSubscriber<>(screen));
        assertTrue(AppHost.waitFor(() -> "网络请求失败".equals(screen.error)));
        assertNull(screen.recommend);
    }
}
