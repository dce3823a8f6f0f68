/*
 * Lists the signed-in user's comments page by page through MyListActivity. The nested adapter
 * fetches each page with GetMyCommentTask, which parses the JSON reply into MyCommentBean items.
 * It binds each item's title, content and regtime into a row and, on tap, opens the item's linked
 * target through Skip.toDetails.
 */
package tsou.activity.common;

import android.content.Context;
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

public class MyCommentActivity extends MyListActivity {

	@Override
	protected XListViewAdapter<?> getAdapter() {
		return new MyCommentAdapter(this);
	}

	@Override
	protected String getHeaderTitle() {
		return "我的评论";
	}

	class MyCommentAdapter extends XListViewAdapter<MyCommentBean> {

		public MyCommentAdapter(Context context) {
			super(context);
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// bindView supplies the row view; its tag must hold the HolderView built by
			// createViewHolder, or the cast below fails.
			convertView = this.bindView(convertView, parent);
			HolderView realHolder = (HolderView) convertView.getTag();

			MyCommentBean bean = this.get(position);
			realHolder.title.setText(bean.getTitle());
			realHolder.comments.setText(bean.getContent());
			realHolder.date.setText(bean.getRegtime());
			return convertView;
		}

		@Override
		protected int getResource() {
			return R.layout.mycomment_item;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			HolderView holder = new HolderView();
			holder.title = (TextView) convertView
					.findViewById(R.id.myComments_style_title);
			holder.comments = (TextView) convertView
					.findViewById(R.id.myComments_style_comments);
			holder.date = (TextView) convertView
					.findViewById(R.id.myComments_style_date);
			return holder;
		}

		/**
		 * Caches a row's text views so getView can fill them without repeated lookups.
		 */
		class HolderView {
			public TextView title;
			public TextView comments;
			public TextView date;
			public ImageView img;
		}

		@SuppressWarnings({ "static-access", "unchecked" })
		@Override
		protected void getData(int page) {
			// The adapter itself is the task's callback, and the running task is kept in
			// closeable. The page number is sent as text, so page 2 becomes "2".
			this.closeable = (MyCloseable) new GetMyCommentTask(this)
					.execute(String.valueOf(page));
		}

		class GetMyCommentTask extends
				BaseTask<ArrayList<MyCommentBean>> {

			public GetMyCommentTask(
					Callback<ArrayList<MyCommentBean>> callback) {
				super(callback);
			}

			@Override
			protected ArrayList<MyCommentBean> analysis(String string) {
				// The TypeToken keeps the element type for Gson, so the reply becomes a list of
				// MyCommentBean rather than untyped values.
				return (ArrayList<MyCommentBean>) stringToGson(string,
						new TypeToken<ArrayList<MyCommentBean>>() {
						}.getType());
			}

			protected ArrayList<MyCommentBean> doInBackground(
					String... params) {
				// Each request asks for 12 items of the given page for the current user id.
				return getResult("DisAll_Local?uid=", Manager
						.getInstance().getUserId(),"&cid=", "409", "&page=", params[0], "&size=",
						Integer.toString(12));
			}

		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, cast to int, is used as the index into the adapter's items to read the
			// type, link id and title.
			Skip.toDetails(mContext, get((int) id).getType(), get((int) id).getLinkid(), get((int) id).getTitle());
		}
	}

}
