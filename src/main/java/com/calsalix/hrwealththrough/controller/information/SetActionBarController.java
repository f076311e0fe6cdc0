/*
 * Replaces an action bar's home icon and title with a caller-supplied view stretched to fill the
 * bar; the owning activity looks up that view's ids after this call.
 */
package com.calsalix.hrwealththrough.controller.information;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

public class SetActionBarController {

	// 自定义标题栏
	public void setActionbar(View view, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
