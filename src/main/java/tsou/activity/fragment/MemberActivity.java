/*
 * Shows the member centre: a fixed five-row menu whose taps open the profile, comment, favorite or
 * password screens, or log the user out. getFragment always passes an argument bundle, so this
 * host shows the header's back button. The adapter's backgrounds and titles arrays and the
 * onItemClick switch are all indexed by the same row position, so the three must stay in step.
 */
package tsou.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import tsou.activity.common.ChangePasswordActivity;
import tsou.activity.common.MyCommentActivity;
import tsou.activity.common.MyInfoActivity;
import tsou.adapter.MySimpleAdapter;
import tsou.util.SystemManager;
import tsou.view.MyFragmentTabHost;

import dortanex.tsou.activity.R;

/**
 * 会员中心
 */
public class MemberActivity extends MyFragmentActivity {
	@Override
	Fragment getFragment() {
		Fragment fragment = new MemberCenterFragment();
		// An empty but non-null Bundle is all initView tests for before showing the back button.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	/**
	 * 会员中心碎片类
	 */
	public static class MemberCenterFragment extends Fragment implements
			OnItemClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_member_setting,
					container, false);
			initView(v);
			return v;
		}

		private void initView(View v) {

			ListView listView = (ListView) v.findViewById(android.R.id.list);
			listView.setAdapter(new MemberCenterAdapter(getActivity()));
			listView.setOnItemClickListener(this);

			((TextView) v.findViewById(R.id.header_title)).setText("会员中心");

			// Without arguments the back button keeps the visibility set in its layout and gets no
			// listener.
			if (getArguments() != null) {
				View back = v.findViewById(R.id.header_btn_back);
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int layoutId = 0;
			switch (position) {
			case 0:// 我的资料
				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				startActivity(intent);
				break;
			case 1:// 我的评论
				// If FragmentHelper gives 0 for the tag, the screen opens as its own activity;
				// otherwise the radio button with that id is checked, which switches tabs in the
				// host.
				layoutId = FragmentHelper.getIdForTag("f");
				if (layoutId == 0) {
					startActivity(new Intent(getActivity(), MyCommentActivity.class));
				} else {
					((RadioGroup) getActivity().findViewById(R.id.rg))
							.check(layoutId);
				}
				break;
			case 2:// 我的收藏
				layoutId = FragmentHelper.getIdForTag("f");
				if (layoutId == 0) {
					startActivity(new Intent(getActivity(),
							MyFavoriteActivity.class));
				} else {
					((RadioGroup) getActivity().findViewById(R.id.rg))
							.check(layoutId);
				}
				break;
			case 3:// 修改密码
				// Reuses the intent variable declared in case 0, which Java's switch scoping
				// allows.
				intent = new Intent(getActivity(),
						ChangePasswordActivity.class);
				startActivity(intent);
				break;
			case 4:// 注销
				// The login flag is cleared first, and then the host tab host is moved to the tab
				// tagged "c".
				SystemManager.getInstance().setLogined(false);
				FragmentHelper.toTag((MyFragmentTabHost) getActivity()
						.findViewById(android.R.id.tabhost), "c");
				break;
			}
		}

		class MemberCenterAdapter extends MySimpleAdapter {

			/**
			 * getCount uses this array's length, so titles must hold at least as many entries; the
			 * first and last rows use their own backgrounds.
			 */
			int[] backgrounds = new int[] { R.drawable.bg_moresq_a1,
					R.drawable.bg_moresq_a2, R.drawable.bg_moresq_a2,
					R.drawable.bg_moresq_a2, R.drawable.bg_moresq_a3 };

			String[] titles = new String[] { "我的资料", "我的评论", "我的收藏", "修改密码",
					"注销" };

			public MemberCenterAdapter(Context context) {
				super(context);
			}

			@Override
			public int getCount() {
				return backgrounds.length;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// getView reads the row tag as the TextView returned by createViewHolder.
				View view = bindView(convertView, parent);
				view.setBackgroundResource(backgrounds[position]);
				TextView viewHolder = (TextView) view.getTag();
				viewHolder.setText(titles[position]);
				return view;
			}

			@Override
			protected int getResource() {
				return R.layout.member_center_item;
			}

			@Override
			protected Object createViewHolder(View convertView) {
				// The holder is just the row's text view, which getView sets to the title.
				return convertView.findViewById(R.id.text);
			}
		}
	}
}
