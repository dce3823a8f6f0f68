/*
 * Shows a map that follows the device position through the location client and marks nearby
 * companies loaded from the server. The fragment is at once the location listener, the search
 * click handler and the task callback. A location fix or a search starts QueryCompanyListTask,
 * whose list returns to onFinish and is drawn by MyItemOverlay. The static mLatitude and
 * mLongitude are shared by map touches, location fixes, queries and route links, and a zero
 * latitude means no position is known yet. Tapping a marker shows a MapPopView that calls back
 * into details or route.
 */
package tsou.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapView.LayoutParams;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import tsou.activity.Manager;
import tsou.activity.Skip;
import tsou.bean.CompanyBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.DownGoogleMapTask;
import tsou.util.StringHelper;
import tsou.view.MapPopView;

import dortanex.tsou.activity.R;

/**
 * 地图界面
 */
public class MapActivity extends MyFragmentActivity {

	@Override
	Fragment getFragment() {
		return new MapFragment();
	}

	public static class MapFragment extends Fragment implements OnClickListener,
			Callback<ArrayList<CompanyBean>>, BDLocationListener {
		// 地图基本方法
		MapView mMapView;
		MapController mMapController;
		/**
		 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is already
		 * set when initView registers the map listener.
		 */
		BMapManager mBMapManager;

		// 签到所在地经纬度
		public static double mLatitude, mLongitude;
		// ItemOverlay 构架地图Marke和pop
		MyItemOverlay mItemOverlay;
		// 搜索图标
		ImageView mBtnSearch;
		// 搜索框Editext
		private EditText mEtSearchWord;
		// 显示默认或者模糊的商家的dialog
		private ProgressDialog dialog;
		// 获取百度系统定位以及地址等的功能
		LocationClient mLocClient;
		// 显示当前所在位置的图标等
		MyLocationOverlay myLocationOverlay = null;
		// 当前位置经纬度以及百度定位方位等
		LocationData locData = new LocationData();
		// 点击map中的商家时候显示的窗体弹出层
		private MapPopView mapPopView;
		// 判断是否关闭
		boolean isClose = false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// 获取界面View
			View v = inflater.inflate(R.layout.fragment_map, container, false);
			// 初始化View
			initView(v);
			return v;
		}

		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// 地图
			mBMapManager = Manager.getBMapManager();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		/**
		 * 控件初始化
		 * 
		 * @param v
		 */
		private void initView(View v) {
			// 获取地图控件
			mMapView = (MapView) v.findViewById(R.id.mMapView);
			// 地图点击接口
			mMapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each touch turns the pixel into a map point and overwrites the shared
					// coordinates, so a search or route uses the touched spot until the next
					// location fix replaces it.
					int x = (int) (event.getX());
					int y = (int) (event.getY());
					Projection projection = mMapView.getProjection();
					// 当前GeoPoint
					GeoPoint pt = projection.fromPixels(x, y);
					// The SDK keeps degrees times one million as ints, so dividing by 1E6 gives
					// degrees; for example 31230416 becomes 31.230416.
					mLongitude = Double.valueOf(pt.getLongitudeE6() / 1E6);
					mLatitude = Double.valueOf(pt.getLatitudeE6() / 1E6);
					// Returning false leaves the event unconsumed, so the map still pans and
					// zooms.
					return false;
				}
			});
			mMapView.regMapViewListener(mBMapManager, null);
			// 搜索框
			mEtSearchWord = (EditText) v.findViewById(R.id.search_ex);
			// The listener reads mBtnSearch only when an action arrives, which is after the
			// assignment below has run.
			mEtSearchWord.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// Either the keyboard's search action or the release of Enter starts a search;
					// testing ACTION_UP keeps one key press from searching twice.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
									.getAction() == KeyEvent.ACTION_UP)) {
						// 搜索图标触发搜索功能
						mBtnSearch.performClick();
						handled = true;
					}
					return handled;
				}
			});
			// 搜索图标设置监听
			mBtnSearch = (ImageView) v.findViewById(R.id.search_tb);
			// Clicks go to this fragment's onClick, which the editor action above also triggers.
			mBtnSearch.setOnClickListener(this);
			// 获取地图控制
			mMapController = mMapView.getController();

			// 设置初始放大级别
			mMapView.getController().setZoom(10);

			// 设置地图是否响应点击事件
			mMapView.getController().enableClick(true);
			mMapView.setBuiltInZoomControls(true);
			// 清除地图所有覆盖物
			mMapView.getOverlays().clear();
			// 初始化定位
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(this);
			// 初始化我的位置
			myLocationOverlay = new MyLocationOverlay(mMapView);
			// The same LocationData object is later updated field by field in onReceiveLocation
			// and is also read by onFinish.
			myLocationOverlay.setData(locData);
			// The location overlay is added before the company overlay; onClick re-adds them in
			// the same order.
			mMapView.getOverlays().add(myLocationOverlay);
			// 初始化地图的商家标志
			mItemOverlay = new MyItemOverlay(getResources().getDrawable(
					R.drawable.mark3));
			mMapView.getOverlays().add(mItemOverlay);

			// 地图开始定位到当前位置
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Requests a fix every 5000 ms, in bd09ll coordinates that match the map, so
			// onReceiveLocation keeps being called while the client runs.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();

			// 判断签到所在地点
			boolean isLatIsNull = mLatitude == 0.0 ? true : false;
			// Because mLatitude is static, it can already be nonzero from an earlier instance or
			// touch; companies near that point are then loaded at once with an empty keyword,
			// without waiting for a fix.
			if (Manager.getInstance().isConnect() && !isLatIsNull) {
				// 先显示模糊或者默认商家
				onCreateDialog();
				// Parameters go in the order latitude, longitude, keyword, the order
				// doInBackground reads as params[0], params[1], params[2].
				new QueryCompanyListTask(this).execute(Double
						.toString(mLatitude), Double.toString(mLongitude), "");
			}
		}

		/**
		 * 搜索响应事件
		 */
		@Override
		public void onClick(View v) {
			// 清除地图上的商家标记
			if (mMapView.getOverlays() != null) {
				// Clearing and re-adding keeps both overlays attached once each, with the company
				// overlay drawn last.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(myLocationOverlay);
				mMapView.getOverlays().add(mItemOverlay);
			}
			// 得到搜索框值
			String sSearchWord = mEtSearchWord.getText().toString();
			if (StringHelper.isEmpty(sSearchWord)) {
				// 输入框为空
				Toast.makeText(getActivity(), R.string.main_search_hint,
						Toast.LENGTH_SHORT).show();
			} else if (Manager.getInstance().isConnect()) {
				// 有网络状态,显示模糊商家
				onCreateDialog();
				// The search is centred on the shared coordinates, whether they came from the last
				// fix or the last touch.
				new QueryCompanyListTask(this).execute(Double
						.toString(mLatitude), Double.toString(mLongitude),
						sSearchWord);

			} else {
				Toast
						.makeText(getActivity(), R.string.waiting_no_net,
								Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPause() {
			// While paused, onCreateDialog shows no progress dialog.
			isClose = true;
			mMapView.onPause();
			super.onPause();
		}

		@Override
		public void onResume() {
			isClose = false;
			mMapView.onResume();
			super.onResume();
		}

		@Override
		public void onDestroy() {
			// Location updates stop before the map view is destroyed, so no fix arrives for a
			// destroyed map.
			if (mLocClient != null) {
				mLocClient.stop();
			}
			if (mMapView != null) {
				mMapView.destroy();
			}
			Manager.destory();
			super.onDestroy();
		}

		/**
		 * 绑定任务结束商家和经纬度数据以绘制在地图上
		 */
		@Override
		public void onFinish(ArrayList<CompanyBean> t) {
			// The dialog is closed first, whatever the result.
			onfinishDialog();
			if (t != null && !t.isEmpty()) {
				mItemOverlay.flush(t);
			} else {
				// 当没有获取到商家的时候把地图定位到当前所在位置
				GeoPoint firstPoint = new GeoPoint(
						(int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6));
				mMapController.animateTo(firstPoint);
			}
		}

		/**
		 * 获取商家时候显示的dialog
		 */
		public void onCreateDialog() {
			// Each call puts a new dialog in the field, and onfinishDialog closes only the one
			// held there.
			if (!isClose) {
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getString(R.string.loading));
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
			}
		}

		/**
		 * 获取商家结束的时候dialog
		 */
		public void onfinishDialog() {
			// The null check covers a result that arrives when no dialog was created because the
			// fragment was paused.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		/**
		 * 接收当前所在位置
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();

				// 判断是否刚进入程序刷新商家
				boolean isLatIsNull = mLatitude == 0.0 ? true : false;
				// 经纬度为全局变量
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				// 有网络和经纬度刷新商家
				if (Manager.getInstance().isConnect() && isLatIsNull) {
					onCreateDialog();
					new QueryCompanyListTask(this).execute(Double
							.toString(mLatitude), Double.toString(mLongitude),
							"");
				}

			}
		}

		/**
		 * Required by BDLocationListener; POI results are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation location) {

		}

		/**
		 * 点击商家详细信息跳转到商家详细信息
		 * 
		 * @param data
		 */
		public void details(CompanyBean data) {
			Skip.toDetails(getActivity(), data, "company");
		}

		/**
		 * 点击商家导航时候,到Google地图模块再点导航的跳转
		 * 
		 * @param data
		 */
		public void route(CompanyBean data) {
			// 判断网络状态
			if (Manager.getInstance().isConnect()) {
				// 跳转Google地图模块
				double lat = Double.valueOf(data.getMaplat());
				// Company coordinates arrive as strings and are parsed here.
				double lng = Double.valueOf(data.getMaplng());
				try {
					// Builds a directions link from the shared coordinates to the company and
					// names the Maps app class, so startActivity throws when that app is missing
					// and the catch offers a download.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
									+ mLatitude
									+ ","
									+ mLongitude
									+ "&daddr="
									+ lat
									+ ","
									+ lng
									+ "&hl=zh"));
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
				}
				// 没有安装Google地图
				catch (Exception e) {
					AlertDialog.Builder b = new AlertDialog.Builder(
							getActivity())
							.setTitle("下载提示").setMessage("是否下载Google纵横");
					b.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The progress dialog stays up while the download task runs.
									onCreateDialog();
									// 安装谷歌
									new DownGoogleMapTask(new Callback<Boolean>() {

										@Override
										public void onFinish(Boolean obj) {
											onfinishDialog();
											// Only a true result opens the installer; null or
											// false just closes the dialog.
											if (obj != null && obj) {
												GoogleNewApk();
											}
										}

									}).execute();
								}
							}).setNeutralButton(getString(R.string.no), null)
							.show();
				}
			} else {
				Toast
						.makeText(getActivity(), R.string.waiting_no_net,
								Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 安装谷歌地图
		 */
		public void GoogleNewApk() {
			Intent intent = new Intent();
			// NEW_TASK lets the system installer run in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The package-archive MIME type routes the file, read from the root of external
			// storage, to the installer.
			intent.setDataAndType(Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "20120425170147_56585.apk")),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

		/**
		 * 商家地图类
		 */
		class MyItemOverlay extends ItemizedOverlay<OverlayItem> {
			/**
			 * Kept in the order in which flush adds the items, so the index passed to onTap
			 * selects the matching company.
			 */
			private ArrayList<CompanyBean> mCompanyBeans;

			public MyItemOverlay(Drawable marker) {
				super(marker, mMapView);
			}

			/**
			 * 商家在地图的绘制
			 * 
			 * @param dataList
			 */
			public void flush(ArrayList<CompanyBean> dataList) {
				// 清除商家
				try {
					// A failure in removeAll is ignored, so the new markers are still drawn.
					removeAll();
				} catch (Exception ex) {
				}
				// 商家存在状态
				if (dataList != null) {
					// 缓存商家信息
					mCompanyBeans = dataList;
					// 当前商家经纬度
					GeoPoint point = null;
					for (int i = 0; i < dataList.size(); i++) {
						// String coordinates are parsed and scaled by 1E6; for example "120.5"
						// becomes 120500000.
						point = new GeoPoint((int) (Double.valueOf(dataList
								.get(i).getMaplat()) * 1E6), (int) (Double
								.valueOf(dataList.get(i).getMaplng()) * 1E6));
						addItem(new OverlayItem(point, "", dataList.get(i)
								.getTitle()));
					}
					// After the loop point holds the last company; with an empty list it stays
					// null and the camera does not move.
					if (point != null) {
						// 定位到最后一个商家
						mMapController.animateTo(point);
					}
				}
				// The view is redrawn even when dataList is null.
				mMapView.refresh();
			}

			@Override
			protected boolean onTap(int id) {
				// 当前点击商家经纬度
				GeoPoint point = getItem(id).getPoint();
				// The popup is inflated once and reused for every later tap.
				if (mapPopView == null) {
					// 加载商家信息pop
					mapPopView = (MapPopView) LayoutInflater.from(
							getActivity()).inflate(R.layout.map_popview,
							mMapView, false);
					// Gives the popup a reference back so its buttons can call details and route.
					mapPopView.setMapFragment(MapFragment.this);
					mMapView.addView(mapPopView);
				}
				// 设置View
				mapPopView.setCompanyBean(mCompanyBeans.get(id));
				// Anchoring at BOTTOM_CENTER on the point places the popup above the tapped
				// marker.
				mMapView.updateViewLayout(mapPopView,
						new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, point,
								LayoutParams.BOTTOM_CENTER));
				mapPopView.setVisibility(View.VISIBLE);
				mMapController.animateTo(point);
				return super.onTap(id);
			}

			@Override
			public boolean onTap(GeoPoint pt, MapView mMapView) {
				// A tap on the map hides an open popup; returning false leaves the tap unconsumed.
				if (mapPopView != null) {
					// 隐藏商家信息
					mapPopView.setVisibility(View.INVISIBLE);
				}
				super.onTap(pt, mMapView);
				return false;
			}
		}

		/**
		 * 加载商家任务，联网获取到商家数据
		 */
		class QueryCompanyListTask extends
				BaseTask<ArrayList<CompanyBean>> {

			/**
			 * Sent as the km search radius.
			 */
			private static final String SEARCH_DISTANCE_DEFAULT = "10000";

			public QueryCompanyListTask(
					Callback<ArrayList<CompanyBean>> callback) {
				super(callback);
			}

			@Override
			protected ArrayList<CompanyBean> analysis(String text) {
				// The TypeToken keeps the CompanyBean element type, so Gson builds a list of beans
				// rather than untyped maps.
				return (ArrayList<CompanyBean>) stringToGson(text,
						new TypeToken<ArrayList<CompanyBean>>() {
						}.getType());
			}

			/**
			 * Joins the parts into a query string with latitude from params[0], longitude from
			 * params[1], the encoded keyword from params[2] and a page size of 12.
			 */
			@Override
			protected ArrayList<CompanyBean> doInBackground(String... params) {
				// 当前路由链接信息
				return getResult(
						"Company_MapCid?id=", "409",
						"&km=", SEARCH_DISTANCE_DEFAULT, // 搜索半径
						"&lng=", params[1],
						"&lat=", params[0],
						"&str=", encode(params[2]), // 关键字
						"&size=12");
			}
		}
	}
}
