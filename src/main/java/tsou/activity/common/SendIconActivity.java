/*
 * Gives its subclasses a photo attachment. A tap opens a two-item dialog; the chosen camera or
 * gallery activity returns an image; a crop activity cuts it to a square. The result is shown on
 * mBtnFooterPicture and stored as text in mFooterPictureStr. Control leaves through
 * startActivityForResult and comes back into onActivityResult, where the request code picks the
 * next step. mCurrentCameraUri carries the camera's target from getCameraIntent to the camera
 * result, so both must reach the same activity instance.
 */
package tsou.activity.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import tsou.activity.BaseActivity;

import dortanex.tsou.activity.R;

public abstract class SendIconActivity extends BaseActivity {

	// 相机拍照时保存的Uri
	private Uri mCurrentCameraUri;

	/**
	 * 请求从图库选取照片的请求码
	 */
	private static final int REQUEST_CODE_MEDIA_GALLERY = 3021;
	/**
	 * 请求相机拍照的请求码
	 */
	private static final int REQUEST_CODE_MEDIA_CAMERA = 3023;
	/**
	 * 请求截取照片的请求码
	 */
	private static final int REQUEST_CODE_MEDIA_CROP = 3024;

	private static final int PHOTO_ASPECT_X = 1; // 截取框x轴比例
	private static final int PHOTO_ASPECT_Y = 1; // 截取框y轴比例
	private static final int PHOTO_OUTPUT_X = 300; // 截取的宽
	private static final int PHOTO_OUTPUT_Y = 300; // 截取的高

	/**
	 * Subclasses must assign this button in onCreate, because disposeGettedPhoto draws on it
	 * without a null check.
	 */
	protected ImageButton mBtnFooterPicture;

	/**
	 * Stays null until a crop succeeds; afterwards it holds the picture's PNG bytes as signed
	 * decimals joined by commas.
	 */
	protected String mFooterPictureStr;

	static Object obj = new Object();

	/**
	 * 处理点击图片事件
	 */
	public void doPickPhotoAction(View v) {
		// Wrapping the activity in the light theme makes the dialog and its list use that theme.
		final Context dialContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = getResources().getString(R.string.take_photo); // 拍照
		choices[1] = getResources().getString(R.string.pick_photo); // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(dialContext);
		builder.setTitle("照片");
		// No item is preselected (-1), and which is the index into choices, so 0 is the camera and
		// 1 is the gallery.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:
						final String status = Environment.getExternalStorageState();
						// The camera writes its picture to external storage, so the camera is not
						// launched unless that storage is mounted.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							doTakePhoto(); // 用户点击了从照相机获取
						} else {
							Toast.makeText(dialContext, "没有SD卡", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						doPickPhotoFromGallery(); // 从相册中去获取
						break;
					default:
						break;
				}
			}
		});
		builder.setNegativeButton(cancel, null);
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {
		try {
			// Launch camera to take photo
			final Intent intent = getCameraIntent();
			startActivityForResult(intent, REQUEST_CODE_MEDIA_CAMERA);
		} catch (final ActivityNotFoundException e) {
			showToast(R.string.photoPickerNotFoundText);
		}
	}

	/**
	 * 获取拍照的存照intent
	 * 
	 * @return Intent
	 */
	private Intent getCameraIntent() {
		final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		final ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "myapp");
		values.put(MediaStore.Images.Media.DESCRIPTION, "camera for myapp");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// A new MediaStore row is created before the camera starts and its URI is kept, because
		// the camera result is handled through this field rather than through the returned intent.
		mCurrentCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentCameraUri);
		return intent;
	}

	/**
	 * 从图库获取图片
	 */
	private void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getGalleryIntent();
			startActivityForResult(intent, REQUEST_CODE_MEDIA_GALLERY);
		} catch (final ActivityNotFoundException e) {
			showToast(R.string.photoPickerNotFoundText1);
		}
	}

	/**
	 * 获取图库请求的intent
	 * 
	 * @return Intent
	 */
	private static Intent getGalleryIntent() {
		// This picks from the external image store, where the user's photos and camera shots are.
		final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_MEDIA_GALLERY:
				if (resultCode == RESULT_OK && data != null) {
					// The gallery returns the chosen image's URI in the result intent, unlike the
					// camera, which wrote to mCurrentCameraUri.
					doCropPhoto(data.getData());
				}
				break;
			case REQUEST_CODE_MEDIA_CAMERA:
				if (resultCode == RESULT_OK) {
					doCropPhoto(mCurrentCameraUri);
				}
				break;

			case REQUEST_CODE_MEDIA_CROP:
				// 取出其中的Bitmap
				if (resultCode == RESULT_OK && data != null) {
					// Because return-data is set, the crop activity puts the cropped Bitmap in the
					// "data" extra; resizing bounds it to 300 by 300 even if the crop returned
					// something larger.
					Bitmap bm = data.getParcelableExtra("data");
					bm = resizeBitmap(bm, PHOTO_OUTPUT_X, PHOTO_OUTPUT_Y);
					disposeGettedPhoto(bm);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示图片并把PNG字节转成逗号分隔的字符串
	 */
	private void disposeGettedPhoto(Bitmap photo) {
		if (photo != null) {
			mBtnFooterPicture.setImageBitmap(photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] ba = baos.toByteArray();
			// Each byte takes one to four characters plus a comma, so three per byte is only an
			// initial capacity. For bytes {12, -5, 7} the loop builds "12,-5,7," and the trailing
			// comma is removed.
			StringBuilder sb = new StringBuilder(ba.length * 3);
			for (int i = 0; i < ba.length; i++) {
				sb.append(ba[i]).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			mFooterPictureStr = sb.toString();
		}
	}

	/**
	 * 剪切图片
	 */
	private void doCropPhoto(Uri uri) {
		try {
			// 打开剪切图片intent
			final Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, REQUEST_CODE_MEDIA_CROP);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取剪切图片的intent
	 */
	private static Intent getCropImageIntent(Uri photoUri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", PHOTO_ASPECT_X);
		intent.putExtra("aspectY", PHOTO_ASPECT_Y);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", PHOTO_OUTPUT_X);
		intent.putExtra("outputY", PHOTO_OUTPUT_Y);
		intent.putExtra("return-data", true);
		return intent;
	}

	protected void showToast(final int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	static Bitmap resizeBitmap(Bitmap bmp, int limitWidth, int limitHeight) {
		Bitmap bmpR;
		if (bmp == null) {
			bmpR = null;
		} else {
			final int bmpW = bmp.getWidth();
			final int bmpH = bmp.getHeight();
			// Scaling happens only when either side reaches its limit, and each axis is scaled on
			// its own, so the aspect ratio is not kept. For example, 600x400 with limits of
			// 300x300 gives scaleW 0.5 and scaleH 0.75, and the result is 300x300. At 300x200 the
			// width meets its limit but neither side exceeds it, so both scales stay 1 when
			// createBitmap is called.
			if (bmpW >= limitWidth || bmpH >= limitHeight) {
				float scaleW = 1;
				float scaleH = 1;
				if (bmpW > limitWidth) {
					scaleW = (float) limitWidth / bmpW;
				}
				if (bmpH > limitHeight) {
					scaleH = (float) limitHeight / bmpH;
				}
				final Matrix mt = new Matrix();
				mt.postScale(scaleW, scaleH);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmpW, bmpH, mt, true);
			}
			bmpR = bmp;
		}
		return bmpR;
	}

}
