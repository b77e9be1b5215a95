/*
 * Signs a user in or registers a new account on one screen that switches between the two modes. A
 * tap on the main button first checks the network. It then picks login() or register() by
 * comparing the button text with the mode titles, validates the fields, locks the form and starts
 * a LoginThread or RegistThread with the shared handler. The handler gets result codes on the main
 * thread. It either unlocks the form with a toast or opens MainActivity and finishes.
 */
package com.brinoto.jyou.watch.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.thread.netThread.LoginThread;
import com.brinoto.jyou.watch.thread.netThread.RegistThread;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener, MyActionBar.OnActionBarListener{
    /**
     * Indexed by mode: 0 is login and 1 is registration. The same numbers serve as loginType and
     * registType and as i%2, and the label set from this array is what onClick compares to choose
     * a mode.
     */
    private static final int[] titles = {R.string.login, R.string.regist};
    /**
     * Busy labels for the locked button while a request runs, indexed by the same mode number: 0
     * while logging in, 1 while registering.
     */
    private static final int[] titles1 = {R.string.verification, R.string.regist_user};
    private static final int[] titleViews = {R.drawable.my_state_create_icon, R.drawable.my_state_log_in_icon};
	private MyActionBar actionBar;
	private TextView mForgetText;
	private RelativeLayout mOverLogin; // 点击直接登录
	private Button loginBtn;
	private int loginType=0;
	private int registType = 1;
	public JYouApplication application;
	private EditText userNameEdit,emailEdit,passWordEdit,rePassWordEdit;
	private RelativeLayout emailLayout,rePasswordLayout;
	 /**
	  * Visibility of the email and repeat-password rows per mode: hidden for login (0), shown for
	  * registration (1).
	  */
	 private static final int[] visibles = {View.GONE,View.VISIBLE}; 
	private static final int[] editHit = {R.string.username_hit,R.string.username_regist_hit}; 
	String userNetId=null;
	String date=null;
	String oldUserNetId=null;

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the UI thread and can touch views. Codes 1 to 3 and 21 restore the form in registration
	 * mode. Codes 15 to 17 restore it in login mode. Codes 12 and 21 leave the screen.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				//网络访问没有成功
				setEditEnabledTrue(registType);
				Toast.makeText(getApplicationContext(), R.string.add_user_failure, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				//用户名验证失败
				setEditEnabledTrue(registType);
				Toast.makeText(getApplicationContext(), R.string.verify_username_fail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				//邮箱验证失败
				setEditEnabledTrue(registType);
				Toast.makeText(getApplicationContext(), R.string.verify_email_fail, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				//登录成功
				UtilView.showToast(getApplicationContext(), R.string.login_success);
				// Announces the user change before MainActivity is brought forward.
				// REORDER_TO_FRONT reuses a MainActivity already in the task rather than stacking
				// a new one, and finish() removes this screen.
				sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID"));
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				break;
			case 21:
				// Unlocks the form and puts back the registration label before leaving, though
				// finish() follows right after.
				setEditEnabledTrue(registType);
				Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mainIntent);
				UtilView.showToast(getApplicationContext(), R.string.add_user_success);
				finish();
				break;
			case 15:
				//未找到该邮箱
				UtilView.showToast(getApplicationContext(), R.string.find_not_email);
				setEditEnabledTrue(loginType);
				break;
			case 16:
				//未找到该用户名
				UtilView.showToast(getApplicationContext(), R.string.find_not_username);
				setEditEnabledTrue(loginType);
				break;
			case 17:
				UtilView.showToast(getApplicationContext(), R.string.password_error);
				setEditEnabledTrue(loginType);
				break;
			default:
				break;
			}
		};
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        application = (JYouApplication) getApplication();
         userNameEdit = (EditText) findViewById(R.id.login_name_edit);
        emailEdit = (EditText) findViewById(R.id.login_email_edit);
        passWordEdit = (EditText) findViewById(R.id.login_password_edit);
        rePassWordEdit = (EditText) findViewById(R.id.login_re_password_edit);
        mForgetText = (TextView) findViewById(R.id.forget_text);
        mForgetText.setOnClickListener(this);
        oldUserNetId = PreferenceManager.getUserNetId();
        
        mOverLogin = (RelativeLayout) findViewById(R.id.over_login);
        mOverLogin.setOnClickListener(this);
        
        emailLayout = (RelativeLayout) findViewById(R.id.email_layot);
        rePasswordLayout = (RelativeLayout) findViewById(R.id.re_password_layot);
        actionBar = (MyActionBar) findViewById(R.id.titlebar);
        actionBar.showBatterOrBackView(true);
		// The field i is still 0 here because its initializer runs at construction, so the screen
		// opens in login mode with titles[0] and titleViews[0].
		actionBar.setTitle(getResources().getString(titles[i]));
		actionBar.showCommitView(titleViews[i]);
		loginBtn = (Button) findViewById(R.id.long_btn);
		loginBtn.setOnClickListener(this);
		actionBar.setOnActionBarListener(this);
       
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Utils.startWatchService(this);
    }
    private int i = 0;
	@Override
	public void onActionBarCommitClicked() {
		// 在登录和注册之间切换
		i++;
		// i only grows, so i%2 alternates. The first tap gives i=1, which is registration with the
		// email and repeat-password rows shown. The second tap gives i=2, which returns to login
		// with the rows hidden.
		actionBar.setTitle(getResources().getString(titles[i%2]));
		actionBar.showCommitView(titleViews[i%2]);
		// The button text set here is what onClick later compares to decide between login() and
		// register().
		loginBtn.setText(getResources().getString(titles[i%2]));
		emailLayout.setVisibility(visibles[i%2]);
		rePasswordLayout.setVisibility(visibles[i%2]);
		
	}
	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.long_btn://登录或注册
			oldUserNetId = PreferenceManager.getUserNetId();
			//检查网络
			if(!NetConnection.isConnectionAvailable(getApplicationContext())){
				Toast.makeText(this, R.string.net_not_conn, Toast.LENGTH_SHORT).show();
				return ;
			}
			
				// The mode is read back from the trimmed button text and matched against the
				// localized titles. If the text matches neither, for example a busy label from
				// titles1, nothing starts.
				if (loginBtn.getText().toString().trim().equals(getApplicationContext().getResources().getString(titles[0]))) {
					
					login();
				}else if (loginBtn.getText().toString().trim().equals(getApplicationContext().getResources().getString(titles[1]))) {
					register();
				}

				break;
		default:
			break;
		}
		
		// These checks run after the switch on every click, so the forget link and the
		// direct-entry row are handled here rather than in the switch. The main button's id
		// matches neither check.
		if (v.getId()==R.id.forget_text) {
			Intent intent = new Intent(getApplicationContext(),ForgetActivity.class);
			startActivity(intent);
		}
		
		if (v.getId()==R.id.over_login) {
			// Skips sign-in and goes straight to MainActivity, reusing it if it is already in the
			// task.
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * Checks registration input in a fixed order and stops at the first failure with a toast.
	 * First all four fields must be non-empty, tested on raw text so spaces count. Then the
	 * trimmed username needs at least 3 characters and the trimmed password 6 to 15. The email
	 * must contain "@" and the two trimmed passwords must match. For example "ab" fails the name
	 * check and a 16-character password fails the length check.
	 */
	private void register() {
		
		//判断是否都有输入
	if (!userNameEdit.getText().toString().equals("")&&!passWordEdit.getText().toString().equals("")&&!emailEdit.getText().toString().equals("")&&!rePassWordEdit.getText().toString().equals("")) {
		// 判断用户名至少是三位
		if (userNameEdit.getText().toString().trim().length() < 3) {
			// 用户名长度不够
			Toast.makeText(getApplicationContext(), R.string.regist_name_error, Toast.LENGTH_SHORT).show();
		} else {
				// 同意密码长度在6位到15位
				if (passWordEdit.getText().toString().trim().length() < 6
						|| passWordEdit.getText().toString().trim().length() > 15) {
					Toast.makeText(getApplicationContext(), R.string.regist_password_error, Toast.LENGTH_SHORT).show();
				} else {
					if (!emailEdit.getText().toString().trim().contains("@")) {
						Toast.makeText(LoginActivity.this, R.string.update_user_info_email, Toast.LENGTH_SHORT).show();
						
					}else if(!passWordEdit.getText().toString().trim().equals(rePassWordEdit.getText().toString().trim())){
						Toast.makeText(LoginActivity.this, R.string.password_unlike, Toast.LENGTH_SHORT).show();

					}else{
					// 获取 用户ID和邮箱登录密码
					final String userNameByRegist = userNameEdit.getText().toString().trim();
					final String emailByRegist = emailEdit.getText().toString().trim();
					final String passwordByRegist = passWordEdit.getText().toString().trim();
					// 注册到友友服务器
					
					setEditEnabledFalse(registType);
					// Runs only after every check passed and the form was locked. The thread gets
					// the trimmed values, and its results come back as handler codes.
					RegistThread registThread = new RegistThread(LoginActivity.this, handler, userNameByRegist, passwordByRegist,
							emailByRegist);
					
					registThread.start();
					}
				}
		}
	} else {
		Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
	}
	}
	
	/**
	 * Starts a login only when both fields are non-empty, tested untrimmed, and the user_net_id
	 * preference equals the empty string. If an id is stored, it shows the re-login toast and
	 * sends nothing. The thread gets the application context and the trimmed name and password.
	 */
	private void login() {
		//判断是否都有输入
		if (!userNameEdit.getText().toString().equals("")&&!passWordEdit.getText().toString().equals("")) {
		final String userNameForLogin = userNameEdit.getText().toString().trim();
		final String passwordForLogin = passWordEdit.getText().toString().trim();

		// 已有登录用户时提示重新登录
		if("".equals(PreferenceManager.getString("user_net_id"))){
			setEditEnabledFalse(loginType);
			LoginThread loginThread = new LoginThread(getApplicationContext(), handler, userNameForLogin,
					passwordForLogin);
			loginThread.start();
		}else{
			UtilView.showToast(getApplicationContext(), R.string.re_login);
			
		}

	} else {
		Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
	}
}
	
	/**
	 * Locks every field and the main button while a request runs and shows titles1[type]. Since
	 * that label equals neither title, onClick would match no mode until the form is unlocked.
	 */
	private void setEditEnabledFalse(int type) {
		userNameEdit.setEnabled(false);
		emailEdit.setEnabled(false);
		passWordEdit.setEnabled(false);
		rePassWordEdit.setEnabled(false);
		loginBtn.setEnabled(false);
		loginBtn.setBackgroundColor(Color.GRAY);
		loginBtn.setText(titles1[type]);
	}
	
	/**
	 * Undoes setEditEnabledFalse and sets the label back to titles[type]. Passing registType
	 * restores the registration label and loginType the login label, which decides what the next
	 * tap of the button does.
	 */
	private void setEditEnabledTrue(int type) {
		userNameEdit.setEnabled(true);
		passWordEdit.setEnabled(true);
		emailEdit.setEnabled(true);
		rePassWordEdit.setEnabled(true);
		loginBtn.setEnabled(true);
		loginBtn.setBackgroundResource(R.drawable.btn_color_bg);
		loginBtn.setText(titles[type]);
	}

}
