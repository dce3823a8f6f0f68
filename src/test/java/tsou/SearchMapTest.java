/*
 * Tests search and the company map. A hot keyword goes into the search box, the search opens
 * results whose tap shows details, and the server's keyword list then counts the search. The map
 * loads the companies near a set location as markers, narrows them by keyword, opens a marker's
 * pop-up and routes to it. markers finds the first ItemizedOverlay on the map, and tapFirst calls
 * its onTap by reflection as a tap would.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.activity.fragment.MapActivity;
import tsou.activity.fragment.MySearchActivity;
import tsou.activity.fragment.SearchActivity;
import tsou.bean.NewsBean;
import tsou.details.CompanyDetailsActivity;
import tsou.details.DetailsActivity;
import tsou.task.BaseTask;
import tsou.util.NetManager;
import tsou.view.MapPopView;

import dortanex.tsou.activity.R;

public class SearchMapTest extends ServerTest {

	@Test
	public void hotKeywordGoesIntoTheBoxAndSearchOpensResults() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(() -> ChannelTest.adapter(a).getCount() == 5);
		shadowOf((ListView) a.findViewById(android.R.id.list)).performItemClick(0);
		assertEquals("上海", text(a, R.id.search_ex));
		a.findViewById(R.id.search_tb).performClick();
		Intent search = started();
		assertEquals("上海", search.getStringExtra("key"));
		MySearchActivity results = start(MySearchActivity.class, search);
		waitFor(() -> ChannelTest.adapter(results).getCount() > 0);
		shadowOf((ListView) results.findViewById(android.R.id.list)).performItemClick(0);
		Intent details = started();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(((NewsBean) details.getSerializableExtra("data")).getTitle().contains("上海"));
		// After this search the keyword list shows 上海 with 26 clicks; the search that follows adds
		// 上海 & 外滩 with 1 click, so a key with spaces and & counts as one keyword.
		assertTrue(NetManager.getInstance().getData(BaseTask.SERVER + "SchKey_Cid?id=409&size=12&page=1")
				.contains("\"上海\",\"click\":\"26\""));
		start(MySearchActivity.class, new Intent(search).putExtra("key", "上海 & 外滩"));
		waitFor(() -> NetManager.getInstance().getData(BaseTask.SERVER + "SchKey_Cid?id=409&size=12&page=1")
				.contains("\"上海 & 外滩\",\"click\":\"1\""));
	}

	@SuppressWarnings("unchecked")
	static ItemizedOverlay<?> markers(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlay;
			}
		}
		// null when no marker overlay has been added yet.
		return null;
	}

	/** the map at the stand-in's position, with the companies around it loaded */
	static MapActivity nearby() throws Exception {
		// mLatitude is static, so it outlives each activity and is set back to 0 before every map
		// test.
		MapActivity.MapFragment.mLatitude = 0;
		// This location, 31.23 and 121.47, is what the route test later finds as the route's
		// start.
		LocationClient.setLocation(new BDLocation(31.23, 121.47, 50));
		MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.mMapView);
		// Six markers means the companies around that location have been drawn.
		waitFor(() -> markers(map).size() == 6);
		return a;
	}

	static void tapFirst(MapView map) throws Exception {
		// getDeclaredMethod finds onTap(int) only where the overlay's own class declares it, and
		// setAccessible lets it be called even if it is not public; index 0 acts as a tap on the
		// first marker.
		Method onTap = markers(map).getClass().getDeclaredMethod("onTap", int.class);
		onTap.setAccessible(true);
		onTap.invoke(markers(map), 0);
	}

	@Test
	public void mapShowsNearbyCompaniesSearchesAndOpensAMarker() throws Exception {
		MapActivity a = nearby();
		MapView map = (MapView) a.findViewById(R.id.mMapView);
		a.findViewById(R.id.search_tb).performClick();
		// An empty box only shows the search hint as a toast.
		assertEquals(a.getString(R.string.main_search_hint), toast());
		((android.widget.EditText) a.findViewById(R.id.search_ex)).setText("科技");
		a.findViewById(R.id.search_tb).performClick();
		waitFor(() -> markers(map).size() == 1);
		tapFirst(map);
		MapPopView pop = (MapPopView) a.findViewById(R.id.textName).getParent();
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("黄浦软件科技有限公司", text(a, R.id.textName));
		a.findViewById(R.id.btn_the_company).performClick();
		assertEquals(CompanyDetailsActivity.class.getName(), started().getComponent().getClassName());
		a.findViewById(R.id.btn_route).performClick();
		Intent route = started();
		assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
		// The route runs from the location set in nearby to the tapped company's coordinates.
		assertTrue(route.getDataString().contains("saddr=31.23,121.47&daddr=31.236745,121.456338"));
	}

	@Test
	public void routeWithoutGoogleMapsOffersTheDownload() throws Exception {
		MapActivity a = nearby();
		MapView map = (MapView) a.findViewById(R.id.mMapView);
		tapFirst(map);
		// checkActivities(true) makes starting an activity no app can handle fail, so the route
		// button falls back to its prompt; it is turned off again before the download is started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.btn_route).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The accepted prompt starts an intent whose type is the Android package archive type.
		assertEquals("application/vnd.android.package-archive", started().getType());
	}
}
