/*
 * Drives MainActivity through its first start and guide, its three tabs and account entries, and
 * the back-twice exit. Every test but the first calls startMain. startMain marks the current
 * version as already started, so the main screen stays open instead of handing over to the guide.
 * Screens started by an activity are read back from its shadow as intents rather than run.
 */
package com.calsalix.hrwealththrough.view;

import static com.calsalix.hrwealththrough.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.information.AboutController;
import com.calsalix.hrwealththrough.view.information.InformationFragment;
import com.calsalix.hrwealththrough.view.market.MarketFragment;
import com.calsalix.hrwealththrough.view.my.BindingMobilePhoneActivity;
import com.calsalix.hrwealththrough.view.my.ChangeNicknameActivity;
import com.calsalix.hrwealththrough.view.my.FindPasswordActivity;
import com.calsalix.hrwealththrough.view.my.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> startMain() {
		// Writing false under the current version code makes the main screen treat this as a later
		// start.
		AboutController.setAppIsOneStart(context, AboutController.getAppVersionCode(context) + "", false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static String startedClass(android.app.Activity activity) {
		// Takes the next started intent, so each call uses up one entry, and a second call needs
		// another start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartPassesThroughTheGuideOnce() {
		MainActivity first = Robolectric.setupActivity(MainActivity.class);
		// With no flag stored, the first start finishes the main screen at once and starts the
		// guide.
		assertTrue(first.isFinishing());
		Intent guideIntent = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		// Reaching the second guide page stores 12 under shezhi_macd_1 in zhibiao_Set.
		assertEquals(12, context.getSharedPreferences("zhibiao_Set", Context.MODE_PRIVATE)
				.getInt("shezhi_macd_1", 0));
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.iv_goods);
			// Only an image with a listener is clicked, and that image is the one that starts the
			// main screen.
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), startedClass(guide));

		// A second main screen stays open, so the first start has been recorded by now.
		assertFalse(Robolectric.setupActivity(MainActivity.class).isFinishing());
	}

	@Test
	public void tabsShowTheirScreensAndMyEntriesOpenTheAccountScreens() {
		MainActivity main = startMain().get();
		FragmentTabHost host = main.findViewById(android.R.id.tabhost);
		String[] texts = { "行情", "资讯", "我的" };
		String[] tags = { "market", "information", "my" };
		Class<?>[] fragments = { MarketFragment.class, InformationFragment.class, MyFragment.class };
		for (int i = 0; i < 3; i++) {
			// Robolectric's TabHost keeps the tab indicators with their specs
			ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(tags[i]));
			// Each tab indicator is its own layout, and its tvtext holds the tab name.
			assertEquals(texts[i], ((TextView) spec.getIndicatorAsView().findViewById(R.id.tvtext)).getText());
			host.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			// Switching tabs adds the fragment under the tab's tag once the looper has run the
			// transaction.
			assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tags[i])));
		}
		int[] entries = { R.id.my_change_nickname, R.id.my_binding_phone, R.id.my_find_password };
		Class<?>[] screens = { ChangeNicknameActivity.class, BindingMobilePhoneActivity.class,
				FindPasswordActivity.class };
		for (int i = 0; i < 3; i++) {
			click(main, entries[i]);
			// Each entry click starts exactly one screen, read back here in order.
			assertEquals(screens[i].getName(), startedClass(main));
		}
	}

	@Test
	public void backTwiceClosesAndClosingStoresTheConnectStateOff() {
		context.getSharedPreferences("ConnectState", Context.MODE_PRIVATE).edit()
				.putBoolean("connectstate", true).commit();
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only warns; the second, sent soon after, finishes the screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// The connect state is written during teardown, so the check waits until destroy.
		controller.pause().stop().destroy();
		assertFalse(context.getSharedPreferences("ConnectState", Context.MODE_PRIVATE)
				.getBoolean("connectstate", true));
	}
}
