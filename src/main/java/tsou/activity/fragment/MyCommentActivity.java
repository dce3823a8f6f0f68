/*
 * Shows the current user's comments in the shared MyListFragment screen. CommentFragment supplies
 * the header text and a MyCommentAdapter. The adapter's getData starts GetMyCommentTask for one
 * page, and the task requests DisAll_Local for the user id and parses the JSON reply into
 * MyCommentBean rows. Each row shows title, content and registration time, and a tap opens the
 * details of the item the comment links to.
 */
package tsou.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Manager;
import tsou.activity.Skip;
import tsou.adapter.XListViewAdapter;
import tsou.bean.MyCommentBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.MyCloseable;

import dortanex.tsou.activity.R;

/**
 * @note 我的评论
 */
public class MyCommentActivity extends MyFragmentActivity {

	@Override
	Fragment getFragment() {
        // An empty arguments bundle is still set, because MyListFragment shows the back button
        // only when arguments are non-null.
        Fragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static class CommentFragment extends MyListFragment {

        @Override
        protected String getHeaderTitle() {
            return "我的评论";
        }

        @Override
        protected XListViewAdapter<?> getAdapter() {
            return new MyCommentAdapter(getActivity());
        }

        //自定义 „ADAPTOR„ 对ListView进行赋值。
        class MyCommentAdapter extends XListViewAdapter<MyCommentBean> {
            public MyCommentAdapter(Context context) {
                super(context);
            }

            @Override
            protected int getResource() {
                return R.layout.mycomment_item;
            }

            @Override
            protected Object createViewHolder(View convertView) {
                // getView casts the row's tag back to HolderView, so the object built here must
                // stay of that type; img is not looked up here.
                HolderView holder = new HolderView();
                holder.title = (TextView) convertView.findViewById(R.id.myComments_style_title);
                holder.comments = (TextView) convertView.findViewById(R.id.myComments_style_comments);
                holder.date = (TextView) convertView.findViewById(R.id.myComments_style_date);
                return holder;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // bindView returns the row view to fill, and each text field is then set from the
                // bean at this position.
                convertView = bindView(convertView, parent);
                HolderView holder = (HolderView) convertView.getTag();
                MyCommentBean bean = get(position);

                holder.title.setText(bean.getTitle());
                holder.comments.setText(bean.getContent());
                holder.date.setText(bean.getRegtime());
                return convertView;
            }

            class HolderView {
                public ImageView img;
                public TextView title, comments, date;
            }

            //自定义异步线程 ,访问服务器，拿到服务器返回的数据。
            class GetMyCommentTask extends BaseTask<ArrayList<MyCommentBean>> {

                public GetMyCommentTask(Callback<ArrayList<MyCommentBean>> callback) {
                    super(callback);
                }

                @Override
                protected ArrayList<MyCommentBean> doInBackground(String... strings) {
                    // The query parts go in this order: uid from Manager, cid fixed at 409, the
                    // page from strings[0], and size 12; for page 2 they end "&page=", "2",
                    // "&size=", "12".
                    return getResult("DisAll_Local?uid=", Manager.getInstance().getUserId(), "&cid=", "409", "&page=", strings[0], "&size=", Integer.toString(12));
                }

                @Override
                protected ArrayList<MyCommentBean> analysis(String result) {
                    return stringToGson(result, new TypeToken<ArrayList<MyCommentBean>>() {
                    }.getType());

                }
            }
            //传入页码，执行任务，获取服务器返回的数据。
            @Override
            protected void getData(int page) {
                // The running task is kept in the inherited closeable field, and the adapter
                // itself is the callback that receives the parsed page.
                closeable = (MyCloseable) new GetMyCommentTask(this).execute(String.valueOf(page));
            }
            //当列表子内容被点击时触发。
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, indexes the adapter's data instead of position; type,
                // linkid and title of that entry choose and label the details page.
                int p = (int) id;
                Skip.toDetails(mContext, get(p).getType(), get(p).getLinkid(), get(p).getTitle());
            }
        }


    }
}
