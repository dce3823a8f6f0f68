/*
 * Lets the user post a blog entry with a title, content and an optional cropped picture from the
 * inherited photo picker. on_click_send checks both text fields and starts ReportBlogTask, which
 * posts them as a form and yields an Integer. onFinish receives that Integer through the Callback
 * interface. The isSend flag blocks repeated sends until a failure clears it.
 */
package tsou.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.activity.Manager;
import tsou.task.Callback;
import tsou.task.Task;
import tsou.util.NetManager;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

public class ReportBlogActivity extends SendIconActivity implements Callback<Integer> {

	private String id;
	private EditText titleEditText;
	private EditText contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportblog);
		id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setText(title);
		titleEditText = (EditText) findViewById(R.id.bbs_report_titleET);
		contentEditText = (EditText) findViewById(R.id.bbs_report_cotentET);
		// Must be assigned before a photo result comes back, since SendIconActivity draws the
		// cropped image onto it.
		mBtnFooterPicture = (ImageButton) findViewById(R.id.btnPicture);
	}

	private boolean isSend;

	public void on_click_send(View v) {
		String toast = null;
		if (StringHelper.isEmpty(titleEditText.getText().toString())) {
			toast = "标题不能为空";
		} else if (StringHelper.isEmpty(contentEditText.getText().toString())) {
			toast = "内容不能为空";
		} else if (!isSend) {
			isSend = true;
			// Parameter order is the index order read in doInBackground: 0 id, 1 title, 2 content,
			// 3 picture string, which is null when no photo was picked.
			new ReportBlogTask(this).execute(id, titleEditText.getText().toString(), contentEditText
					.getText().toString(), mFooterPictureStr);

		}
		if (toast != null) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}

	}

	class ReportBlogTask extends Task<String, Integer> {

		public ReportBlogTask(Callback<Integer> callback) {
			super(callback);
		}

		@Override
		protected Integer doInBackground(String... params) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("obj.chid", params[0]));
			p.add(new BasicNameValuePair("obj.title", params[1]));
			p.add(new BasicNameValuePair("obj.content", params[2]));
			// The user id is read from the Manager singleton on the background thread when the
			// request is built, not taken from the intent.
			p.add(new BasicNameValuePair("obj.uid", Manager.getInstance().getUserId()));
			p.add(new BasicNameValuePair("obj.cid", "409"));
			p.add(new BasicNameValuePair("obj.logo", params[3]));
			String url = "http://appserver.example/MobiSoft/Blog_Add";
			String text = NetManager.getInstance().postData(url, p);
			return StringHelper.toInteger(text, 0);
		}

	}

	@Override
	public void onFinish(Integer id) {
		// A zero or missing id means failure and re-enables sending; otherwise the caller gets
		// RESULT_OK and this screen closes.
		if (id == null || id == 0) {
			Toast.makeText(this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
			isSend = false;
		} else {
			Toast.makeText(this, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
