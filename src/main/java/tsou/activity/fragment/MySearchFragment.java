/*
 * Shows news search results for the word stored in the "key" argument. getAdapter builds a
 * SearchNewsAdapter with that word. getData passes the word and a page number to SearchNewsTask,
 * which calls News_SchAll and parses NewsBean rows. Rows show the title and description, and a tap
 * passes the whole bean to the details screen as "news".
 */
package tsou.activity.fragment;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.adapter.XListViewAdapter;
import tsou.bean.NewsBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.MyCloseable;

import dortanex.tsou.activity.R;

public class MySearchFragment extends MyListFragment {

    @Override
    protected String getHeaderTitle() {
        return "搜索";
    }

    @Override
    protected XListViewAdapter<?> getAdapter() {
        // getArguments is read without a null check, so this fragment must be created with
        // arguments, as MySearchActivity does; the same non-null bundle also shows the back
        // button.
        return new SearchNewsAdapter(getActivity(), getArguments().getString("key"));
    }


    class SearchNewsAdapter extends XListViewAdapter<NewsBean> {
        String key;

        public SearchNewsAdapter(Context c, String key) {
            super(c);
            this.key = key;
        }

        @Override
        protected void getData(int page) {
            // The execute arguments are in order: strings[0] is the search word and strings[1] the
            // page, which doInBackground reads in that order.
            closeable = (MyCloseable) new SearchNewsTask(this).execute(key, String.valueOf(page));
        }

        @Override
        protected int getResource() {
            return R.layout.no_image_item;
        }

        @Override
        protected Object createViewHolder(View convertView) {
            TextView first = (TextView) convertView.findViewById(R.id.first);
            TextView second = (TextView) convertView.findViewById(R.id.second);
            // first holds the title view and second the description view, the order getView uses
            // when filling the row.
            return Pair.create(first, second);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = bindView(convertView, parent);
            Pair<TextView, TextView> holder = (Pair<TextView, TextView>) convertView.getTag();
            holder.first.setText(get(position).getTitle());
            holder.second.setText(get(position).getDes());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id selects the entry, and the bean itself, cast to Serializable, is handed
            // to the details screen instead of separate fields.
            Skip.toDetails(mContext, (Serializable) get((int) id), "news");
        }

        class SearchNewsTask extends BaseTask<ArrayList<NewsBean>> {

            public SearchNewsTask(Callback<ArrayList<NewsBean>> callback) {
                super(callback);
            }

            @Override
            protected ArrayList<NewsBean> doInBackground(String... strings) {
                // The search word is placed into the query URL-encoded, with 12 results per page.
                return getResult("News_SchAll?id=", "409", "&str=", encode(strings[0]), "&size=12", "&page=", strings[1]);
            }

            @Override
            protected ArrayList<NewsBean> analysis(String result) {
                // Parses the reply into news items for the callback adapter.
                return stringToGson(result, new TypeToken<ArrayList<NewsBean>>() {
                }.getType());
            }
        }
    }
}
