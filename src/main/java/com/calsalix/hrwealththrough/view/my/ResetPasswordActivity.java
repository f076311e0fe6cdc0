/*
 * Sets a new password for the mobile and SMS code passed in by the previous screen. A tap on the
 * button checks the network and the password length, then IndexController.resetPassword posts in
 * the background. The reply comes back to handler on the main thread as what RESET_PASSWORD, or as
 * -1 on failure. On state 1 the screen reports success, sets result 1 and closes through
 * AppManager; otherwise it shows the server's descr.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.util.AppManager;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;

// 重置密码
public class ResetPasswordActivity extends Activity implements OnClickListener {

	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;
	private TextView title_mtext;

	private EditText new_password;
	private Button reset_password_btn;

	/**
	 * Both come from the intent extras mobile and msm_code and are sent unchanged with the new
	 * password.
	 */
	private String mobile = null;
	private String msm_code = null;

	private ApiResult apiResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);

		AppManager.getInstance().addActivity(this);

		mobile = getIntent().getStringExtra("mobile");
		msm_code = getIntent().getStringExtra("msm_code");

		initActionBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// When the screen closed itself through killActivity, this second call finds nothing to
		// remove and skips finish, since the activity is already finishing.
		AppManager.getInstance().killActivity(this);
	}

	private void initView() {
		new_password = (EditText) findViewById(R.id.new_password);
		reset_password_btn = (Button) findViewById(R.id.reset_password_btn);
		reset_password_btn.setOnClickListener(this);
	}

	private void doresetpassword() {

		String password = new_password.getText().toString().trim();

		if (NetworkUtil.isNetworkConnected(this)) {
			// The trimmed text must have at least six characters: five gives the length toast, and
			// six is sent.
			if (password.length() > 5) {
				IndexController.resetPassword(mobile, password, msm_code, handler, RESET_PASSWORD);
			} else {
				Toast.makeText(this, "密码最少六位！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_PASSWORD:
				// A reply that is not JSON leaves state 0 and sets descr to the server error text,
				// so it lands in the else branch.
				apiResult = JsonUtils.getApiResult(msg.obj.toString());
				if (apiResult.getState() == 1) {
					Utils.initToast(ResetPasswordActivity.this, "密码重置成功！");
					// Result code 1 tells the screen that started this one that the reset went
					// through.
					setResult(1);
					AppManager.getInstance().killActivity(ResetPasswordActivity.this);
				} else {
					Toast.makeText(ResetPasswordActivity.this, apiResult.getDescr(), Toast.LENGTH_LONG).show();
				}
				break;

			// -1 is what IndexController.request sends on any network, HTTP or read failure.
			case -1:
				Utils.initToast(ResetPasswordActivity.this, "服务器异常！");
				break;

			default:
				break;
			}
		}
	};

	private void initActionBar() {

		actionBar = getActionBar();

		SetActionBarController setActionBarController = new SetActionBarController();
		setActionBarController.setActionbar(
				LayoutInflater.from(this).inflate(R.layout.new_text_actionbar_bar, null), actionBar);

		// These ids belong to the bar layout inflated above, so the lookups only work after
		// setActionbar has attached it.
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("重置密码");

		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);

		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	/**
	 * The what code for a reset reply; it must differ from -1, which request keeps for failures.
	 */
	private static final int RESET_PASSWORD = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reset_password_btn:
			doresetpassword();
			break;

		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}
}
