/*
 * Sends a feedback message. on_click_send checks phone, title and content in that order, shows a
 * toast for the first empty one, and otherwise starts FeedBackTask; onFinish reports the integer
 * reply. The isSend flag blocks a second request while one is running, and it is cleared only on
 * failure because success closes the screen.
 */
package tsou.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tsou.activity.BaseActivity;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

/**所有意见反馈
 */
public class FeedbackActivity extends BaseActivity implements Callback<Integer> {
	private EditText titleEditText;
	private EditText contentEditText;
	private EditText phone;
	/**
	 * True from the moment a request starts until a failed reply arrives; taps in between are
	 * ignored without a toast.
	 */
	private boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	@SuppressWarnings("static-access")
	protected void initView() {
		this.titleEditText = ((EditText) this.findViewById(R.id.bbs_report_titleET));
		this.contentEditText = ((EditText) this.findViewById(R.id.bbs_report_cotentET));
		this.phone = ((EditText) this.findViewById(R.id.phone));
	}

	@SuppressWarnings("static-access")
	public void on_click_send(View v) {
		String toast = null;
		if (StringHelper.isEmpty(phone.getText().toString())) {
			toast = "电话不能为空";
		} else if(StringHelper.isEmpty(titleEditText.getText().toString())){
			toast = "标题不能为空";
		}else if(StringHelper.isEmpty(contentEditText.getText().toString())){
			toast = "内容不能为空";
		}else{
			if(!isSend){
				isSend = true;
				setClose(new FeedBackTask(this).execute(this.phone.getText().toString(),this.titleEditText.getText().toString(), this.contentEditText
							.getText().toString()));
			}
		}
		if (toast != null) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish(Integer result) {
		// A null reply or 0, which is also the fallback given to toInteger in analysis, counts as
		// failure and lets the user send again.
		if (result == null || result == 0) {
			Toast.makeText(this, this.getString(R.string.fail),Toast.LENGTH_SHORT).show();
			isSend = false;
		} else{
			Toast.makeText(this, this.getString(R.string.succeed),Toast.LENGTH_SHORT).show();
			this.finish();
		}
				
	}
	
	class FeedBackTask extends BaseTask<Integer>{

		public FeedBackTask(Callback<Integer> callback) {
			super(callback);
		}
		@Override
		protected Integer analysis(String string) {
			return StringHelper.toInteger(string, 0);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The phone goes into the relation parameter without encode, while title and content
			// pass through encode.
			return getResult("Sug_Add?obj.cid=", "409", "&obj.relation=", params[0],
					"&obj.title=", encode(params[1]), "&obj.content=", encode(params[2]));
		}
	
	}
}
