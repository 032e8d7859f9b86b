/*
 * Drives the account screens (register, login, logout, unregister, profile and feedback) under
 * Robolectric against the backend that TestSupport starts. Each test checks the toasts, the next
 * started activity, the login flag in MMKV and what the backend reports through the app's own
 * Retrofit client. Every test begins from TestSupport.newProcess, and most create a fresh account
 * with loginNewUser. The click helper idles the main looper after each click, which a following
 * click in the same test needs to get through the debouncer. Replies arrive through the main
 * looper, so results that depend on the backend are awaited with waitFor rather than asserted at
 * once.
 */
package com.garvonia.mjreader.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.net.cookie.CookieManager;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.ui.MainActivity;
import com.garvonia.mjreader.ui.RegisterActivity;
import com.garvonia.mjreader.ui.mine.FeedbackActivity;
import com.garvonia.mjreader.ui.mine.UserInfoActivity;
import com.garvonia.mjreader.utils.WorkUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import retrofit2.HttpException;

import static com.garvonia.mjreader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs 3, 4, 14, 15, 16 against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Resets the database singletons, the cookies and the click debouncer, so state left by an
        // earlier test's application cannot leak into this one.
        TestSupport.newProcess();
    }

    /** Job 3: register -> account with MD5 password on the backend, toast, login screen. */
    @Test
    public void register() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A nanoTime-based name keeps repeated registrations against the same running backend from
        // colliding with an existing account.
        String name = "r" + System.nanoTime();
        fillRegister(a, name, "pw1234", "pw1234");
        click(a, R.id.btn_register);
        waitFor(() -> "注册成功~".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the looper clock by one second, so main-looper tasks due within that second run
        // before the started LoginActivity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNext(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        // The login helper hashes the same password, so a status of 0 shows the account exists and
        // stores the password as registered.
        assertEquals(0, login(name, "pw1234").getStatus());
    }

    /** Job 3 rules: empty fields, different passwords, name taken (backend message). */
    @Test
    public void registerRefused() throws Exception {
        String taken = TestSupport.loginNewUser();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegister(a, "", "pw1234", "pw1234");
        click(a, R.id.btn_register);
        // The empty-field check happens locally, so the toast is already there without waiting on
        // the looper.
        assertEquals("帐号密码不能为空", ShadowToast.getTextOfLatestToast());
        fillRegister(a, "r" + System.nanoTime(), "pw1234", "pw4321");
        click(a, R.id.btn_register);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        fillRegister(a, taken, "pw1234", "pw1234");
        click(a, R.id.btn_register);
        // A taken name is only refused by the backend, so this toast arrives later through the
        // looper.
        waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refused attempts may have started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Job 4: login from the mine tab -> user saved, cookie kept, shelf and mine tab refreshed. */
    @Test
    public void login() throws Exception {
        String name = TestSupport.loginNewUser();
        // The book is put on the backend shelf while this user's session is live, so the shelf
        // grid can grow after the login through the UI.
        api().putShelfBook(WorkUtils.getRequestBody(new JSONObject().put("id", "1"))).blockingFirst();
        // This clears only the local user info, login flag and cookies; the account stays on the
        // backend.
        loggedOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> shelf = main.findViewById(R.id.gridView);
        // The baseline count is taken while logged out and is compared against at the end of the
        // test.
        int shelfCount = shelf.getAdapter().getCount();
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llLogoutHeadBox).getVisibility());
        click(mine, R.id.btnLogin);
        // LoginActivity is built from the intent the mine tab actually started, so any extras it
        // set reach the screen.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, assertNext(main, LoginActivity.class)).setup().get();
        type(a, R.id.et_username_login, name);
        type(a, R.id.et_password_login, "secret1");
        click(a, R.id.btn_login);
        // The login screen finishing signals that the backend reply has been handled.
        waitFor(a::isFinishing);
        assertTrue(MMKV.defaultMMKV().decodeBool("isLogin", false));
        assertEquals(name, WorkUtils.getUserInfo().getUsername());
        // A status of 0 from the user-info call shows that the app kept the login cookie.
        assertEquals(0, userStatus());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.clLoginHeadBox).getVisibility());
        assertEquals(name, text(mine, R.id.tvNick));
        // The shelf reloads asynchronously after the login, so the test waits until the grid holds
        // more entries than the logged-out baseline.
        waitFor(() -> shelf.getAdapter().getCount() > shelfCount);
    }

    /** Job 4 rules: empty fields, wrong password (backend message), link to register. */
    @Test
    public void loginRefused() throws Exception {
        String name = TestSupport.loginNewUser();
        loggedOut();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields are still empty at this click.
        click(a, R.id.btn_login);
        assertEquals("帐号密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username_login, name);
        type(a, R.id.et_password_login, "wrong1");
        click(a, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must leave the flag logged out and the screen open.
        assertFalse(MMKV.defaultMMKV().decodeBool("isLogin", false));
        assertFalse(a.isFinishing());
        click(a, R.id.login_goto_register);
        assertNext(a, RegisterActivity.class);
    }

    /** Job 14: mine tab logout -> logged-out header; unregister -> dialog, account and local info gone. */
    @Test
    public void logoutAndUnregister() throws Exception {
        String name = TestSupport.loginNewUser();
        View mine = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(name, text(mine, R.id.tvNick));
        click(mine, R.id.tvLogout);
        // The logout reply comes back through the looper; the header switch marks that it was
        // handled.
        waitFor(() -> mine.findViewById(R.id.llLogoutHeadBox).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.clLoginHeadBox).getVisibility());
        assertFalse(MMKV.defaultMMKV().decodeBool("isLogin", false));
        // A 401 shows that the backend session ended as well, not only the local flag.
        assertEquals(401, userStatus());

        // A second account is used for unregistering, so the first account's logged-out state does
        // not affect it.
        String other = TestSupport.loginNewUser();
        View mine2 = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(mine2, R.id.tvUnRegister);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Unregistering waits for the positive button of the confirmation dialog.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> mine2.findViewById(R.id.llLogoutHeadBox).getVisibility() == View.VISIBLE);
        // After unregistering, the local user info reads back with an empty name.
        assertEquals("", WorkUtils.getUserInfo().getUsername());
        assertFalse(MMKV.defaultMMKV().decodeBool("isLogin", false));
        // The backend answers a login for the removed account with the same message as a wrong
        // password.
        assertEquals("用户名或密码错误", login(other, "secret1").getMessage());
    }

    /** Job 14 rule: session gone on the backend -> logout gets 401 -> login screen. */
    @Test
    public void mineSessionLost() throws Exception {
        TestSupport.loginNewUser();
        // With the cookies cleared, the backend sees no session while the app's local flag still
        // says logged in.
        CookieManager.clearAllCookies();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(mineTab(main), R.id.tvLogout);
        // The main screen finishes after the logout gets 401.
        waitFor(main::isFinishing);
        assertEquals("登陆过期，请重新登陆！", ShadowToast.getTextOfLatestToast());
        assertNext(main, LoginActivity.class);
    }

    /** Job 15: profile shows name and signature; done -> backend, local, mine tab; avatar pick+crop. */
    @Test
    public void profile() throws Exception {
        String name = TestSupport.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        click(mine, R.id.arrow_userInfo);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, assertNext(main, UserInfoActivity.class)).setup().get();
        // The nickname field is filled in from the saved user, here the name used to register.
        assertEquals(name, text(a.getWindow().getDecorView(), R.id.et_nick));
        EditText sign = a.findViewById(R.id.et_sign);
        assertEquals("", sign.getText().toString());
        assertEquals("这个人很懒，什么都没写~", sign.getHint().toString());
        // done without a signature keeps it empty
        click(a, R.id.tv_done);
        waitFor(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()));
        // Saving with an untouched signature keeps it empty on the backend.
        assertEquals("", api().getUserInfo().blockingFirst().getData().getSignature());
        // The toast record is reset so the next wait matches only the toast of the coming save.
        ShadowToast.reset();
        type(a, R.id.et_sign, "读书使人快乐");
        // The counter counts characters, so six Chinese characters give "6/100".
        assertEquals("6/100", text(a.getWindow().getDecorView(), R.id.tvSignLength));
        click(a, R.id.tv_done);
        waitFor(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()));
        UserInfoResp server = api().getUserInfo().blockingFirst().getData();
        assertEquals("读书使人快乐", server.getSignature());
        assertEquals(name, server.getNickname());
        assertEquals("读书使人快乐", WorkUtils.getUserInfo().getSignature());
        assertEquals("读书使人快乐", text(mine, R.id.tvSign));
        // a second done, signature untouched, keeps it
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.tv_done);
        // Waits for exactly one new toast, whatever its text, before checking that the signature
        // survived.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("读书使人快乐", api().getUserInfo().blockingFirst().getData().getSignature());

        click(a, R.id.img_head);
        // Tapping the avatar starts an activity for result, which is the image picker.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Answers the picker with a content URI, as a gallery would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picked URI must be handed on as the data of the crop request.
        assertEquals(photo, crop.getData());
        Bitmap head = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
        // assertSame proves the view shows the very Bitmap the crop returned, not a copy.
        assertSame(head, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_head)).getDrawable()).getBitmap());
        // The saved head image keeps the 300 px width, and the mine tab shows it too.
        assertEquals(300, WorkUtils.getHeadImg(a).getWidth());
        assertEquals(300, ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.ivHead)).getDrawable()).getBitmap().getWidth());
    }

    /** Job 15 rules: signature capped at 100 chars; 401 on done -> login screen. */
    @Test
    public void profileRules() throws Exception {
        TestSupport.loginNewUser();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText sign = a.findViewById(R.id.et_sign);
        sign.setText(repeat(150));
        // Setting 150 characters keeps only 100.
        assertEquals(100, sign.length());
        sign.getText().append("x");
        assertEquals(100, sign.length());
        sign.getText().append(repeat(20000));
        // Appending, whether one character or 20000, cannot push the field past 100.
        assertEquals(100, sign.length());
        assertEquals("100/100", text(a.getWindow().getDecorView(), R.id.tvSignLength));
        // The cookies are cleared after the checks, so the save below gets a 401 from the backend.
        CookieManager.clearAllCookies();
        click(a, R.id.tv_done);
        waitFor(a::isFinishing);
        assertEquals("登陆过期，请重新登陆！", ShadowToast.getTextOfLatestToast());
        assertNext(a, LoginActivity.class);
    }

    /** Job 16: feedback text with counter -> backend accepts, toast, screen closes. */
    @Test
    public void feedback() throws Exception {
        TestSupport.loginNewUser();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(a, R.id.et_content, "希望多一些书");
        // The feedback counter works the same way: six characters against a cap of 300.
        assertEquals("6/300", text(a.getWindow().getDecorView(), R.id.tvLength));
        click(a, R.id.tv_commit);
        waitFor(() -> "提交成功~".equals(ShadowToast.getTextOfLatestToast()));
        // As with registering, the screen closes only after a later looper task, so a second of
        // looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    /** Job 16 rules: empty -> toast; text capped at 300; 401 -> login screen. */
    @Test
    public void feedbackRules() throws Exception {
        TestSupport.loginNewUser();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(a, R.id.tv_commit);
        // An empty commit is refused locally, so the toast is checked at once.
        assertEquals("不能发布空内容哦~", ShadowToast.getTextOfLatestToast());
        EditText et = a.findViewById(R.id.et_content);
        et.setText(repeat(300));
        et.getText().append("x");
        // Exactly 300 characters are accepted, and the 301st is dropped.
        assertEquals(300, et.length());
        et.getText().append(repeat(20000));
        assertEquals(300, et.length());
        assertEquals("300/300", text(a.getWindow().getDecorView(), R.id.tvLength));
        CookieManager.clearAllCookies();
        click(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        assertEquals("登陆过期，请重新登陆！", ShadowToast.getTextOfLatestToast());
        assertNext(a, LoginActivity.class);
    }

    private static APIService api() {
        // Uses the app's own Retrofit singleton, so these calls share the session the screens set
        // up.
        return RetrofitClient.getInstance().getApi();
    }

    /**
     * Logs in directly through the API, hashing the password as the app does; nothing is saved
     * locally.
     */
    private static BaseResp<UserInfoResp> login(String name, String pwd) throws Exception {
        JSONObject o = new JSONObject().put("username", name).put("password", WorkUtils.MD5(pwd));
        return api().login(WorkUtils.getRequestBody(o)).blockingFirst();
    }

    /** GET /book/user with the app's cookies: the status, or the HTTP code when refused. */
    private static int userStatus() {
        try {
            return api().getUserInfo().blockingFirst().getStatus();
        } catch (HttpException e) {
            return e.code();
        }
    }

    private static void loggedOut() {
        // Clears the local state only; the backend account and its shelf stay as they were.
        WorkUtils.clearUserInfo();
        WorkUtils.updateLoginState(false);
        CookieManager.clearAllCookies();
    }

    private static View mineTab(MainActivity main) throws Exception {
        // The mine fragment is attached by tag "mine" only after the tab click, so its view is
        // awaited before it is read.
        main.findViewById(R.id.rb_tab_mine).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null
                && main.getSupportFragmentManager().findFragmentByTag("mine").getView() != null);
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        // A further idle lets the fragment's pending loads settle before callers inspect its
        // views.
        waitFor(() -> true);
        return mine;
    }

    private static void fillRegister(Activity a, String name, String pwd, String again) {
        type(a, R.id.et_username_register, name);
        type(a, R.id.et_password_register, pwd);
        type(a, R.id.et_password_again_register, again);
    }

    /**
     * setText fires the field's text watchers, which is how the counters and caps above come into
     * play.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) throws Exception {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks and idles, so the ButterKnife debouncer lets the next click through. */
    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static Intent assertNext(Activity from, Class<?> next) {
        // If no activity was started, this is null and the next line fails with a
        // NullPointerException, not with an assertion message.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds n copies of one BMP character, so the string's length is exactly n.
     */
    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append('字');
        return sb.toString();
    }
}
