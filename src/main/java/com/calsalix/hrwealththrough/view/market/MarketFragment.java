/*
 * Shows the market tab by inflating fragment_market with attachToRoot false, because the fragment
 * manager adds the returned view to the container itself.
 */
package com.calsalix.hrwealththrough.view.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalix.baiyin.R;

public class MarketFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_market, container, false);
	}
}
