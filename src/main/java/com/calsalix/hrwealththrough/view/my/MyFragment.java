/*
 * Shows the account tab and routes its three entries to the nickname, phone binding and
 * find-password screens. The fragment itself is the click listener for all three, and onClick
 * picks the screen from the clicked view's id.
 */
package com.calsalix.hrwealththrough.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.calsalix.baiyin.R;

public class MyFragment extends Fragment implements OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// The listeners are set on the inflated view, so they are in place before the view is
		// attached.
		view.findViewById(R.id.my_change_nickname).setOnClickListener(this);
		view.findViewById(R.id.my_binding_phone).setOnClickListener(this);
		view.findViewById(R.id.my_find_password).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored, and each started screen gets no extras.
		switch (v.getId()) {
		case R.id.my_change_nickname:
			startActivity(new Intent(getActivity(), ChangeNicknameActivity.class));
			break;
		case R.id.my_binding_phone:
			startActivity(new Intent(getActivity(), BindingMobilePhoneActivity.class));
			break;
		case R.id.my_find_password:
			startActivity(new Intent(getActivity(), FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}
}
