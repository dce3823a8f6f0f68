/*
 * Implements a login form inside a scroll view. On inflate it binds the fields and prefills the
 * name and password saved in Manager. A click checks that both fields are non-empty, then starts
 * LoginTask with this view as its Callback. onFinish maps the Integer result to a message or to a
 * successful login, which is stored in Manager and SystemManager and reported to finishListener.
 */
package tsou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import tsou.activity.Manager;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.StringHelper;
import tsou.util.SystemManager;

import dortanex.tsou.activity.R;

public class LoginView extends ScrollView implements View.OnClickListener, Callback<Integer> {

	boolean isToCenter = false;
	private CheckBox savePassWord;

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	EditText userNameEdit;
	EditText passWordEdit;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		savePassWord = (CheckBox) findViewById(R.id.auto_save_password);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passWordEdit = (EditText) findViewById(R.id.pass_word);
		findViewById(R.id.userload_login).setOnClickListener(this);
		// The saved password is empty when the user last logged in without ticking the save box.
		flush(Manager.getInstance().getUserName(), Manager.getInstance().getPassWord());
	}

	public void flush(String userNameS, String passWordS) {
		userNameEdit.setText(userNameS);
		passWordEdit.setText(passWordS);
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
			userNameEdit.requestFocus();
			userNameEdit.setFocusable(true);
			userNameEdit.setError("用户名不能为空");
		} else if (TextUtils.isEmpty(passWordEdit.getText().toString())) {
			passWordEdit.requestFocus();
			passWordEdit.setFocusable(true);
			passWordEdit.setError("密码不能为空");
		} else {
			// Stored so onFinish saves exactly the values that were submitted, even if the fields
			// change meanwhile.
			this.userName = userNameEdit.getText().toString();
			this.passWord = passWordEdit.getText().toString();
			new LoginTask(this).execute(this.userName, this.passWord);
		}
	}

	String userName;
	String passWord;

	private FinishListener finishListener;

	public interface FinishListener {
		public void finishLogin();
	}

	@Override
	public void onFinish(Integer t) {
		// Result codes: null means no network reply, 0 a failed login and -1 a wrong password. Any
		// other value is taken as the user id.
		if (t == null) {
			Toast.makeText(getContext(), R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		} else if (t == 0) {
			Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
		} else if (t == -1) {
			passWordEdit.requestFocus();
			passWordEdit.setFocusable(true);
			Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
		} else {
			Manager.getInstance().setUserName(userName);
			// An unticked box saves an empty password, so the next flush leaves the password field
			// blank.
			Manager.getInstance().setPassWord(savePassWord.isChecked() ? passWord : "");
			Manager.getInstance().setUserId(t.toString());
			SystemManager.getInstance().setLogined(true);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passWordEdit.getWindowToken(), 0);
			// setFinishListener must be called before a login can succeed, because this call has
			// no null check.
			finishListener.finishLogin();
		}
	}

	class LoginTask extends BaseTask<Integer> {
		public LoginTask(Callback<Integer> callback) {
			super(callback);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] is the user name and params[1] the password, each passed through encode
			// before joining the query fragments.
			return getResult("User_Log?username=", encode(params[0]), "&password=", encode(params[1]));
		}

		@Override
		protected Integer analysis(String string) {
			// Turns the server reply into the code onFinish branches on, passing 0 as the second
			// argument.
			return StringHelper.toInteger(string, 0);
		}
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

}
