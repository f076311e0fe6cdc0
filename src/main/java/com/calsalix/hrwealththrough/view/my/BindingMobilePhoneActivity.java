/*
 * Lets a logged-in user bind a mobile number in two steps. First the user requests an SMS code for
 * a validated number. Then the user submits the number, the code and the login password together
 * with the stored uid. IndexController makes the network calls, and their replies come back to
 * handler as messages keyed by GET_CODE, BINDING_MOBLIE, GETCODEUSERINFO or -1. The 60-second
 * TimeCount held in count blocks repeat code requests, and it is cleared on expiry, on a failed
 * code request and on a failed bind. A successful bind refetches and stores the user profile and
 * closes the screen through AppManager.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.baiyin.R;
import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.util.AppManager;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththrough.util.my.Validator;

public class BindingMobilePhoneActivity extends Activity implements OnClickListener{
		
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;
	private TextView title_mtext;
	
	/**
	 * Overlay that is shown only while a bind request is in flight; every bind reply and the -1
	 * server-error message hide it again.
	 */
	private FrameLayout fl_fragmen;
	
	private ApiResult apiResult;
	private UserInfo userInfo;
	
	private EditText binding_phone_number;
	private EditText binding_yanzheng_code;
	private EditText login_password;
	private TextView binding_text_yanzheng;
	private Button binding_btn;
	
	/**
	 * Number last read by dogetcode; dobinding reads the input field again instead of using this
	 * value.
	 */
	private String moblie = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bindingmobilephone);
		
		// Registering with AppManager lets the back arrow, a successful bind and onDestroy all
		// close this screen through killActivity.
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
		
		// Cancelling the pending timer stops onTick and onFinish from writing to the label after
		// destruction.
		if(count != null){
			count.cancel();
		}
		
		AppManager.getInstance().killActivity(this);
	}
		
	private void initView(){
		
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		
		binding_phone_number = (EditText) findViewById(R.id.binding_phone_number);
		binding_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
		
		binding_yanzheng_code = (EditText)findViewById(R.id.binding_yanzheng_code);
		binding_yanzheng_code.setInputType(InputType.TYPE_CLASS_PHONE);
		
		login_password = (EditText)findViewById(R.id.login_password);
		
		binding_text_yanzheng = (TextView)findViewById(R.id.binding_text_yanzheng);
		binding_text_yanzheng.setOnClickListener(this);
		
		binding_btn = (Button)findViewById(R.id.binding_btn);
		binding_btn.setOnClickListener(this);
	}
	
	private void dogetcode(){
		
		moblie = binding_phone_number.getText().toString().trim();
		
		// A non-null count means a countdown is running, so taps during it send no new SMS request
		// and show no message.
		if(count == null){
			
			if(Validator.isMobile(moblie)){
				
				if(NetworkUtil.isNetworkConnected(this)){
					
					// The request is sent before the timer starts; if the reply reports failure,
					// handler cancels and nulls count so the user can retry at once.
					IndexController.getMsmCode(moblie, handler, GET_CODE);
					
					count = new TimeCount(60000, 1000);
					count.start();
					binding_text_yanzheng.setText("60秒后重发");
				}else{
					Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			}
		
		}
	}
	
	
	//倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * Built with 60000 ms total and 1000 ms steps, so the label counts down about once a
		 * second for a minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Nulling count here is what lets dogetcode send another request after the minute
			// ends.
			count = null;
			binding_text_yanzheng.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, e.g. 42500 ms left becomes 42 and shows
			// "42秒后重发".
			binding_text_yanzheng.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
	
	/**
	 * Single shared timer; null means a new code may be requested.
	 */
	private TimeCount count = null;
	
	// 绑定手机号
	private void dobinding(){
		
		String phonenumber = binding_phone_number.getText().toString().trim();
		String code = binding_yanzheng_code.getText().toString().trim();
		String login_pwd = login_password.getText().toString().trim();
		// The uid comes from the stored user info before any check runs, so a stored user record
		// must exist when the button is tapped.
		int uid = IndexController.getUserInfo(BindingMobilePhoneActivity.this).getUid();
		
		if(NetworkUtil.isNetworkConnected(BindingMobilePhoneActivity.this)){
			
			// Checks run in order (network, valid number, non-empty code, password of at least six
			// characters since length must exceed 5); the first that fails shows its toast and
			// nothing is sent.
			if(phonenumber.length() > 0 && Validator.isMobile(phonenumber)){
				
				if(code.length() > 0){
					
					if(login_pwd.length() > 5){

						fl_fragmen.setVisibility(View.VISIBLE);

						// The number sent here is the one now in the field, which need not match
						// the one the code was requested for.
						IndexController.bindingMoblie(uid, phonenumber, login_pwd, code, handler, BINDING_MOBLIE);
												
					}else{
						Toast.makeText(this, "登录密码最少六位！", Toast.LENGTH_LONG).show();
					}

				}else{
					Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
				}
				
			}else{
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			}
			
		}else{
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Created on the main thread with no looper argument, so replies are handled there and may
	 * touch the views directly.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_CODE:
				String result_getmsm = msg.obj.toString();
				if (result_getmsm != null) {
					apiResult = JsonUtils.getApiResult(result_getmsm);
					// Any state other than 1 is treated as failure: the server's descr is shown
					// and the countdown is dropped so the button works again.
					if(apiResult.getState() != 1){
						Toast.makeText(BindingMobilePhoneActivity.this, apiResult.getDescr()+"!",Toast.LENGTH_LONG).show();
						if(count != null){
							count.cancel();
						}
						count = null;
						binding_text_yanzheng.setText("获取验证码");
					}
				}
				break;
			
			// The -1 message only hides the overlay; the countdown keeps running.
			case -1:
				Utils.initToast(BindingMobilePhoneActivity.this, "服务器异常！");
				fl_fragmen.setVisibility(View.GONE);
				break;
				
			case BINDING_MOBLIE:
				String result_binding = msg.obj.toString();
				if (result_binding != null) {
					apiResult = JsonUtils.getApiResult(result_binding);
					if(apiResult.getState() == 1){
						
						fl_fragmen.setVisibility(View.GONE);
						Utils.initToast(BindingMobilePhoneActivity.this, "绑定成功！");
						// Starts an asynchronous profile fetch whose reply is handled under
						// GETCODEUSERINFO, then closes the screen without waiting for it.
						getUserInfo();
						AppManager.getInstance().killActivity(BindingMobilePhoneActivity.this);
						
					}else{
						
						fl_fragmen.setVisibility(View.GONE);
						
						Toast.makeText(BindingMobilePhoneActivity.this, apiResult.getDescr()+"!",Toast.LENGTH_LONG).show();
						
						if(count != null){
							count.cancel();
						}
						
						count = null;					
						binding_text_yanzheng.setText("获取验证码");						
						// After a failed bind both the timer and the entered code are cleared, so
						// the user has to request a new code.
						binding_yanzheng_code.setText("");
					}
				
				}else{
					fl_fragmen.setVisibility(View.GONE);
					Toast.makeText(BindingMobilePhoneActivity.this, "服务器异常！",Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case GETCODEUSERINFO:
				String result_userinfo = msg.obj.toString();
				if(result_userinfo != null){			
					apiResult = JsonUtils.getApiResult(result_userinfo);
					if(apiResult.getState() == 1){
						// On success the descr field holds the user record, which is parsed again
						// into UserInfo.
						userInfo = JsonUtils.getUserInfo(apiResult.getDescr());
						if(userInfo != null && !userInfo.equals("")){
							// Writes the refreshed profile back through
							// IndexController.setUserInfo, the same store that dobinding and
							// getUserInfo read the uid from.
							IndexController.setUserInfo(BindingMobilePhoneActivity.this, userInfo);
						}	
					}
				}
				break;
			
			default:
				break;
			}
		}
	};
	
	private void initActionBar(){
		
		actionBar = getActionBar();
		
		SetActionBarController setActionBarController = new SetActionBarController();
		setActionBarController.setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("绑定手机");
		
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}
	
	private void getUserInfo() {
		if(NetworkUtil.isNetworkConnected(BindingMobilePhoneActivity.this)){
			// The profile is fetched only while a login is stored; with no network the user just
			// gets a toast.
			if(IndexController.isUserLogin(BindingMobilePhoneActivity.this)){
				int uid = IndexController.getUserInfo(BindingMobilePhoneActivity.this).getUid();
				IndexController.getUserinfo(uid, handler, GETCODEUSERINFO);
			}
		}else{
			Utils.initToast(BindingMobilePhoneActivity.this, "请检查您的网络连接");
		}
	}
		
	/**
	 * Message codes matched in handler's switch; they must stay distinct from each other and from
	 * -1.
	 */
	private static final int GET_CODE = 0;
	private static final int GETCODEUSERINFO = 2;
	private static final int BINDING_MOBLIE = 1;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.binding_text_yanzheng:
			dogetcode();
			break;
			
		case R.id.binding_btn:
			dobinding();
			break;
			
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}
}
