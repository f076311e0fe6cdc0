/*
 * Splash screen that downloads contract type info before the app proceeds. With a network,
 * HttpThread fetches one text file per code from the first host, falls back to the second, and
 * saves each through M_codeTypeUtils, while the connection service is started. After at least 3
 * seconds a logged-in user goes to MainActivity. Anyone else sees a web page with a skip link. If
 * a code fails on both hosts, flag turns false, the activity finishes and onDestroy shows a server
 * error toast.
 */
package com.calsalix.hrwealththrough.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;
import com.calsalix.hrwealththrough.util.information.HttpUtils;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartPageActivity extends Activity implements View.OnClickListener {
	/**
	 * Code types fetched in list order; filled in onCreate and reused by the retry button.
	 */
	private List<String> code_type = new ArrayList<String>();
    private TextView text_jump;
	private WebView webview_push;
	private LinearLayout lin_jiazai_err;
	private TextView tv_jiazai_icon;
	/**
	 * Set false by HttpThread when a code can't be fetched from either host; onDestroy reads it to
	 * choose the error toast.
	 */
	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		initView();

		//合约
		code_type.add("5b00");
		code_type.add("5a00");
		code_type.add("5a01");
		code_type.add("5a02");
		code_type.add("5a03");
		code_type.add("5a04");
		code_type.add("5a05");
		code_type.add("5a06");
		code_type.add("8100");
		code_type.add("5a07");
		code_type.add("5400");
		code_type.add("5700");
		code_type.add("5a08");
		code_type.add("5a09");
		code_type.add("5a0a");
		code_type.add("5a0b");
		// Without a network nothing is fetched and the error panel shows; its icon reruns the same
		// steps in onClick.
		if (NetworkUtil.isNetworkConnected(this)) {
			new HttpThread(this, code_type).start();
			Intent service = new Intent(ConstUtils.SERVICE);
			startService(service);
		} else {
			// 提示
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}

		if (!IndexController.isUserLogin(this)) {
			if (NetworkUtil.isNetworkConnected(StartPageActivity.this)) {
				webview_push.loadUrl("https://promo.example/landing/index.html");
			} else {
				Utils.initToast(StartPageActivity.this, "请检查当前网络连接！");
			}

			// For users not logged in, the web view and skip link appear after 3 seconds, matching
			// the minimum splash time.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					webview_push.setVisibility(View.VISIBLE);
					text_jump.setVisibility(View.VISIBLE);
				}
			}, 3000);

		}
	}
	

	
	class HttpThread extends Thread {
		Context context;
		List<String> code_type;
		private HttpClient client;
		private long time1;
		private long time2;

		public HttpThread(Context context, List<String> code_type) {
			this.context = context;
			this.code_type = code_type;
		}

		@Override
		public void run() {

			time1 = new Date().getTime();
			client = new DefaultHttpClient();

			for (int i = 0; i < code_type.size(); i++) {

				// The URL is base + code + ".txt", e.g. INIT_CODETYPE_URL followed by "5a00.txt".
				String info = getString(UrlUtils.INIT_CODETYPE_URL
						+ code_type.get(i) + ".txt");

				// getString yields an empty string on failure, so empty means trying the second
				// host. If that is empty too the loop stops, and later codes are not fetched.
				if (info == null || "".equals(info)) {
					String info1 = getString(UrlUtils.INIT_CODETYPE_URL1
							+ code_type.get(i) + ".txt");
					if (info1 == null || "".equals(info1)) {
						flag = false;
						break;

					}
					M_codeTypeUtils.saveM_codeTypeInfo(context,
							code_type.get(i), info1);
					continue;

				}
				M_codeTypeUtils.saveM_codeTypeInfo(context, code_type.get(i), info);

			}

			if (flag) {
				time2 = new Date().getTime();
				// Sleeps for what is left of 3 seconds; downloads taking 1200 ms mean an 1800 ms
				// sleep, and 3000 ms or more goes straight on.
				if (time2 - time1 < 3000) {
					try {
						// 启动页至少停留3秒
						Thread.sleep(3000 - (time2 - time1));
						// Only logged-in users are forwarded here; others leave through the skip
						// link or the page's script call.
						if (IndexController.isUserLogin(StartPageActivity.this)) {
							Intent intent = new Intent();
							intent.setClass(StartPageActivity.this,
									MainActivity.class);
							startActivity(intent);
							StartPageActivity.this.finish();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						if (IndexController.isUserLogin(StartPageActivity.this)) {
							Intent intent = new Intent();
							intent.setClass(StartPageActivity.this,
									MainActivity.class);
							startActivity(intent);
							StartPageActivity.this.finish();
						}
					}
				} else {
					if (IndexController.isUserLogin(StartPageActivity.this)) {
						Intent intent = new Intent();
						intent.setClass(StartPageActivity.this,
								MainActivity.class);
						startActivity(intent);
						StartPageActivity.this.finish();
					}
				}

			} else {
				// Fetch failure closes the splash; the toast comes from onDestroy because flag is
				// false.
				StartPageActivity.this.finish();
			}
		}
	}

	private void initView() {
		webview_push = (WebView) findViewById(R.id.webview_push);
		webview_push.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptObject to page scripts as "myObj", so the page can call
		// fun1FromAndroid.
		webview_push.addJavascriptInterface(new JavaScriptObject(this), "myObj");
		text_jump = (TextView)findViewById(R.id.text_jump);
		text_jump.setOnClickListener(this);
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_jump:
			Intent intent_jump = new Intent();
			intent_jump.setClass(StartPageActivity.this, MainActivity.class);
			startActivity(intent_jump);
			StartPageActivity.this.finish();
			break;
		case R.id.tv_jiazai_icon:

			if (NetworkUtil.isNetworkConnected(this)) {
				lin_jiazai_err.setVisibility(View.GONE);
				// Retry repeats the onCreate path: a new HttpThread over the same list and another
				// service start.
				new HttpThread(this, code_type).start();
				Intent service = new Intent(ConstUtils.SERVICE);
				startService(service);
			} else {
				// 提示
				Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	public class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			super();
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void fun1FromAndroid(String handlerName) {

			Intent intent_jump = new Intent();
			intent_jump.setClass(StartPageActivity.this, MainActivity.class);
			startActivity(intent_jump);
			StartPageActivity.this.finish();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!flag) {
			Toast.makeText(this, "服务器异常！！！", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Reads the whole response as GBK text, joining lines with no separators, e.g. "a" and "b"
	 * become "ab". A null stream or an IOException gives an empty string, never null, and the
	 * reader and stream are closed either way.
	 */
	public static String getString(String url) {
		InputStream is = HttpUtils.getInputStream(url);
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		String line = null;

		if (is != null) {
			try {

				br = new BufferedReader(new InputStreamReader(is, "GBK"));
				while ((line = br.readLine()) != null) {

					sb.append(line);

				}
			} catch (IOException e) {
				e.printStackTrace();
				sb.setLength(0);
			}

		}
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

}
