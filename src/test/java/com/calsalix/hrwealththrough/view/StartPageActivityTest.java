/*
 * Checks the start page. It downloads every code type and saves it in M_codeTypeInfo, trying the
 * first code-type URL and falling back to the second. It then opens the main screen after three
 * seconds for a logged-in user, or shows a promo page with a delayed skip link for a new one. Two
 * local servers back the URLs: one built on a folder of code-type files, and one built on null
 * that the tests use as the failing source. Failures show a toast or a retry panel.
 */
package com.calsalix.hrwealththrough.view;

import static com.calsalix.hrwealththrough.TestSupport.click;
import static com.calsalix.hrwealththrough.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	/**
	 * The code types the page must save; one file is written for each.
	 */
	private static final String[] CODE_TYPES = { "5b00", "5a00", "5a01", "5a02", "5a03", "5a04",
			"5a05", "5a06", "8100", "5a07", "5400", "5700", "5a08", "5a09", "5a0a", "5a0b" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer serving;
	private StandInServer empty;

	@Before
	public void startServers() throws Exception {
		File files = folder.newFolder();
		for (String code : CODE_TYPES) {
			// The files are written as GBK and allSaved expects the same text back, so the page
			// must decode them as GBK.
			Files.write(new File(files, code + ".txt").toPath(), ("合约" + code).getBytes("GBK"));
		}
		serving = new StandInServer(files);
		empty = new StandInServer(null);
		// By default the first URL reaches the files and the second reaches the empty server.
		point(serving, empty);
	}

	@After
	public void stopServers() throws Exception {
		// the page's download thread outlives the page
		while (Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof StartPageActivity.HttpThread)) {
			Thread.sleep(20);
		}
		serving.stop();
		empty.stop();
	}

	private void point(StandInServer first, StandInServer second) {
		UrlUtils.INIT_CODETYPE_URL = first.url("/initinfo/stock/");
		UrlUtils.INIT_CODETYPE_URL1 = second.url("/initinfo/stock/");
	}

	/**
	 * True only when every code type holds exactly the text of its file.
	 */
	private boolean allSaved() {
		SharedPreferences saved = context.getSharedPreferences("M_codeTypeInfo", Context.MODE_PRIVATE);
		for (String code : CODE_TYPES) {
			if (!("合约" + code).equals(saved.getString(code, null))) {
				return false;
			}
		}
		return true;
	}

	private static void assertOpensMain(Activity page) {
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The start page finishes itself when it hands over to the main screen.
		assertTrue(page.isFinishing());
	}

	@Test
	public void savesEveryCodeTypeFromTheFirstServerOrElseTheSecond() throws Exception {
		Robolectric.setupActivity(StartPageActivity.class);
		waitFor(this::allSaved);

		// Clearing the saves and swapping the servers makes the first source fail, so the saves
		// can only come from the second.
		context.getSharedPreferences("M_codeTypeInfo", Context.MODE_PRIVATE).edit().clear().commit();
		point(empty, serving);
		Robolectric.setupActivity(StartPageActivity.class);
		waitFor(this::allSaved);
	}

	@Test
	public void loggedInUserReachesTheMainScreenAfterThreeSeconds() throws Exception {
		UserInfo user = new UserInfo();
		user.setUid(1);
		// A stored uid marks the user as logged in for the start page.
		IndexController.setUserInfo(context, user);
		long start = System.currentTimeMillis();
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The page must wait at least three seconds of wall-clock time before opening the main
		// screen.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertOpensMain(page);
	}

	@Test
	public void newUserSeesThePromoPageWhoseSkipLinkOrScriptOpensTheMainScreen() throws Exception {
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		WebView promo = page.findViewById(R.id.webview_push);
		assertEquals("https://promo.example/landing/index.html", shadowOf(promo).getLastLoadedUrl());
		View jump = page.findViewById(R.id.text_jump);
		// The skip link stays hidden until three seconds of looper time have passed.
		assertEquals(View.GONE, jump.getVisibility());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, jump.getVisibility());
		assertEquals(View.VISIBLE, promo.getVisibility());
		click(page, R.id.text_jump);
		assertOpensMain(page);

		StartPageActivity second = Robolectric.setupActivity(StartPageActivity.class);
		WebView secondPromo = second.findViewById(R.id.webview_push);
		((StartPageActivity.JavaScriptObject) shadowOf(secondPromo).getJavascriptInterface("myObj"))
				.fun1FromAndroid("");
		assertOpensMain(second);
	}

	@Test
	public void failuresAreShown() throws Exception {
		point(empty, empty);
		ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
		// With both sources failing, the page finishes itself; the error toast is checked after
		// teardown.
		waitFor(controller.get()::isFinishing);
		controller.pause().stop().destroy();
		assertEquals("服务器异常！！！", ShadowToast.getTextOfLatestToast());

		point(serving, empty);
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network, the page shows the retry panel and a toast instead of
		// downloading.
		shadowOf(manager).setActiveNetworkInfo(null);
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		View error = page.findViewById(R.id.lin_jiazai_err);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("请检查当前网络连接！", ShadowToast.getTextOfLatestToast());
		shadowOf(manager).setActiveNetworkInfo(network);
		// With the network back, tapping the icon hides the panel and starts the download again.
		click(page, R.id.tv_jiazai_icon);
		assertEquals(View.GONE, error.getVisibility());
		waitFor(this::allSaved);
	}
}
