/*
 * First-run guide: a ViewPager shows the guide images one per page, and tapping the last page
 * opens MainActivity and closes this screen. onCreate stores false as the first-start value for
 * the current version code, the same key MainActivity reads before redirecting here. Each page
 * creation also writes default indicator parameters into the "zhibiao_Set" preferences.
 */
package com.calsalix.hrwealththrough.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.information.AboutController;
import com.calsalix.hrwealththrough.util.App;

public class GuideActivity extends Activity {
    private ViewPager viewPager;
    private SharedPreferences.Editor biaoshi_shezhi_editor;
    /**
     * Page drawables in order; their count sets the number of pages, and the last entry is the
     * page that leaves the guide.
     */
    private int[] images = new int[]{
       
    		R.drawable.guide1,  R.drawable.guide2,
    	  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		AboutController.setAppIsOneStart(this, AboutController.getAppVersionCode(GuideActivity.this)+"" ,false);
		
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

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new ViewPagerAdapter());
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return images.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself, so a page matches its key object only
			// when the two are equal.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			    
			    //指标
				SharedPreferences mySheZhiSharedPreferences = App.getAppContext().getSharedPreferences("zhibiao_Set",
							Context.MODE_PRIVATE);
				// Runs every time the pager creates a page, rewriting the same fixed indicator
				// defaults each time.
				biaoshi_shezhi_editor = mySheZhiSharedPreferences.edit();
				biaoshi_shezhi_editor.putInt("shezhi_ma_1", 2);
				biaoshi_shezhi_editor.putInt("shezhi_ma_2", 3);
				biaoshi_shezhi_editor.putInt("shezhi_ma_3", 4);
				biaoshi_shezhi_editor.putInt("shezhi_boll_1", 5);
				biaoshi_shezhi_editor.putInt("shezhi_boll_2", 2);
				biaoshi_shezhi_editor.putInt("shezhi_macd_1", 12);	
				biaoshi_shezhi_editor.putInt("shezhi_macd_2", 9);
				biaoshi_shezhi_editor.putInt("shezhi_macd_3", 26);
				biaoshi_shezhi_editor.putInt("shezhi_kdj_1", 9);
				biaoshi_shezhi_editor.putInt("shezhi_kdj_2", 3);
				biaoshi_shezhi_editor.putInt("shezhi_kdj_3", 3);
				biaoshi_shezhi_editor.putInt("shezhi_rsi_1", 12);
				biaoshi_shezhi_editor.putInt("shezhi_rsi_2", 6);
				biaoshi_shezhi_editor.putInt("shezhi_bias", 6);
				biaoshi_shezhi_editor.putInt("shezhi_cci", 14);
				biaoshi_shezhi_editor.commit();
			
			View view = LinearLayout.inflate(GuideActivity.this,
					R.layout.activity_guide_list_item, null);
			assert view != null;
			ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			iv_goods.setImageResource(images[position]);

			// Paired with removeView in destroyItem, which receives the view returned below as its
			// object.
			container.addView(view, 0);

			// Only the last image gets a click handler; finish removes the guide so Back from
			// MainActivity does not return here.
			if (position == images.length - 1) {
				iv_goods.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuideActivity.this,
								MainActivity.class);
						GuideActivity.this.startActivity(intent);
						GuideActivity.this.finish();
					}
				});
			}

			return view;
		}

	}
}
