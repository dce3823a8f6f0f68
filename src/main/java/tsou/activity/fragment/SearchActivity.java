/*
 * Search entry screen with a text box, a search button and a paged list of GrabbleHoodBean
 * suggestions loaded from SchKey_Cid. Tapping a suggestion copies its text into the box. Pressing
 * search_tb opens MySearchActivity with the box's current text as "key". GrabbleHoodAdapter
 * receives the fragment's EditText in its constructor so it can write into the same box the button
 * reads.
 */
package tsou.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.adapter.XListViewAdapter;
import tsou.bean.GrabbleHoodBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.MyCloseable;
import tsou.widget.listview.XListView;

import dortanex.tsou.activity.R;

public class SearchActivity extends MyFragmentActivity {
    @Override
    Fragment getFragment() {
        Fragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // SearchFragment never reads its arguments; the empty bundle is set only for consistency
        // with the other hosts.
        fragment.setArguments(args);
        return fragment;
    }

    public static class SearchFragment extends Fragment implements View.OnClickListener {
        private EditText mSearchWord;
        GrabbleHoodAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_search, container, false);
            initView(v);
            return v;
        }

        private void initView(View v) {
            XListView xListView = (XListView) v.findViewById(android.R.id.list);
            mSearchWord = (EditText) v.findViewById(R.id.search_ex);
            // Passing the same EditText instance means a tapped suggestion ends up in the exact
            // field onClick reads.
            adapter = new GrabbleHoodAdapter(getActivity(), mSearchWord);
            adapter.setView(xListView);
            v.findViewById(R.id.search_tb).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only "key" is added, so MySearchActivity copies null for "type"; an empty box still
            // starts a search with an empty word.
            Intent intent = new Intent(getActivity(), MySearchActivity.class);
            intent.putExtra("key", mSearchWord.getText().toString());
            startActivity(intent);
        }

        class GrabbleHoodAdapter extends XListViewAdapter<GrabbleHoodBean> {
            private EditText mSearchWord;

            public GrabbleHoodAdapter(Context context, EditText mSearchWord) {
                super(context);
                this.mSearchWord = mSearchWord;
            }


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The row id, cast to int, indexes the suggestion, and its str replaces whatever
                // text the box held.
                int position = (int) id;
                mSearchWord.setText(get(position).getStr());
            }


            @Override
            protected int getResource() {
                return R.layout.grabble_hood_xml;
            }

            @Override
            protected Object createViewHolder(View convertView) {
                HolderView holder = new HolderView();
                holder.hood_num = (TextView) convertView.findViewById(R.id.hood_num);
                holder.hood_str = (TextView) convertView.findViewById(R.id.hood_str);
                holder.hood_click = (TextView) convertView.findViewById(R.id.hood_click);
                holder.hood_img = (ImageView) convertView.findViewById(R.id.hood_img);
                return holder;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = bindView(convertView, parent);
                HolderView holder = (HolderView) convertView.getTag();
                // hood_num shows the zero-based position, so the first row reads "0"; this method
                // reads mList directly while the other methods use get.
                holder.hood_num.setText(String.valueOf(position));
                holder.hood_str.setText(mList.get(position).getStr());
                holder.hood_click.setText(mList.get(position).getClick());
                // Positions 0, 1 and 2 get bg_1 and every later row gets bg_2, which sets the
                // first three suggestions apart.
                if (position < 3) {
                    holder.hood_img.setImageResource(R.drawable.bg_1);
                } else {
                    holder.hood_img.setImageResource(R.drawable.bg_2);
                }
                return convertView;
            }

            class HolderView {
                public TextView hood_num, hood_str, hood_click;
                public ImageView hood_img;
            }


            class GrabbleHoodTask extends BaseTask<ArrayList<GrabbleHoodBean>> {

                public GrabbleHoodTask(Callback<ArrayList<GrabbleHoodBean>> callback) {
                    super(callback);
                }

                @Override
                protected ArrayList<GrabbleHoodBean> analysis(String string) {
                    return stringToGson(string, new TypeToken<ArrayList<GrabbleHoodBean>>() {
                    }.getType());
                }

                @Override
                protected ArrayList<GrabbleHoodBean> doInBackground(String... strings) {
                    // Only id 409, size 12 and the page are sent, so the suggestions do not depend
                    // on what is typed in the box.
                    return getResult("SchKey_Cid?id=", "409", "&size=12", "&page=", strings[0]);
                }
            }
            //传入页码，执行任务，获取服务器返回的数据。
            @Override
            protected void getData(int page) {
                // The page is passed as its decimal string, which doInBackground reads as
                // strings[0].
                closeable = (MyCloseable) new GrabbleHoodTask(this).execute(Integer.toString(page));
            }
        }

    }
}
