/*
 * Shows the login screen and restores the saved user name and password from a private preferences
 * file. The spinner choice picks one of three login servers by writing a static URL field in
 * LoginHttpUtils, and a 1-based state string into Info. Pressing login starts a request on a
 * background thread. The result comes back through the Handler field, which shows its text. When
 * what is 0 it stores the credentials, copies the user into UserIfoManager, persists that, and
 * finishes. Success, the "not now" button and the confirmed back dialog all finish with result
 * code 100.
 */
package com.caldetor.cloud.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.login.utils.LoginHttpUtils;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.interaction.cloud.R;

public class LoginActivity extends Activity
{


	String name, password;
	EditText edtpassword, edtname;
	Button logBT, notnowBT;
	TextView textmsg;
	ImageView delete_iv;
	CheckBox remberpassword_cb;
	Spinner clouds;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private String[] mStringArray;
	/**
	 * Every exit path that sets a result uses this same value 100: success, the "not now" button
	 * and the confirmed back dialog.
	 */
	private int AuthResult = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_cloud);
		// The preferences file holds three keys: username, password and position, which is the
		// spinner index.
		sp = getSharedPreferences("cloudslogininfo", MODE_PRIVATE);
		editor = sp.edit();
		init();
	}

	/**
	 * Input is discarded only when the inserted text is exactly one space: returning "" drops it,
	 * and returning null keeps it unchanged. Pasted text such as "a b" is not equal to " ", so it
	 * passes. setFilters replaces any filters the view already had.
	 */
	public void setEditTextInhibitInputSpace(EditText editText)
	{
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend)
			{
				if (source.equals(" "))
				{ 

					return "";
				}
				return null;
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}

	private void init()
	{ 

		edtpassword = (EditText) findViewById(R.id.cloud_password);
		edtname = (EditText) findViewById(R.id.cloud_name);
		logBT = (Button) findViewById(R.id.cloud_login);
		notnowBT = (Button) findViewById(R.id.cloud_notnow);

		textmsg = (TextView) findViewById(R.id.cloud_statemsg);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		remberpassword_cb = (CheckBox) findViewById(R.id.remberpassword_cb); 

		logBT.setOnClickListener(click);
		notnowBT.setOnClickListener(click); 

		setEditTextInhibitInputSpace(edtname);
		setEditTextInhibitInputSpace(edtpassword);
		delete_iv.setOnClickListener(click);

		name = sp.getString("username", "");
		password = sp.getString("password", ""); 

		// The checkbox state comes from whether a password was saved; no separate preference
		// stores it.
		if (TextUtils.isEmpty(password)) {
			remberpassword_cb.setChecked(false);
			delete_iv.setVisibility(View.INVISIBLE);
		} else {
			remberpassword_cb.setChecked(true);
			delete_iv.setVisibility(View.VISIBLE);
		}
		edtname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				System.out.println("输入过程中执行该方法文字变化");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				System.out.println("输入前确认执行该方法开始输入");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon follows the trimmed name: it is hidden when the name is blank and
				// shown otherwise.
				if (TextUtils.isEmpty(edtname.getText().toString().trim()))
				{ 
					delete_iv.setVisibility(View.INVISIBLE);
				}else
					{
						if (delete_iv.getVisibility()==View.INVISIBLE)
						{
							delete_iv.setVisibility(View.VISIBLE); 
						}	 
					}
			 
				 
			}
		});
		// The text is set after the watcher is attached, so afterTextChanged runs for the restored
		// name. For example, a saved name "abc" with no password hides the icon at 405, and then
		// this call shows it again.
		edtname.setText(name);
		edtpassword.setText(password);
		notnowBT.setVisibility(View.VISIBLE);
		 
	
		clouds = (Spinner) findViewById(R.id.clouds);
		String[] stringArray = getResources().getStringArray(R.array.clouds);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.my_spiner, stringArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		clouds.setAdapter(adapter);
		clouds.setSelection(sp.getInt("position", 0));


		clouds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (editor != null) {

					// Writes the chosen index back so that setSelection restores the same server
					// on the next launch.
					editor.putInt("position", clouds.getSelectedItemPosition());

					editor.commit();
				}
				Info info = Info.GetInstance();
				// The state is 1-based: position 0 gives "1" and position 2 gives "3".
				info.setState((position + 1)+"");
				// Index 0 selects the first server and 1 the second; any other index falls to the
				// third. The URL is static, so it applies to every LoginHttpUtils created after
				// this point.
				if (position==0) {
					LoginHttpUtils.URL_login="https://user.vendor.example/user/v1/login/userLoginHeader";	
				}else if (position==1) {
					LoginHttpUtils.URL_login="https://mg.cloud-one.example/user/v1/login/userLoginHeader";
				}else {
					LoginHttpUtils.URL_login="https://spoc.cloud-two.example/user/v1/login/userLoginHeader";	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				}
		});
	}

	View.OnClickListener click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// These fields are re-read on every click. The background thread and the handler use
			// them later, so they carry the values taken at this click.
			password = edtpassword.getText().toString().trim();
			name = edtname.getText().toString().trim();

			switch (v.getId())
			{
				// Clears both fields and the saved credentials but keeps the saved server
				// position.
				case R.id.delete_iv:
					
					  	edtname.setText("");
						edtpassword.setText(""); 
						editor.putString("username", "");
						editor.putString("password", "");
						editor.commit();
						
					break;
				case R.id.cloud_login:
					 
					if (TextUtils.isEmpty(name))
					{ 
						Toast.makeText(getApplicationContext(), "用户名不能为空，请输入用户名！", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(password))
					{ 

						Toast.makeText(getApplicationContext(), "密码不能为空，请输入密码！", Toast.LENGTH_SHORT).show();
					} else
					{ 

						// A new LoginHttpUtils is created for each attempt and given the handler.
						// The request runs off the main thread, and the status text is set as soon
						// as the thread starts.
						final LoginHttpUtils httputil = new LoginHttpUtils();
						httputil.setHandler(hand); 

						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{

								httputil.sendMsg(name, password);

							}
						});
						thread.start(); 

						textmsg.setText("正在验证用户信息...");
					}
					break;

				// This button closes the screen at once without the confirmation dialog that the
				// back key shows. It then falls through to default, which does nothing.
				case R.id.cloud_notnow:
					setResult(AuthResult);
					LoginActivity.this.finish();

				default:
					break;
			}

		}
	};

	/**
	 * The handler is created while the activity is being built, so it runs on the main thread.
	 * Every message must carry a non-null obj because its text is shown. Only what == 0 counts as
	 * success; any other value leaves the screen open for another try.
	 */
	Handler hand = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{

					textmsg.setText(msg.obj.toString());
				}
			});
			if (msg.what == 0)
			{

				editor.putString("username", name);
				// The password is kept only when the box is checked; otherwise it is cleared, so
				// the next launch shows an empty password and an unchecked box.
				if (remberpassword_cb.isChecked())
				{
					editor.putString("password", password);
				} else
				{
					editor.putString("password", "");
				}

				editor.commit();
				Info info = Info.GetInstance();

				// The stored user is read from Info after this call, so Info.getUser() must be set
				// by the successful login, or the next lines throw.
				Info.saveOAuth(LoginActivity.this); // 登陆成功，将帐号密码等信息存储

				UserIfoManager uim = UserIfoManager.GetInstance();

				String ucName = info.getUser().getUcName();
				String ucpassword = info.getUser().getPassWord();
				String studentnumber = info.getStudentnumber();
				// The current user is built from Info's user name, password and student number;
				// the first and third arguments are empty strings.
				uim.setCurrentUser(new UserInfo("", ucName, "", ucpassword,
						studentnumber));

				UserInfoUtil.saveObject(uim);
				setResult(AuthResult);
				LoginActivity.this.finish();
			}

		}
	};
	
	 /**
     * 确认是否暂不登录
     */
    public void poweroff(){
        // Confirming closes the screen with AuthResult, and cancelling only closes the dialog.
        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
        alertbBuilder .setTitle("提示？").setMessage("你确定暂不登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	setResult(AuthResult);
                    	LoginActivity.this.finish();
                        
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                                dialog.cancel();
                    }
                }).create();
        alertbBuilder.show();
    }
     
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean handled = true;
    	// A back key that is not a key-up opens the confirmation dialog, and true is returned so
    	// super never sees that event. Every other event goes through the normal dispatch.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
    		poweroff(); 
    	} else {
    		handled = super.dispatchKeyEvent(event);
    	}
    	return handled;
    }

}
