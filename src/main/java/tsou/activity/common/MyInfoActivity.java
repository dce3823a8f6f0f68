/*
 * Shows and edits the signed-in user's profile. On create, UserDetailsTask fetches the profile
 * JSON and the avatar as a Base64 string, and onFinish fills the nine text fields, the sex radio
 * buttons and the head image. The header's extra button switches the fields between read-only and
 * editable; in edit mode a tap on the head image starts a camera or gallery pick. That pick passes
 * through a 300 by 300 crop and is kept as Base64 PNG in bmpImg. Saving runs UpdataUserTask, which
 * uploads the avatar separately after a successful update; success returns the screen to read-only
 * and reloads the profile.
 */
package tsou.activity.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.activity.BaseActivity;
import tsou.activity.Manager;
import tsou.bean.UserInfoBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.NetManager;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

/**
 * 个人详细信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,Callback<Pair<String, UserInfoBean>> {

	/**
	 * Holds this activity for the toasts shown from click handlers.
	 */
	Context context;
	private EditText userName_e;
	private EditText userUnit_e;
	private EditText phone_e;
	private EditText email_e;
	private EditText address_e;
	private EditText zipCode_e;
	private EditText qq_e;
	private EditText microblog_e;
	private EditText explain_e;
	private RadioButton reg_man;
	private RadioButton reg_woman;
	private Button edit_btn;
	private View title_back_img;
	private ImageView image_head;
	/**
	 * Request codes that onActivityResult uses to tell crop, gallery and camera results apart;
	 * they only need to differ from each other.
	 */
	private static final int MEDIA_CROP_REQUEST_CODE = 203947;
	private static final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private static final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	/**
	 * MediaStore entry created before the camera starts; the camera writes the photo there, and
	 * the same Uri is later handed to the crop.
	 */
	private Uri imageFilePath;
	ProgressDialog delLoadingDialog = null;
	/**
	 * Base64 PNG of the last cropped avatar, null until a crop returns data; it is sent as the
	 * eleventh update parameter.
	 */
	private String bmpImg = null;
	String returnCode;
	/**
	 * isEdit flips at the end of every setViewVisibility call, so it holds the mode the next call
	 * switches to: true means the fields are read-only now and the next toggle enables them.
	 * isUpdateHead is true only while the fields are editable, and it gates the avatar picker.
	 */
	boolean isEdit = false,
			isUpdateHead = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		context = this;
		init();
		// Without a connection no load starts and the fields stay empty.
		if (Manager.getInstance().isConnect()) {
			setClose(new UserDetailsTask(this).execute());
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		title_back_img = this.findViewById(R.id.header_btn_back);
		title_back_img.setOnClickListener(this);
		TextView header_title = (TextView) this.findViewById(R.id.header_title);
		header_title.setText(getResources().getString(R.string.my_material));
		edit_btn = (Button) this.findViewById(R.id.header_btn_extra);
		edit_btn.setVisibility(View.VISIBLE);
		edit_btn.setText(R.string.user_compile);
		edit_btn.setOnClickListener(this);
		reg_man = (RadioButton) this.findViewById(R.id.reg_man);
		reg_woman = (RadioButton) this.findViewById(R.id.reg_woman);
		userName_e = (EditText) this.findViewById(R.id.userName_e);
		userName_e.setOnFocusChangeListener(this);
		userUnit_e = (EditText) this.findViewById(R.id.userUnit_e);
		userUnit_e.setOnFocusChangeListener(this);
		phone_e = (EditText) this.findViewById(R.id.phone_e);
		phone_e.setOnFocusChangeListener(this);
		email_e = (EditText) this.findViewById(R.id.email_e);
		email_e.setOnFocusChangeListener(this);
		address_e = (EditText) this.findViewById(R.id.address_e);
		address_e.setOnFocusChangeListener(this);
		zipCode_e = (EditText) this.findViewById(R.id.zipCode_e);
		zipCode_e.setOnFocusChangeListener(this);
		qq_e = (EditText) this.findViewById(R.id.qq_e);
		qq_e.setOnFocusChangeListener(this);
		microblog_e = (EditText) this.findViewById(R.id.microblog_e);
		microblog_e.setOnFocusChangeListener(this);
		explain_e = (EditText) this.findViewById(R.id.explain_e);
		explain_e.setOnFocusChangeListener(this);
		image_head = (ImageView) this.findViewById(R.id.image_head);
		image_head.setOnClickListener(this);
		// Runs while isEdit is false, so the screen starts read-only and isEdit ends up true.
		setViewVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			this.finish();
			break;
		case R.id.header_btn_extra:
			// With isEdit true the fields are read-only, so this tap enables them; with it false
			// they are editable, so this tap saves.
			if (isEdit) {
				setViewVisibility();
				edit_btn.setText(R.string.user_save);
			} else {
				if (Manager.getInstance().isConnect()) {
					startUpdataUserTask();
				} else {
					Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.image_head:
			if (isUpdateHead) {
				getSDcardImage();
			}
			break;
		}
	}


	/**
	 * The argument order must match the indexes read in UpdataUserTask.doInBackground: 0 name, 1
	 * postcode, 2 sex, 3 company, 4 phone, 5 email, 6 address, 7 qq, 8 web, 9 description, 10
	 * avatar.
	 */
	private void startUpdataUserTask() {
		new UpdataUserTask(new Callback<Integer>() 
		{
			@Override
			public void onFinish(Integer obj) {
				updateUserFinish(obj);
			}
		})
		.execute(userName_e.getText().toString(),
				zipCode_e.getText().toString(),
				reg_man.isChecked() ? getString(R.string.man) : getString(R.string.woman),
				userUnit_e.getText().toString(),
				phone_e.getText().toString(),
				email_e.getText().toString(),
				address_e.getText().toString(),
				qq_e.getText().toString(),
				microblog_e.getText().toString(),
				explain_e.getText().toString(),
				bmpImg);
	}

	protected void updateUserFinish(Integer obj) {
		// Only a reply of 1 counts as success. The switch to read-only happens before the reload,
		// so the refreshed values appear in disabled fields.
		if (obj != null && obj == 1) {
			setViewVisibility();
			new UserDetailsTask(this).execute();
		} else {
			Toast.makeText(this, R.string.update_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Applies the mode chosen by isEdit and then inverts the flag. Editable fields get the
	 * bg_bbs_head background and the save label; read-only fields lose their background and the
	 * button shows the edit label.
	 */
	private void setViewVisibility() {
		if (isEdit) {
			isUpdateHead = true;
			userName_e.setEnabled(true);
			userUnit_e.setEnabled(true);
			phone_e.setEnabled(true);
			email_e.setEnabled(true);
			address_e.setEnabled(true);
			zipCode_e.setEnabled(true);
			qq_e.setEnabled(true);
			microblog_e.setEnabled(true);
			explain_e.setEnabled(true);
			userName_e.setFocusable(true);
			userUnit_e.setFocusable(true);
			phone_e.setFocusable(true);
			email_e.setFocusable(true);
			address_e.setFocusable(true);
			zipCode_e.setFocusable(true);
			qq_e.setFocusable(true);
			microblog_e.setFocusable(true);
			explain_e.setFocusable(true);
			edit_btn.setText(R.string.user_save);
			userName_e.setBackgroundResource(R.drawable.bg_bbs_head);
			userUnit_e.setBackgroundResource(R.drawable.bg_bbs_head);
			phone_e.setBackgroundResource(R.drawable.bg_bbs_head);
			email_e.setBackgroundResource(R.drawable.bg_bbs_head);
			address_e.setBackgroundResource(R.drawable.bg_bbs_head);
			zipCode_e.setBackgroundResource(R.drawable.bg_bbs_head);
			qq_e.setBackgroundResource(R.drawable.bg_bbs_head);
			microblog_e.setBackgroundResource(R.drawable.bg_bbs_head);
			explain_e.setBackgroundResource(R.drawable.bg_bbs_head);
		} else {
			isUpdateHead = false;
			edit_btn.setText(R.string.user_compile);
			userName_e.setEnabled(false);
			userName_e.setBackgroundDrawable(null);
			userUnit_e.setEnabled(false);
			userUnit_e.setBackgroundDrawable(null);
			phone_e.setEnabled(false);
			phone_e.setBackgroundDrawable(null);
			email_e.setEnabled(false);
			email_e.setBackgroundDrawable(null);
			address_e.setEnabled(false);
			address_e.setBackgroundDrawable(null);
			zipCode_e.setEnabled(false);
			zipCode_e.setBackgroundDrawable(null);
			qq_e.setEnabled(false);
			qq_e.setBackgroundDrawable(null);
			microblog_e.setEnabled(false);
			microblog_e.setBackgroundDrawable(null);
			explain_e.setEnabled(false);
			explain_e.setBackgroundDrawable(null);
		}
		isEdit = isEdit ? false : true;
	}

	/**
	 * The switch has only a default branch, so every resId yields a new indeterminate, cancelable
	 * progress dialog whose message is that string resource.
	 */
	protected ProgressDialog onCreateDialogByResId(int resId) {
		switch (resId) {
		default:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getText(resId));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		}
	}

	private void getSDcardImage() {
		// Item 0 is the camera and item 1 the gallery, matching the which checks below.
		CharSequence[] items = { this.getString(R.string.camera),this.getString(R.string.gallery) };
		new AlertDialog.Builder(this).setTitle(R.string.uppic).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues(3);
					values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
					values.put(MediaStore.Images.Media.DESCRIPTION,
							"this is description");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					// Inserting the row first gives the camera a content Uri to write the photo
					// to, and that Uri is also kept for cropping.
					imageFilePath = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
					startActivityForResult(intent, MEDIA_CAMERA_REQUEST_CODE);
				} else if (which == 1) {
					Intent getImageFromGalleryIntent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(getImageFromGalleryIntent,
							MEDIA_IMAGE_REQUEST_CODE);
				}
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both start the crop, and the crop result carries the bitmap.
		// Only the camera branch checks RESULT_OK; the crop and gallery branches act whenever data
		// is non-null.
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				image_head.setImageBitmap(bitmap);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compressed as PNG at quality 100, then Base64 with DEFAULT flags, the same flags
				// onFinish uses to decode the fetched avatar.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bmpImg = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			if (data != null) {
				Uri imageUri = data.getData();
				Intent mainIntent = getCropImageIntent(imageUri);
				startActivityForResult(mainIntent, MEDIA_CROP_REQUEST_CODE);
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			Intent mainIntent = getCropImageIntent(imageFilePath);
			startActivityForResult(mainIntent, MEDIA_CROP_REQUEST_CODE);
		}
	}

	/**
	 * Asks a crop activity for a square 1:1 selection scaled to 300 by 300 pixels; return-data
	 * makes it send the bitmap back in the "data" extra that onActivityResult reads.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(photoUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Each of the nine fields drops its hint while focused and gets its hint resource back when
	 * focus leaves.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.userName_e:
			if (hasFocus) {
				userName_e.setHint("");
			} else {
				userName_e.setHint(R.string.hint_userName_e);
			}
			break;
		case R.id.userUnit_e:
			if (hasFocus) {
				userUnit_e.setHint("");
			} else {
				userUnit_e.setHint(R.string.hint_userUnit_e);
			}
			break;
		case R.id.phone_e:
			if (hasFocus) {
				phone_e.setHint("");
			} else {
				phone_e.setHint(R.string.hint_phone_e);
			}
			break;
		case R.id.email_e:
			if (hasFocus) {
				email_e.setHint("");
			} else {
				email_e.setHint(R.string.hint_email_e);
			}
			break;
		case R.id.address_e:
			if (hasFocus) {
				address_e.setHint("");
			} else {
				address_e.setHint(R.string.hint_address_e);
			}
			break;
		case R.id.zipCode_e:
			if (hasFocus) {
				zipCode_e.setHint("");
			} else {
				zipCode_e.setHint(R.string.hint_zipCode_e);
			}
			break;
		case R.id.qq_e:
			if (hasFocus) {
				qq_e.setHint("");
			} else {
				qq_e.setHint(R.string.hint_qq_e);
			}
			break;
		case R.id.microblog_e:
			if (hasFocus) {
				microblog_e.setHint("");
			} else {
				microblog_e.setHint(R.string.hint_microblog_e);
			}
			break;
		case R.id.explain_e:
			if (hasFocus) {
				explain_e.setHint("");
			} else {
				explain_e.setHint(R.string.hint_explain_e);
			}
			break;
		}

	}

	@Override
	public void onFinish(Pair<String, UserInfoBean> obj) {
		// A null pair, which UserDetailsTask returns when the profile does not parse, leaves every
		// field as it is.
		if(obj != null){
			userName_e.setText(obj.second.getRealname());
			zipCode_e.setText(obj.second.getPostcode());
			// Any sex value other than the man string selects the woman button.
			if (obj.second.getSex().equals(getString(R.string.man))) {
				reg_man.setChecked(true);
			} else {
				reg_woman.setChecked(true);
			}
			userUnit_e.setText(obj.second.getCompany());
			phone_e.setText(obj.second.getPhone());
			email_e.setText(obj.second.getEmail());
			address_e.setText(obj.second.getAddress());
			qq_e.setText(obj.second.getQq());
			microblog_e.setText(obj.second.getWeb());
			explain_e.setText(obj.second.getDes());
			// An empty avatar string skips decoding, and a decoding failure is swallowed so the
			// current image stays.
			if(!TextUtils.isEmpty(obj.first)){
				try {
					byte[] bytes = Base64.decode(obj.first, Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					image_head.setImageBitmap(bitmap);
				} catch (Exception e) {
				}
			}
		}
	}
	
	class UserDetailsTask extends BaseTask<Pair<String, UserInfoBean>>{

		public UserDetailsTask(Callback<Pair<String, UserInfoBean>> callback) {
			super(callback);
		}

		@SuppressLint("NewApi")
		@Override
		protected Pair<String, UserInfoBean> analysis(String string) {
			// The avatar is fetched only after the profile parses. The pair holds the avatar as
			// first and the profile as second, and a null profile gives a null pair.
			UserInfoBean user = (UserInfoBean)stringToGson(string, new TypeToken<UserInfoBean>() {}.getType());
			Pair<String, UserInfoBean> pair = null;
			if(user != null){
				String strUrl = "http://appserver.example/MobiSoft/User_Logo?id="
						+ Manager.getInstance().getUserId();
				String photoStr = NetManager.getInstance().getPhoto(strUrl);
				pair = Pair.create(photoStr, user);
			}
			return pair;
		}

		@Override
		protected Pair<String, UserInfoBean> doInBackground(String... params) {
			// Only the user id from Manager is sent; the reply is turned into the pair in
			// analysis.
			return getResult("User_Json?id=", Manager.getInstance().getUserId());
		}
		
	}

	class UpdataUserTask extends BaseTask<Integer>{
		/**
		 * Set from params[10] before the request so analysis can decide whether to upload an
		 * avatar.
		 */
		String photo;
		public UpdataUserTask(Callback<Integer> callback) {
			super(callback);
		}
		@Override
		protected Integer analysis(String string) {
			int result = StringHelper.toInteger(string, 0);
			// The avatar is posted under the key data only when the update returned 1 and an
			// avatar was picked. The method returns the update's code whatever the upload does.
			if (result == 1 && !TextUtils.isEmpty(photo)) {
				String strUrlHead = "http://appserver.example/MobiSoft/User_upLogo?id="
						+ Manager.getInstance().getUserId();
				List<NameValuePair> listHead = new ArrayList<NameValuePair>();
				listHead.add(new BasicNameValuePair("data", photo));
				NetManager.getInstance().postData(strUrlHead, listHead);
			}
			return result;
		}

		@Override
		protected Integer doInBackground(String... params) {
			photo = params[10];
			return getResult("User_Update?info.uid=", Manager.getInstance().getUserId(),
					"&info.realname=", encode(params[0]),
					"&info.postcode=", encode(params[1]),
					"&info.sex=", encode(params[2]),
					"&info.company=", encode(params[3]),
					"&info.phone=", encode(params[4]),
					"&info.email=", encode(params[5]),
					"&info.address=", encode(params[6]),
					"&info.qq=", encode(params[7]),
					"&info.web=", encode(params[8]),
					"&info.des=", encode(params[9]));
		}
	}

}
