/*
 * Lets a signed-in user change their password. on_click_change_password checks that both fields
 * are filled, keeps the new password, and starts ChangePasswordTask with the old and new values.
 * onFinish then turns the server's integer reply into a field error, a failure toast or success;
 * on success the kept password is stored in Manager and the screen closes.
 */
package tsou.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tsou.activity.BaseActivity;
import tsou.activity.Manager;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

public class ChangePasswordActivity extends BaseActivity implements Callback<Integer>{
	EditText old_Password, new_Password;
	/**
	 * Copied from the field when the request starts, so onFinish stores the value that was
	 * actually sent even if the field is edited while the request runs.
	 */
	String newPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	private void initView() {
		old_Password = (EditText) findViewById(R.id.old_password);
		new_Password = (EditText) findViewById(R.id.new_password);
	}

	/**
	 * Reply codes: null gives a failure toast, 0 marks the old password as wrong, and -1 shows the
	 * promptPwState message on the old field. Any other number, such as 1, counts as success.
	 */
	public void onFinish(Integer t) {
		if(t == null){
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		}else if(t == 0){
			old_Password.requestFocus();
			old_Password.setFocusable(true);
			old_Password.setError(getString(R.string.old_password_error));
		}else if(t == -1){
			old_Password.setError(getString(R.string.promptPwState));
		}else{
			Toast.makeText(this, R.string.succeed, Toast.LENGTH_SHORT).show();
			Manager.getInstance().setPassWord(newPassword);
			this.finish();
		}
	}

	public void on_click_change_password(View v) {
		if (TextUtils.isEmpty(old_Password.getText().toString())) {
			old_Password.setError(getString(R.string.oldpromptPassword));
			old_Password.setFocusable(true);
			return;
		}
		if (TextUtils.isEmpty(new_Password.getText().toString())) {
			new_Password.setError(getString(R.string.promptPassword));
			new_Password.setFocusable(true);
			return;
		}
		newPassword = new_Password.getText().toString();
		setClose(new ChangePasswordTask(this).execute(old_Password.getText().toString(), newPassword));
	}
	class ChangePasswordTask extends BaseTask<Integer> {

		public ChangePasswordTask(Callback<Integer> callback) {
			super(callback);
		}

		/**
		 * 0 is passed as the fallback, so a reply that converts to it is shown as a wrong old
		 * password in onFinish.
		 */
		@Override
		protected Integer analysis(String string) {
			return StringHelper.toInteger(string, 0);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Both passwords pass through encode, while the user id from Manager is appended as it
			// is.
			return getResult("User_Pass?obj.password=", encode(params[0]), "&password=", encode(params[1]), "&uid=", Manager.getInstance().getUserId());
		}

	}
}
