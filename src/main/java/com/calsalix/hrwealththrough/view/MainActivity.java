/*
 * Host screen with three bottom tabs. On a version's first start it hands off to GuideActivity and
 * finishes instead. Otherwise it registers with AppManager, starts the connection service and
 * builds the tabs, while onDestroy stops the service and sets the connect state to false. Back
 * needs two presses to exit.
 */
package com.calsalix.hrwealththrough.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.information.AboutController;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.util.AppManager;
import com.calsalix.hrwealththrough.view.information.InformationFragment;
import com.calsalix.hrwealththrough.view.market.MarketFragment;
import com.calsalix.hrwealththrough.view.my.MyFragment;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

public class MainActivity extends FragmentActivity {
	/**
	 * Fragment classes by tab index; tabtag, tabtext and cla are parallel arrays, so a new tab
	 * needs an entry in each.
	 */
	public static Class cla[] = { MarketFragment.class,
			InformationFragment.class, MyFragment.class };
	private FragmentTabHost ftabhost;
	private LayoutInflater inflater;
	private String[] tabtag = { "market", "information", "my" };
	private String[] tabtext = { "行情", "资讯", "我的" };	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 该版本第一次启动先进引导页
		if (AboutController.getAppIsOneStart(this, AboutController.getAppVersionCode(this) + "")) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		
		AppManager.getInstance().addActivity(this);
		
		Intent service = new Intent(ConstUtils.SERVICE); 
		startService(service);
		
		// The tab loop indexes tabtag by tabtext's length, so the two arrays must match.
		Assert.assertEquals(tabtag.length, tabtext.length);		
		initView();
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
		Intent service = new Intent(ConstUtils.SERVICE);
		stopService(service);
		super.onDestroy();
		IndexController.setconnectstate(this, false);
		
		AppManager.getInstance().killActivity(this);
	}

	
	private void initView() {
		
		inflater = LayoutInflater.from(this);

		ftabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		ftabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		ftabhost.getTabWidget().setDividerDrawable(null);

		for (int i = 0; i < tabtext.length; i++) {

			View view = getTabView(i);

			ftabhost.addTab(ftabhost.newTabSpec(tabtag[i])
					.setIndicator(view), cla[i], null);
		}
		
	 }

	private View getTabView(int id) {
		
		View view = inflater.inflate(R.layout.activity_tabview, null);
		
		TextView tabtext = (TextView) view.findViewById(R.id.tvtext);		
		ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);		
		
		tabtext.setText(this.tabtext[id]);
		
		tabtext.setTextSize(12);
		
		// Icons map to fixed indexes 0 to 2; a tab at any later index gets no icon.
		if (id == 0) {

			tabicon.setBackgroundResource(R.drawable.selector_tab_market);

		}
		if (id == 1) {

			tabicon.setBackgroundResource(R.drawable.selector_tab_information);

		}
		if (id == 2) {

			tabicon.setBackgroundResource(R.drawable.selector_tab_my);

		}
		
		return view;
	}
	
	/**
	 * Static, so shared by every MainActivity instance; true for two seconds after the first Back
	 * press.
	 */
	private static Boolean isExit = false;

	/**
	 * Returns false for every key; Back is routed only to exitBy2Click.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
					exitBy2Click();

		}
		
	      return false;
	}  

	private void exitBy2Click() {
		
			if (!isExit) {
				
				isExit = true;
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				
				
				// A one-shot timer clears the flag after 2000 ms. Presses at 0 and 1.5 s exit,
				// while presses at 0 and 2.5 s only show the toast again.
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				
			} else {
				finish();
			}
		
	}
}
