/*
 * Implements a registration form inside a scroll view. A click validates the fields in a fixed
 * order, then starts RegisterTask with this view as its Callback. onFinish shows a message for the
 * Integer result; on success it passes the submitted name and password to finishListener.
 */
package tsou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

public class RegisterView extends ScrollView implements View.OnClickListener, Callback<Integer> {

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private EditText userNameReg;
	private EditText passWordReg;
	private EditText passWordAgain;
	private EditText phoneNum;
	private EditText userEmail;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		userNameReg = (EditText) findViewById(R.id.register_userName_edit);
		passWordReg = (EditText) findViewById(R.id.register_pw_edit);
		passWordAgain = (EditText) findViewById(R.id.register_pwAgain_edit);
		phoneNum = (EditText) findViewById(R.id.register_phoneNum_edit);
		userEmail = (EditText) findViewById(R.id.register_useremail_edit);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	private FinishListener finishListener;

	public interface FinishListener {
		public void finishRegister(String userName, String passWord);
	}

	/**
	 * A positive code means success and -1 an existing user. 0 and any other negative value count
	 * as failure; null means no network reply.
	 */
	@Override
	public void onFinish(Integer t) {
		if (t == null) {
			Toast.makeText(getContext(), R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		} else if (t > 0) {
			Toast.makeText(getContext(), "注册成功！", Toast.LENGTH_SHORT).show();
			// setFinishListener must be called before a registration can succeed, because this
			// call has no null check.
			finishListener.finishRegister(userName, passWord);
		} else if (t == -1) {
			Toast.makeText(getContext(), "该用户已存在！！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), "注册失败！", Toast.LENGTH_SHORT).show();
		}
	}

	String userName;
	String passWord;

	/**
	 * Checks run in order and stop at the first problem: user name, email, password, then the
	 * match with the confirmation. The phone number may be left empty.
	 */
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(userNameReg.getText().toString())) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			userNameReg.setError("用户名不能为空");
		} else if (TextUtils.isEmpty(userEmail.getText().toString())) {
			userEmail.requestFocus();
			userEmail.setFocusable(true);
			userEmail.setError("邮箱不能为空");
		} else if (TextUtils.isEmpty(passWordReg.getText().toString())) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			passWordReg.setError("密码不能为空");
		} else if (!passWordReg.getText().toString().equals(passWordAgain.getText().toString())) {
			passWordAgain.requestFocus();
			passWordAgain.setFocusable(true);
			passWordAgain.setError("密码不一致");
		} else {
			// Kept so a successful onFinish hands back exactly the submitted credentials.
			userName = userNameReg.getText().toString();
			passWord = passWordReg.getText().toString();

			new RegisterTask(this).execute(userName, passWord, phoneNum.getText().toString(), userEmail.getText().toString());

		}
	}

	class RegisterTask extends BaseTask<Integer> {

		public RegisterTask(Callback<Integer> callback) {
			super(callback);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Params arrive in the order user name, password, phone, email, matching the execute
			// call. The cid value is fixed at "409" and is not encoded.
			String[] stringUrl = { "User_Reg?obj.username=", encode(params[0]), "&obj.password=", encode(params[1]), "&obj.tel=", encode(params[2]), "&obj.email=", encode(params[3]),
					"&obj.cid=", "409" };
			return getResult(stringUrl);
		}

		@Override
		protected Integer analysis(String string) {
			return StringHelper.toInteger(string, 0);
		}
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

}
