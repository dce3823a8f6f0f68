/*
 * Lists the current user's favorites in the shared MyListFragment screen, built the same way as
 * the comments screen. FavoriteFragment supplies the header text and a MyFavoriteAdapter. Its
 * getData runs GetFavoritesTask for a page, and the task calls Fav_List and parses FavoriteBean
 * rows. Rows show the info title and registration time, and a tap opens details from the info
 * type, id and title.
 */
package tsou.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Manager;
import tsou.activity.Skip;
import tsou.adapter.XListViewAdapter;
import tsou.bean.FavoriteBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.MyCloseable;

import dortanex.tsou.activity.R;

/**
 * @note 我的收藏
 */
public class MyFavoriteActivity extends MyFragmentActivity {

	@Override
	Fragment getFragment() {
		Fragment fragment = new FavoriteFragment();
        // The empty bundle makes getArguments non-null, which is what turns on the back button in
        // MyListFragment.
        Bundle args = new Bundle();
        fragment.setArguments(args);
		return fragment;
	}

    public static class FavoriteFragment extends MyListFragment {

        @Override
        protected String getHeaderTitle() {
            return "我的收藏";
        }

        @Override
        protected XListViewAdapter<?> getAdapter() {
            return new MyFavoriteAdapter(getActivity());
        }

        //自定义 „ADAPTOR„ 对ListView进行赋值。
        class MyFavoriteAdapter extends XListViewAdapter<FavoriteBean> {
            public MyFavoriteAdapter(Context context) {
                super(context);
            }

            @Override
            protected int getResource() {
                return R.layout.favorite_item;
            }

            @Override
            protected Object createViewHolder(View convertView) {
                // The title view is looked up with the share library's R id, while the time uses
                // the app's R; both must exist in favorite_item.
                TextView mTitle = (TextView) convertView.findViewById(com.tsou.share.library.R.id.title);
                TextView mTime = (TextView) convertView.findViewById(R.id.time);
                // The Pair is the row holder: first is the title view and second the time view,
                // and getView relies on that order.
                return Pair.create(mTitle, mTime);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = bindView(convertView, parent);
                // An unchecked cast of the tag set from createViewHolder, so holder.first and
                // holder.second are the title and time views.
                Pair<TextView, TextView> holder = (Pair<TextView, TextView>) convertView.getTag();
                holder.first.setText(get(position).getInfotitle());
                holder.second.setText(get(position).getRegtime());
                return convertView;
            }
            //当列表子内容被点击时触发。
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in the other lists, the row id, not position, selects the entry whose info
                // type, id and title are passed to Skip.toDetails.
                int p = (int) id;
                Skip.toDetails(mContext, get(p).getInfotype(), get(p).getInfoid(), get(p).getInfotitle());
            }
            //自定义异步线程 ,访问服务器，拿到服务器返回的数据。
            class GetFavoritesTask extends BaseTask<ArrayList<FavoriteBean>> {

                public GetFavoritesTask(Callback<ArrayList<FavoriteBean>> callback) {
                    super(callback);

                }

                @Override
                protected ArrayList<FavoriteBean> doInBackground(String... strings) {
                    // Parts: user id as id, cid 409, a fixed "&size=12", then the page from
                    // strings[0], which getData fills with the page number.
                    return getResult("Fav_List?id=", Manager.getInstance().getUserId(), "&cid=", "409", "&size=12", "&page=", strings[0]);
                }

                @Override
                protected ArrayList<FavoriteBean> analysis(String result) {
                    return stringToGson(result, new TypeToken<ArrayList<FavoriteBean>>() {
                    }.getType());
                }
            }
            //传入页码，执行任务，获取服务器返回的数据。
            @Override
            protected void getData(int page) {
                // The adapter acts as the callback, and the task handle is kept in closeable.
                closeable = (MyCloseable) new GetFavoritesTask(this).execute(String.valueOf(page));
            }

        }

    }
}
