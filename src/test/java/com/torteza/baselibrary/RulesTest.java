/*
 * Checks the account input validators in Utils and the MD5 helpers, then the signed collect
 * request. The signature test stores one collected row for a new user in the in-process backend
 * and signs a fixed time and device string. It expects the list when the token matches the MD5 of
 * the app_key, time_stamp and unique_str string, and response code 0 when the time or key differs.
 * UserRepository's observable is read synchronously, so no waiting is needed.
 */
package com.torteza.baselibrary;

import backend.Backend;
import host.AppHost;

import com.torteza.baselibrary.utils.MD5;
import com.torteza.baselibrary.utils.Utils;
import com.torteza.usercenterlibrary.AccountTest;
import com.torteza.usercenterlibrary.bean.CollectJsonBean;
import com.torteza.usercenterlibrary.data.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

import static org.junit.Assert.*;

/** The input checks of register, login, reset and nickname, and the request signature. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Utils utils = Utils.INSTANCE;

    @Test
    public void phonePasswordAndNicknameChecks() {
        // Only an 11-digit string starting with 1 passes; each failing case changes one thing: the
        // length, the leading digit, or a letter in place of a digit.
        assertTrue(utils.isMobile("13844440000"));
        assertFalse(utils.isMobile("1384444000"));    // 10 digits
        assertFalse(utils.isMobile("138444400001"));  // 12 digits
        assertFalse(utils.isMobile("23844440000"));   // not starting with 1
        assertFalse(utils.isMobile("1384444000a"));

        // Passwords pass with 6 to 20 letters and digits. A space, an underscore or Chinese
        // characters make one fail even when the length is inside that range.
        assertTrue(utils.isPassword("abc123"));
        assertTrue(utils.isPassword("ABCdef0123456789wxyz")); // 20
        assertFalse(utils.isPassword("abc12"));               // 5
        assertFalse(utils.isPassword("ABCdef0123456789wxyz1")); // 21
        assertFalse(utils.isPassword("abc 123"));
        assertFalse(utils.isPassword("abc_123"));
        assertFalse(utils.isPassword("密码abcdef"));

        // isSpecialChar returns true for text to reject. Chinese, letters, digits and an
        // underscore give false, while a space, '!' or angle brackets give true.
        assertFalse(utils.isSpecialChar("用户_user01"));
        assertTrue(utils.isSpecialChar("用户 user"));
        assertTrue(utils.isSpecialChar("user!"));
        assertTrue(utils.isSpecialChar("<b>"));
    }

    @Test
    public void requestSignature() {
        MD5 md5 = MD5.INSTANCE;
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.MD5_32bit(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.MD5_32bit("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", md5.MD5_32bit("中文")); // UTF-8
        // The 16-character form is the middle of the 32-character digest: for "abc", characters 9
        // to 24 of 900150983cd24fb0d6963f7d28e17f72.
        assertEquals("3cd24fb0d6963f7d", md5.MD5_16bit("abc"));

        Backend backend = AppHost.backend();
        Backend.User u = AccountTest.user("13844440021", "签名用户", "pass123");
        // A single stored row for this user, so a correctly signed first page returns a list of
        // exactly one item.
        LinkedHashMap<Integer, Integer> rows = new LinkedHashMap<>();
        rows.put(3, 1);
        backend.collects.put(u.user_id, rows);
        String time = "1530000000000", device = "dev-4";
        String token = md5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + time + "&unique_str=" + device);
        assertEquals(1, collect(device, time, u.user_id, token).getList().size());
        // The same token with a time stamp one higher no longer matches the signed string, so the
        // backend answers with code 0.
        assertEquals(0, collect(device, "1530000000001", u.user_id, token).getCode());
        // Right time and device, but the token signs a different app_key, which also yields code
        // 0.
        assertEquals(0, collect(device, time, u.user_id, md5.MD5_32bit("app_key=OTHER&time_stamp=" + time + "&unique_str=" + device)).getCode());
    }

    /**
     * toBlocking().first() waits for and returns the first emitted bean. The two trailing
     * arguments stay 1 for every call here.
     */
    private static CollectJsonBean collect(String device, String time, int userId, String token) {
        return new UserRepository().collectRepository(device, time, String.valueOf(userId), token, 1, 1).toBlocking().first();
    }
}
