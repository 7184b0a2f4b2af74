package host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the app: Robolectric stands in for the device. It starts the backend stand-in on
 * 127.0.0.1, points the app's server setting at it, grants the two permissions as a user would,
 * launches MainActivity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static Backend backend;

    /** The backend stand-in, started once for the whole run, and the app's setting pointed at it. */
    public static Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("huawen.server", backend.url());
        }
        routeFromThisApplication();
        return backend;
    }

    /**
     * ARouter is initialised once per JVM and keeps the Application it was first given, and starts
     * its screens from it; Robolectric gives each test a new Application, so point it at this one.
     */
    private static void routeFromThisApplication() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user answers the screen's last permission request: what is held is granted, the rest refused. */
    public static ShadowActivity.PermissionsRequest answer(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = a.checkSelfPermission(request.requestedPermissions[i]);
        // delivered as the system does, which also ends the request, so the screen may ask again
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(a, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        return request;
    }

    /** Runs the main thread's queue until the condition holds, at most thirty seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Each shown view with an id or a text, one a line: "id: text". */
    public static String describe(View view) {
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder();
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        String id = view.getId() > 0 && view.getResources() != null ? name(view) : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append(id == null ? view.getClass().getSimpleName() : id)
                    .append(text == null ? "" : ": " + text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(describe(group.getChildAt(i)));
        }
        return out.toString();
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Test
    public void start() {
        System.out.println("backend stand-in at " + backend().url());
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(com.torteza.videolibrary.R.id.mRecommendCategoryRecyclerView);
        waitFor(() -> home != null && ((android.support.v7.widget.RecyclerView) home).getAdapter() != null
                && ((android.support.v7.widget.RecyclerView) home).getAdapter().getItemCount() > 2);
        System.out.println("---- MainActivity ----");
        System.out.print(describe(main.getWindow().getDecorView()));
    }
}
