/*
 * Builds the home page: the header button opens FeedbackActivity, GetChannels fills the channel
 * grid through onFinish, and a GetDataTask loads the ads into the banner. v is a view field
 * inherited from MenuListFragment. The callbacks check it before use because they run after
 * loading ends.
 */
package tsou.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tsou.activity.common.FeedbackActivity;
import tsou.adapter.GetDataTask;
import tsou.adapter.LoadItemPicture;
import tsou.bean.Advertisement;
import tsou.bean.Channel;
import tsou.task.Callback;
import tsou.util.SystemManager;
import tsou.widget.AdvertisementView;

import dortanex.tsou.activity.R;

/**
 * Home: the ads banner and the channel icons, both kept in the cache; the header button opens
 * the feedback screen.
 */
public class HomeFragment extends MenuListActivity.MenuListFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_home, container, false);
		((TextView) v.findViewById(R.id.header_title)).setText(R.string.app_name);
		Button extra = (Button) v.findViewById(R.id.header_btn_extra);
		extra.setVisibility(View.VISIBLE);
		extra.setText("反馈");
		extra.setOnClickListener(this);
		new GetChannels(this).execute();
		new GetDataTask<Advertisement>(new Callback<ArrayList<Advertisement>>() {
			@Override
			public void onFinish(ArrayList<Advertisement> list) {
				// If the download gives no list, the ads that SystemManager kept are used instead.
				if (list == null) {
					list = SystemManager.getInstance().getAdvertisements("");
				}
				// The fallback list may also be null or empty, and v may already be gone, so the
				// banner is flushed only when a list and the view are both present.
				if (list != null && !list.isEmpty() && v != null) {
					((AdvertisementView) v.findViewById(R.id.adv)).flush(list, null);
				}
			}
		}, "adv") {
			@Override
			protected ArrayList<Advertisement> analysis(String text) {
				ArrayList<Advertisement> list = super.analysis(text);
				if (list != null && !list.isEmpty()) {
					// Only text that parsed into at least one ad is saved, so a failed or empty
					// answer never replaces what was kept before.
					SystemManager.getInstance().saveAdvString(text);
				}
				return list;
			}
		}.execute("409", "1");
		return v;
	}

	@Override
	public void onFinish(ArrayList<Channel> t) {
		// Empty or missing channels, or a view already gone, leave the grid untouched.
		if (t != null && !t.isEmpty() && v != null) {
			new LoadItemPicture(getActivity(), t).setListView(v.findViewById(R.id.gridView));
		}
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(getActivity(), FeedbackActivity.class));
	}
}
