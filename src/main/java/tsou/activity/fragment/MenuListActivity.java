/*
 * Shows a list of channels in a fragment hosted by MyFragmentActivity. If the fragment has
 * arguments, it takes the "body" Channel from them, titles the header with that channel, shows a
 * back button and lists that channel's son entries with no network call. If it has no arguments,
 * it starts GetChannels and fills the list later in onFinish. GetChannels returns the cached
 * channel string for id when one exists and starts a background re-request; otherwise it asks the
 * server, and analysis caches the raw reply only when it parses to a non-empty list.
 */
package tsou.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.adapter.MenuAdapter;
import tsou.bean.Channel;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.StringHelper;
import tsou.util.SystemManager;

import dortanex.tsou.activity.R;

public class MenuListActivity extends MyFragmentActivity {
    @Override
    Fragment getFragment() {
        Fragment fragment = new MenuListFragment();
        Bundle args = new Bundle();
        // The Serializable extra is passed through as is; initView casts it back to Channel, so
        // the launching intent must carry a Channel under "body".
        args.putSerializable("body", getIntent().getSerializableExtra("body"));
        fragment.setArguments(args);
        return fragment;
    }

    public static class MenuListFragment extends Fragment implements Callback<ArrayList<Channel>> {
        /**
         * id is both the value sent in Channel_List?id= and the key the raw reply is cached under,
         * so changing it also switches to a different cache entry; title is the header text used
         * only on the no-arguments path.
         */
        public static String id = "7982";
        public static String title = "分类";
        Channel body;
        View v;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            v = inflater.inflate(R.layout.fragment_menu_list, container, false);
            initView(v);
            return v;
        }

        private void initView(View v) {
            // With arguments, the son list of the passed channel is shown directly, and onFinish
            // is never triggered because no task is started.
            if (getArguments() != null) {
                body = (Channel) getArguments().getSerializable("body");
                TextView tv = (TextView) v.findViewById(R.id.header_title);
                tv.setText(body.getTitle());
                View back = v.findViewById(R.id.header_btn_back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                MenuAdapter adapter = new MenuAdapter(getActivity(), body.son);
                adapter.setListView(v.findViewById(android.R.id.list));
            } else {
                // This fragment is the task's callback, so the fetched list arrives in onFinish;
                // the header text is set right away and does not wait for the data.
                new GetChannels(this).execute();
                TextView tv = (TextView) v.findViewById(R.id.header_title);
                tv.setText(title);
            }
        }

        @Override
        public void onFinish(ArrayList<Channel> t) {
            // onFinish only fills the list once onCreateView has stored v; a null or empty result
            // leaves the list as it was.
            if (t != null && !t.isEmpty() && v != null) {
                MenuAdapter adapter = new MenuAdapter(getActivity(), t);
                adapter.setListView(v.findViewById(android.R.id.list));
            }
        }

        class GetChannels extends BaseTask<ArrayList<Channel>> {
            ArrayList<Channel> result;

            public GetChannels(Callback<ArrayList<Channel>> callback) {
                super(callback);
            }

            @Override
            protected ArrayList<Channel> analysis(String result) {
                // Only a list with at least one channel is saved, so a null or empty parse result
                // never replaces an existing cached string.
                ArrayList<Channel> list = stringToGson(result, new TypeToken<ArrayList<Channel>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    SystemManager.getInstance().saveChannelString(MenuListFragment.id, result);
                }
                return list;
            }

            @Override
            protected ArrayList<Channel> doInBackground(String... strs) {
                // Cache lookup comes first: a non-empty stored string is parsed and returned
                // without waiting for the network.
                String text = SystemManager.getInstance().getChannelString(MenuListFragment.id);
                if (StringHelper.isEmpty(text)) {
                    // With no usable cache, the list comes straight from the Channel_List request
                    // for id.
                    result = getResult("Channel_List?id=", MenuListFragment.id);
                } else {
                    // 先使用缓存数据，再在后台刷新缓存
                    result = stringToGson(text, new TypeToken<ArrayList<Channel>>() {
                    }.getType());
                    saveChannel();
                }
                return result;
            }

            /**
             * Repeats the same Channel_List request on a plain thread; the returned list is
             * discarded and does not reach onFinish.
             */
            protected void saveChannel() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getResult("Channel_List?id=", MenuListFragment.id);
                    }
                }).start();
            }
        }
    }
}
