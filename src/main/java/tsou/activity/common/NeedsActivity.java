/*
 * Lets the user post a need with a title, content, phone, address and an optional cropped picture
 * from the inherited photo picker. on_click_send checks the four text fields and starts
 * PublishNeedsTask, which posts them as a form on a background thread and yields an Integer.
 * onFinish receives that Integer through the Callback interface and either re-enables sending or
 * closes the screen. The isSend flag, shared by the click handler and onFinish, keeps a second
 * request from starting while one is out.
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

public class NeedsActivity extends SendIconActivity implements Callback<Integer> {

	private EditText titleEditText;
	private EditText contentEditText;
	private EditText phone;
	private EditText address;
	private String chid;
	private String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needs);
		String title = getIntent().getStringExtra("title");
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setText(title);
		chid = getIntent().getStringExtra("id");
		typeId = getIntent().getStringExtra("typeid");
		// SendIconActivity draws the cropped picture on this button, so it has to be assigned
		// before any photo result arrives.
		mBtnFooterPicture = (ImageButton) findViewById(R.id.btnPicture);
		titleEditText = (EditText) findViewById(R.id.bbs_report_titleET);
		contentEditText = (EditText) findViewById(R.id.bbs_report_cotentET);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
	}

	/**
	 * True from the moment a request starts until onFinish reports failure; a click while it is
	 * true does nothing and shows no toast.
	 */
	private boolean isSend;

	public void on_click_send(View v) {
		String toast = null;
		// Fields are checked in the order phone, title, content, address, and only the first empty
		// one is reported.
		if (StringHelper.isEmpty(phone.getText().toString())) {
			toast = "电话不能为空";
		} else if (StringHelper.isEmpty(titleEditText.getText().toString())) {
			toast = "标题不能为空";
		} else if (StringHelper.isEmpty(contentEditText.getText().toString())) {
			toast = "内容不能为空";
		} else if (StringHelper.isEmpty(address.getText().toString())) {
			toast = "地址不能为空";
		} else if (!isSend) {
			isSend = true;
			// The argument order is the index order the task reads: 0 chid, 1 type, 2 title, 3
			// content, 4 phone, 5 address, 6 picture string, which is still null if no photo was
			// chosen.
			new PublishNeedsTask(this).execute(chid, typeId, titleEditText.getText().toString(), contentEditText
					.getText().toString(), phone
					.getText().toString(), address.getText().toString(), mFooterPictureStr);
		}
		if (toast != null) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}

	class PublishNeedsTask extends Task<String, Integer> {

		public PublishNeedsTask(Callback<Integer> callback) {
			super(callback);
		}

		@Override
		protected Integer doInBackground(String... params) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("obj.chid", params[0]));
			p.add(new BasicNameValuePair("obj.type", params[1]));
			p.add(new BasicNameValuePair("obj.title", params[2]));
			p.add(new BasicNameValuePair("obj.content", params[3]));
			p.add(new BasicNameValuePair("obj.tel", params[4]));
			p.add(new BasicNameValuePair("obj.uid", Manager.getInstance().getUserId()));
			p.add(new BasicNameValuePair("obj.cid", "409"));
			p.add(new BasicNameValuePair("obj.address", params[5]));
			p.add(new BasicNameValuePair("obj.logo", params[6]));
			String url = "http://appserver.example/MobiSoft/Needs_Add";
			String text = NetManager.getInstance().postData(url, p);
			return StringHelper.toInteger(text, 0);
		}

	}

	@Override
	public void onFinish(Integer id) {
		// A missing or zero id counts as failure and clears isSend so the user can try again; any
		// other id returns RESULT_OK to the caller and closes this screen.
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
