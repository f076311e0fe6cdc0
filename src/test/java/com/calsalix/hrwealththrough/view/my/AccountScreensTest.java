/*
 * Drives the account screens (find password, reset password, nickname change and phone binding)
 * under Robolectric against a StandInServer on loopback, checking both what each screen shows and
 * what the server stored. Before each test a fresh server is started, its account address is put
 * into UrlUtils.USER_URL, and user 7 with MOBILE and "oldpass" is created and stored as the
 * logged-in user. The server is stopped after each test. The helpers type into fields and click
 * buttons, then poll with waitFor, because the screens' requests finish after the click returns.
 */
package com.calsalix.hrwealththrough.view.my;

import static com.calsalix.hrwealththrough.TestSupport.click;
import static com.calsalix.hrwealththrough.TestSupport.text;
import static com.calsalix.hrwealththrough.TestSupport.type;
import static com.calsalix.hrwealththrough.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private static final String MOBILE = "13800138000";

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(null);
		// Set before any screen is built so their requests reach this server; the port is picked
		// anew for each test, since the server binds port 0.
		UrlUtils.USER_URL = server.url("/api/");
		server.addUser(7, "老用户", MOBILE, "oldpass");
		// Tests switch user by calling login again, as login(8) and login(99) do; uid 99 has no
		// user on the server, which gives the "user not present" refusal.
		login(7);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Only the uid is set, and that uid is what the server uses to find the user; nickname and
	 * mobile stay unset until a screen refreshes the stored user, as binding does.
	 */
	private void login(int uid) {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		IndexController.setUserInfo(context, user);
	}

	/**
	 * Needed where the toast follows a server reply rather than a local input check, which shows
	 * its toast before click returns.
	 */
	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// asks for an SMS code and returns the one the server sent by SMS (its reply does not carry it)
	private String getCode(Activity screen, int phone, int send, String mobile) throws Exception {
		type(screen, phone, mobile);
		click(screen, send);
		// The server keeps one code per mobile and holds none until it has handled sendcode; a
		// later send replaces it.
		waitFor(() -> server.codeSentTo(mobile) != null);
		return server.codeSentTo(mobile);
	}

	/**
	 * Binds 13900139000 with password secret1 for whichever uid is logged in, and returns without
	 * waiting, so callers wait for the finish or the toast themselves.
	 */
	private BindingMobilePhoneActivity bindPhone() throws Exception {
		BindingMobilePhoneActivity screen = Robolectric.setupActivity(BindingMobilePhoneActivity.class);
		String code = getCode(screen, R.id.binding_phone_number, R.id.binding_text_yanzheng, "13900139000");
		type(screen, R.id.binding_yanzheng_code, code);
		type(screen, R.id.login_password, "secret1");
		click(screen, R.id.binding_btn);
		return screen;
	}

	@Test
	public void findPasswordLeadsToResetWhichSetsTheNewPassword() throws Exception {
		FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
		String code = getCode(find, R.id.phone_number, R.id.text_yanzheng, MOBILE);
		// After a send the button shows a countdown instead of its label.
		assertTrue(text(find, R.id.text_yanzheng).endsWith("秒后重发"));
		type(find, R.id.verification_code, code);
		click(find, R.id.next_step_btn);
		// The find screen only checks the input locally and passes the code on in the "msm_code"
		// extra; the server checks it at the reset.
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MOBILE, next.getStringExtra("mobile"));
		assertEquals(code, next.getStringExtra("msm_code"));

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		type(reset, R.id.new_password, "newpass1");
		click(reset, R.id.reset_password_btn);
		waitFor(reset::isFinishing);
		assertEquals("newpass1", server.user(7).password);
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		// Result code 1 is what the find screen receives below.
		assertEquals(1, shadowOf(reset).getResultCode());

		// Handing result 1 back makes the find screen restore the send button's label and clear
		// the code field.
		shadowOf(find).receiveResult(next, 1, null);
		assertEquals("获取验证码", text(find, R.id.text_yanzheng));
		assertEquals("", text(find, R.id.verification_code));
	}

	@Test
	public void nicknameIsChangedOnTheServer() throws Exception {
		ChangeNicknameActivity screen = Robolectric.setupActivity(ChangeNicknameActivity.class);
		type(screen, R.id.editText_nickname, "新昵称_abc");
		click(screen, R.id.change_nickname_btn);
		waitFor(screen::isFinishing);
		assertEquals("昵称修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称_abc", server.user(7).nickname);
	}

	@Test
	public void phoneIsBoundOnTheServerAndTheStoredUserRefreshed() throws Exception {
		// Null mobile and password, as for an account that has never bound a phone.
		server.addUser(8, "新用户", null, null);
		login(8);
		BindingMobilePhoneActivity screen = bindPhone();
		waitFor(screen::isFinishing);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// The stored user is refreshed by a later request, so it is polled on its own after the
		// screen has finished.
		waitFor(() -> "13900139000".equals(IndexController.getUserInfo(context).getMobile()));
		assertEquals("13900139000", server.user(8).mobile);
		assertEquals("secret1", server.user(8).password);
	}

	@Test
	public void wrongInputIsToldBeforeAnyRequest() throws Exception {
		FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
		// Eleven digits but starting with 2, so the number is refused as a mobile.
		type(find, R.id.phone_number, "23800138000");
		click(find, R.id.text_yanzheng);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.phone_number, MOBILE);
		type(find, R.id.verification_code, "");
		click(find, R.id.next_step_btn);
		assertEquals("请输入正确的短信验证码！", ShadowToast.getTextOfLatestToast());

		ChangeNicknameActivity nickname = Robolectric.setupActivity(ChangeNicknameActivity.class);
		// Two and thirteen characters, just outside the 3–12 range.
		for (String name : new String[] { "ab", "abcdefghijklm" }) {
			type(nickname, R.id.editText_nickname, name);
			click(nickname, R.id.change_nickname_btn);
			assertEquals("昵称长度请控制在3-12个字符之间！", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("老用户", server.user(7).nickname);
	}

	@Test
	public void serverRefusalsAreToldOnScreen() throws Exception {
		ChangeNicknameActivity nickname = Robolectric.setupActivity(ChangeNicknameActivity.class);
		// Four characters pass the local length check, but '*' fails the server's pattern; the
		// server answers state -2, and the screen shows its own text rather than the server's
		// descr.
		type(nickname, R.id.editText_nickname, "坏*名字");
		click(nickname, R.id.change_nickname_btn);
		waitForToast("昵称包含非法字符或为空！");
		assertEquals("老用户", server.user(7).nickname);

		login(99);
		// The server refuses binding for the unknown uid; the screen then clears the code field
		// and restores the send button.
		BindingMobilePhoneActivity binding = bindPhone();
		waitForToast("用户不存在!");
		assertEquals("", text(binding, R.id.binding_yanzheng_code));
		assertEquals("获取验证码", text(binding, R.id.binding_text_yanzheng));

		// the server checks the code: one it never sent is refused at the reset
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, new Intent()
				.putExtra("mobile", MOBILE).putExtra("msm_code", "123456")).setup().get();
		type(reset, R.id.new_password, "newpass1");
		click(reset, R.id.reset_password_btn);
		waitForToast("验证码错误");
		assertEquals("oldpass", server.user(7).password);

		// With the server stopped the request cannot connect, which the binding screen reports as
		// a server error.
		server.stop();
		BindingMobilePhoneActivity down = Robolectric.setupActivity(BindingMobilePhoneActivity.class);
		type(down, R.id.binding_phone_number, MOBILE);
		click(down, R.id.binding_text_yanzheng);
		waitForToast("服务器异常！");
	}
}
