/*
 * Lets the user change the nickname. The trimmed input must be 3 to 12 characters long, and it is
 * sent with the stored uid through IndexController. The reply reaches handler under
 * CHANGE_NICKNAME. The fl_fragmen overlay is shown when the request goes out and hidden when any
 * reply arrives. State 1 closes the screen through AppManager; state -2 and any other state show a
 * message and leave the screen open for another try.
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

// 修改昵称
public class ChangeNicknameActivity extends Activity implements  OnClickListener{
	
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;
	private TextView title_mtext;
	
	/**
	 * Overlay that is visible only between sending the request and receiving its reply.
	 */
	private FrameLayout fl_fragmen;
	
	private ApiResult apiResult;
	private UserInfo userInfo;
	
	private EditText editText_nickname;
	private Button change_nickname_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_changenickname);
		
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
		
		// The screen removes itself from AppManager before the superclass teardown runs.
		AppManager.getInstance().killActivity(this);
		
		super.onDestroy();
	}
	
	private void initView(){
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		
		editText_nickname = (EditText) findViewById(R.id.editText_nickname);
		change_nickname_btn = (Button) findViewById(R.id.change_nickname_btn);
		change_nickname_btn.setOnClickListener(this);
	}
	
	private void dochangenickname(){
		String nickname = editText_nickname.getText().toString().trim();
		// The uid is read from stored user info before the network check, so a stored user record
		// must exist.
		int userID = IndexController.getUserInfo(ChangeNicknameActivity.this).getUid();
		
		if(NetworkUtil.isNetworkConnected(ChangeNicknameActivity.this)){
			
			// Emptiness is checked first so that a blank field gets its own message instead of the
			// length message.
			if(!nickname.isEmpty()){
				
				// Bounds are exclusive: "ab" (2) is rejected, "abc" (3) and a 12-character name
				// are accepted, 13 characters are rejected.
				if(nickname.length() > 2 && nickname.length() < 13){
					
					fl_fragmen.setVisibility(View.VISIBLE);
					
					IndexController.ChangeNickname(userID, nickname, handler, CHANGE_NICKNAME);
					
				}else{
					Utils.initToast(this, "昵称长度请控制在3-12个字符之间！");
				}
				
			}else{
				Utils.initToast(this, "昵称不能为空！");
			}
		}else{
			Utils.initToast(this, "请检查您的网络连接");
		}
	}
	
	/**
	 * Created on the main thread, so replies update the views directly.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case CHANGE_NICKNAME:
				String result = msg.obj.toString();
				if(result != null){
					apiResult = JsonUtils.getApiResult(result);
					// State 1 means the change succeeded; the success toast is shown and the
					// screen closes.
					if(apiResult.getState() == 1 ){

						Utils.initToast(ChangeNicknameActivity.this, "昵称修改成功！");
						AppManager.getInstance().killActivity(ChangeNicknameActivity.this);
						
					}else if(apiResult.getState() == -2){
						
						Utils.initToast(ChangeNicknameActivity.this, "昵称包含非法字符或为空！");
						
					}else{
						// For any state other than 1 and -2, the server's own descr text is shown.
						Toast.makeText(ChangeNicknameActivity.this, apiResult.getDescr(), Toast.LENGTH_LONG).show();
					}
				}
				// Runs for every CHANGE_NICKNAME reply whatever its state, so the overlay never
				// stays up after a reply.
				fl_fragmen.setVisibility(View.GONE);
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
		tv_actionbar_content.setText("修改昵称");
		
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}
	
	/**
	 * Only message code handled by handler; the request is tagged with it in dochangenickname.
	 */
	private static final int CHANGE_NICKNAME = 0;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
			
		case R.id.change_nickname_btn:
			dochangenickname();
			break;

		default:
			break;
		}
	}
}
