package com.mq.app.extremespeed;

import android.app.Activity;

import com.bravozo.Submint_Url;
import com.tools.Privacy_Policy2;
import com.tools.User_Agreement2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, the sign-in pages, one-key fallback, forgotten password, the pages opened from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final String phone = Flows.newPhone();

    // Signs in through Signin_password with this password, consent ticked.
    private static void signIn(Activity screen, String phone, String password) {
        Flows.type(screen, R.id.phonenum, phone);
        Flows.type(screen, R.id.password, password);
        Flows.click(screen, R.id.button5);
    }

    // The signed-in state the sign-in pages keep, checked against the backend: SignIn, CurrentUser, the account row and a live token.
    private void assertSignedIn(Activity home) throws Exception {
        assertEquals(New_Interface_standby.class, home.getClass());
        assertEquals("1|+86-" + phone, Flows.query("select SignIn||'|'||CurrentUser from SystemInformation where ID=1"));
        String token = Flows.query("select Token from SystemInformation where ID=1");
        assertEquals(token, Flows.query("select Token from UserInformation where Phone=?", "+86-" + phone));
        assertEquals(200, Flows.api(Submint_Url.checkToken_url, "token=" + token, null).getInt("code"));
    }

    // A code for a new phone (countdown runs), register, DataSynchronization, the standby home; the account is kept.
    @Test
    public void registerWithACodeSignsInAndOpensTheHome() throws Exception {
        Activity screen = Flows.freshInstall();
        Phone.tap(screen, "快速注册");
        screen = Flows.next(2000, Register.class);
        Flows.type(screen, R.id.resister_phonenum, phone);
        Phone.tap(screen, "获取验证码");
        Flows.waitFor(screen, 5000, "已发送:60");
        Flows.waitFor(screen, 3000, "已发送:59");
        Flows.type(screen, R.id.resister_verifycode, BackendServer.lastCode(phone));
        Flows.type(screen, R.id.resister_password, "secret1");
        Flows.click(screen, R.id.radioButton);
        Flows.click(screen, R.id.button7);
        Flows.next(10000, DataSynchronization.class);
        Flows.waitFor(screen, 1000, "(toast) 注册成功");
        Activity home = Phone.next(10000);
        assertSignedIn(home);
        assertTrue(Phone.screen(home), Phone.screen(home).contains("Hi~ 昵称"));
    }

    // The rules of registering: consent, empty password, empty and wrong code are refused; a registered phone is sent to sign-in.
    @Test
    public void registerRefusesMissingConsentEmptyFieldsWrongCodeAndAKnownPhone() {
        Activity screen = Flows.freshInstall();
        Phone.tap(screen, "快速注册");
        screen = Flows.next(2000, Register.class);
        Flows.type(screen, R.id.resister_phonenum, phone);
        Phone.tap(screen, "获取验证码");
        Flows.waitFor(screen, 5000, "验证码已发送");
        String code = BackendServer.lastCode(phone);
        Flows.click(screen, R.id.button7);
        Flows.waitFor(screen, 1000, "请您阅读并同意用户服务协议与隐私政策");
        Flows.click(screen, R.id.radioButton);
        Flows.click(screen, R.id.button7);
        Flows.waitFor(screen, 1000, "请正确输入注册密码");
        Flows.type(screen, R.id.resister_password, "secret1");
        Flows.click(screen, R.id.button7);
        Flows.waitFor(screen, 1000, "请正确输入验证码");
        Flows.type(screen, R.id.resister_verifycode, code.equals("000000") ? "000001" : "000000");
        Flows.click(screen, R.id.button7);
        Flows.waitFor(screen, 5000, "验证码错误或已过期");
        assertNull(Flows.started(500));
        assertEquals("0", Flows.query("select SignIn from SystemInformation where ID=1"));

        String known = Flows.newPhone();
        Flows.account(known, "secret1");
        Flows.type(screen, R.id.resister_phonenum, known);
        Flows.click(screen, R.id.buttonimageView14);
        Flows.waitFor(screen, 5000, "该手机号已注册，请登录！");
        Flows.next(2000, Signin_password.class);
    }

    // The right password signs in as registering does.
    @Test
    public void passwordSignInOpensTheHome() throws Exception {
        Flows.account(phone, "secret1");
        Activity screen = Flows.freshInstall();
        Flows.click(screen, R.id.radioButton);
        signIn(screen, phone, "secret1");
        Flows.next(10000, DataSynchronization.class);
        assertTrue(Phone.screen(screen), Phone.screen(screen).contains("(toast) 登录成功，同步数据中！"));
        assertSignedIn(Phone.next(10000));
    }

    // The rules on Signin_password: consent, short phone, empty or wrong password; an unregistered phone's code request goes to Register.
    @Test
    public void signInPageRefusesWhatTheCodeChecks() {
        Flows.account(phone, "secret1");
        Activity screen = Flows.freshInstall();
        signIn(screen, phone, "secret1");
        Flows.waitFor(screen, 1000, "请您阅读并同意用户服务协议与隐私政策");
        Flows.click(screen, R.id.radioButton);
        signIn(screen, "1390", "secret1");
        Flows.waitFor(screen, 1000, "请正确输入11位手机号码");
        signIn(screen, phone, "");
        Flows.waitFor(screen, 1000, "请正确输入登录密码");
        signIn(screen, phone, "secret2");
        Flows.waitFor(screen, 5000, "账户或密码错误");
        assertNull(Flows.started(500));
        assertEquals("0", Flows.query("select SignIn from SystemInformation where ID=1"));

        Flows.type(screen, R.id.phonenum, Flows.newPhone());
        Phone.tap(screen, "验证码登录");
        Flows.waitFor(screen, 5000, "该手机号未注册，请注册！");
        Flows.next(2000, Register.class);
    }

    // The code is sent, a wrong one shows the server's message, the right one signs in.
    @Test
    public void smsCodeSignIn() throws Exception {
        Flows.account(phone, "secret1");
        Activity screen = Flows.freshInstall();
        Flows.click(screen, R.id.radioButton);
        Flows.type(screen, R.id.phonenum, phone);
        Phone.tap(screen, "验证码登录");
        Flows.waitFor(screen, 5000, "验证码已发送");
        screen = Flows.next(2000, Signin_verifycode.class);
        String code = BackendServer.lastCode(phone);
        Flows.type(screen, R.id.verifycode, code.equals("000000") ? "000001" : "000000");
        Flows.click(screen, R.id.button6);
        Flows.waitFor(screen, 5000, "验证码错误或已过期");
        assertNull(Flows.started(500));
        Flows.type(screen, R.id.verifycode, code);
        Flows.click(screen, R.id.button6);
        Flows.next(10000, DataSynchronization.class);
        assertSignedIn(Phone.next(10000));
    }

    // With the sign-in service stand-in (no one-key login here), the code's fallback page, its retry, and its way to the other sign-in pages.
    @Test
    public void oneKeySignInFallsBackToTheOtherSignInPages() {
        Activity screen = Flows.freshInstall();
        Flows.click(screen, R.id.imageView13);
        Flows.next(2000, OnekeyOK_Login.class);
        screen = Flows.next(2000, Onekey_Login.class);
        assertTrue(Phone.screen(screen), Phone.screen(screen).contains("(toast) 需要开启移动数据服务才能使用该功能，请检查！"));
        Phone.tap(screen, "本机号码一键登录");
        Flows.next(2000, OnekeyOK_Login.class);
        screen = Flows.next(2000, Onekey_Login.class);
        Phone.tap(screen, "其它方式登录");
        Flows.next(2000, Signin_password.class);
    }

    // A code and a new password change it; then the new password signs in and the old does not.
    @Test
    public void forgottenPasswordIsChangedWithACode() throws Exception {
        Flows.account(phone, "secret1");
        Activity screen = Flows.freshInstall();
        Phone.tap(screen, "修改密码");
        screen = Flows.next(2000, Signin_Changepassword.class);
        Flows.type(screen, R.id.edit_cp_phone, phone);
        Phone.tap(screen, "获取验证码");
        Flows.waitFor(screen, 5000, "已发送:60");
        String code = BackendServer.lastCode(phone);
        Flows.type(screen, R.id.edit_cp_password, "secret2");
        Flows.type(screen, R.id.edit_cp_password_2, "secret3");
        Flows.type(screen, R.id.edit_cp_verifycode, code.equals("000000") ? "000001" : "000000");
        Phone.tap(screen, "确认修改");
        Flows.waitFor(screen, 1000, "两次输入的密码不一致");
        Flows.type(screen, R.id.edit_cp_password_2, "secret2");
        Phone.tap(screen, "确认修改");
        Flows.waitFor(screen, 5000, "验证码错误或已过期");
        Flows.type(screen, R.id.edit_cp_verifycode, code);
        Phone.tap(screen, "确认修改");
        Flows.waitFor(screen, 5000, "密码修改成功");
        screen = Flows.next(2000, Signin_password.class);
        Flows.click(screen, R.id.radioButton);
        signIn(screen, phone, "secret1");
        Flows.waitFor(screen, 5000, "账户或密码错误");
        signIn(screen, phone, "secret2");
        Flows.next(10000, DataSynchronization.class);
        assertSignedIn(Phone.next(10000));
    }

    // Account cancellation, the agreement and the privacy pages open from sign-in and close back to it.
    @Test
    public void pagesOpenedFromSignInCloseBackToIt() {
        Activity signIn = Flows.freshInstall();
        Object[][] pages = {{"注销账号", Account_cancellation.class, R.id.imageView_cancel_back},
                {"《服务协议》", User_Agreement2.class, R.id.agreement_back}, {"《隐私政策》", Privacy_Policy2.class, R.id.agreement_back}};
        for (Object[] page : pages) {
            Phone.tap(signIn, (String) page[0]);
            Activity shown = Flows.next(2000, ((Class<?>) page[1]).asSubclass(Activity.class));
            Flows.click(shown, (Integer) page[2]);
            assertTrue(shown.isFinishing());
            assertNull(Flows.started(100));
            assertFalse(signIn.isFinishing());
        }
    }
}
