/*
 * First step of password recovery. The user requests an SMS code for a validated number and then
 * taps next. That passes the number and code as extras "mobile" and "msm_code" to
 * ResetPasswordActivity, which is started for a result; the code is not checked on this screen. A
 * 60-second TimeCount held in count blocks repeat code requests. It is cleared when it finishes,
 * when the code request fails, or when the started screen returns result code 1, which also
 * empties the code field.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththrough.util.my.Validator;

public class FindPasswordActivity extends Activity implements OnClickListener {

	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;
	private TextView title_mtext;

	private EditText verification_code, phone_number;
	private TextView text_yanzheng;
	private Button next_step_btn;

	/**
	 * Shared countdown; null means a new code may be requested.
	 */
	private TimeCount count = null;
	/**
	 * Set only by getCode; donextstep reads the phone field again rather than this value.
	 */
	private String mobile = null;

	private ApiResult apiResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);

		AppManager.getInstance().addActivity(this);

		initActionBar();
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
		super.onDestroy();

		// Cancelling stops the timer's callbacks from writing to the label after the screen is
		// gone.
		if (count != null) {
			count.cancel();
		}

		AppManager.getInstance().killActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 1 resets the countdown and clears the code, whatever the request code
		// was, so the user must fetch a fresh code.
		if (resultCode == 1) {

			if (count != null) {
				count.cancel();
			}

			count = null;
			text_yanzheng.setText("获取验证码");

			verification_code.setText("");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {

		text_yanzheng = (TextView) findViewById(R.id.text_yanzheng);
		text_yanzheng.setOnClickListener(this);

		phone_number = (EditText) findViewById(R.id.phone_number);
		phone_number.setInputType(InputType.TYPE_CLASS_PHONE);

		verification_code = (EditText) findViewById(R.id.verification_code);
		verification_code.setInputType(InputType.TYPE_CLASS_PHONE);

		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		next_step_btn.setOnClickListener(this);
	}

	// 获取验证码
	private void getCode() {

		mobile = phone_number.getText().toString().trim();

		// While a countdown runs, taps are ignored silently, so no duplicate SMS request is sent.
		if (count == null) {

			if (Validator.isMobile(mobile)) {

				if (NetworkUtil.isNetworkConnected(this)) {

					// The request goes out before the timer starts; a failed reply in handler
					// cancels the timer so the user can retry straight away.
					IndexController.getMsmCode(mobile, handler, GET_CODE);

					// 60s倒计时
					count = new TimeCount(60000, 1000);
					count.start();
					text_yanzheng.setText("60秒后重发");
					
				} else {
					Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 下一步
	private void donextstep() {

		String code = verification_code.getText().toString().trim();
		String mobile_text = phone_number.getText().toString().trim();

		// The number must be non-empty and pass Validator.isMobile, and the code must be
		// non-empty; nothing else is checked before moving on.
		if (mobile_text.length() > 0 && Validator.isMobile(mobile_text)) {
			if (code.length() > 0) {

				Intent intent = new Intent();
				intent.setClass(this, ResetPasswordActivity.class);
				intent.putExtra("mobile", mobile_text);
				intent.putExtra("msm_code", code);
				// Request code 0 is passed, but onActivityResult looks only at the result code.
				startActivityForResult(intent, 0);

			} else {
				Toast.makeText(this, "请输入正确的短信验证码！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				String result = msg.obj.toString();
				if (result != null) {
					apiResult = JsonUtils.getApiResult(result);
					// Any state other than 1 is a failure: the server's descr is shown and the
					// countdown is reset.
					if (apiResult.getState() != 1) {
						Toast.makeText(FindPasswordActivity.this, apiResult.getDescr(), Toast.LENGTH_LONG).show();
						if (count != null) {
							count.cancel();
						}
						count = null;
						text_yanzheng.setText("获取验证码");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	// 倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * Created with 60000 ms total and 1000 ms ticks in getCode.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing count here re-enables getCode once the minute has passed.
			count = null;
			text_yanzheng.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, e.g. 7900 ms left shows "7秒后重发".
			text_yanzheng.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	private void initActionBar() {

		actionBar = getActionBar();

		SetActionBarController setActionBarController = new SetActionBarController();
		setActionBarController.setActionbar(
				LayoutInflater.from(this).inflate(R.layout.new_text_actionbar_bar, null), actionBar);

		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("找回密码");

		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);

		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	/**
	 * Tag used for the code request and matched in handler.
	 */
	private static final int GET_CODE = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取验证码
		case R.id.text_yanzheng:
			getCode();
			break;

		case R.id.next_step_btn:
			donextstep();
			break;

		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}

}
