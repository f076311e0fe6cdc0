/*
 * Walks the launch path end to end. The start page saves every code type from the local server,
 * and its skip link opens the main screen. On a first start the main screen hands over to the
 * guide, and the guide's image opens the main screen again.
 */
package com.calsalix.hrwealththrough;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start: runs the app in its host, as a new user would, against the stand-in server on this
 * machine (mvn -q test -Dtest=AppLauncher), and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// One GBK text file per code type makes up the server's code-type data.
		File files = Files.createTempDirectory("initinfo").toFile();
		String[] codeTypes = "5b00 5a00 5a01 5a02 5a03 5a04 5a05 5a06 8100 5a07 5400 5700 5a08 5a09 5a0a 5a0b".split(" ");
		for (String code : codeTypes) {
			Files.write(new File(files, code + ".txt").toPath(), ("合约信息 " + code).getBytes("GBK"));
		}
		StandInServer server = new StandInServer(files);
		// Both code-type URLs point to the same server, so the download succeeds whichever one the
		// page tries.
		UrlUtils.INIT_CODETYPE_URL = UrlUtils.INIT_CODETYPE_URL1 = server.url("/initinfo/stock/");
		UrlUtils.USER_URL = server.url("/api/");

		Context app = RuntimeEnvironment.getApplication();
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The download runs on its own thread, so the test polls until one entry per code type is
		// stored.
		TestSupport.waitFor(() -> app.getSharedPreferences("M_codeTypeInfo", 0).getAll().size() == codeTypes.length);
		System.out.println("合约信息已保存: " + codeTypes.length);
		// Three seconds of main-looper time let the start page show its skip link before the
		// screen is printed.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		show(screen);
		screen.findViewById(R.id.text_jump).performClick();
		// The first started screen is the main screen, which on a first start finishes and starts
		// the guide; the guide is opened next.
		screen = open(shadowOf(screen).getNextStartedActivity());
		screen = open(shadowOf(screen).getNextStartedActivity());
		show(screen);
		ViewGroup pages = screen.findViewById(R.id.vp_guide);
		for (int i = 0; i < pages.getChildCount(); i++) {
			// callOnClick on a page without a listener does nothing, so clicking every page
			// reaches the one that opens the main screen.
			pages.getChildAt(i).findViewById(R.id.iv_goods).callOnClick();
		}
		show(open(shadowOf(screen).getNextStartedActivity()));
		server.stop();
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so its views are laid out
		// before printing.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Only visible text views are printed; other view groups are walked depth first.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
