/*
 * Pages needs entries for an id and a numeric type into the text-only two-line row, title above
 * regtime. getData runs the inner GetNeedsTask with this adapter as callback, and a click passes
 * the entry to Skip.toDetails under the fixed type needs.
 */
package tsou.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.bean.NeedsBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.MyCloseable;

import dortanex.tsou.activity.R;

public class NeedsAdapter extends XListViewAdapter<NeedsBean> {

	String id;
	int typeId;
	
	public NeedsAdapter(Context context, String id, int type) {
		super(context);
		this.id = id;
		typeId = type;
	}

	@Override
	protected void getData(int page) {
		// Arguments go as id, type, page; GetNeedsTask reads params[0], [1] and [2] in that order.
		closeable = (MyCloseable) new GetNeedsTask(this).execute(id, String.valueOf(typeId),
				String.valueOf(page));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here id is the clicked row's id, not the field, narrowed to an index.
		Skip.toDetails(mContext, get((int) id) , "needs");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		Pair<TextView, TextView> holder = (Pair<TextView, TextView>)v.getTag();
		holder.first.setText(get(position).getTitle());
		holder.second.setText(get(position).getRegtime());
		
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.no_image_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		TextView first = (TextView) convertView.findViewById(R.id.first);
		TextView second = (TextView) convertView.findViewById(R.id.second);
		return Pair.create(first, second);
	}
	

	class GetNeedsTask extends BaseTask<ArrayList<NeedsBean>> {

		public GetNeedsTask(Callback<ArrayList<NeedsBean>> callback) {
			super(callback);
		}

		@Override
		protected ArrayList<NeedsBean> doInBackground(String... params) {
			// With id 5, type 2 and page 1 the pieces are Needs_List?id=, 5, &type=, 2, &size=12,
			// &page=, 1.
			return getResult("Needs_List?id=", params[0],
					"&type=", params[1], "&size=12", "&page=", params[2]);
		}

		@Override
		protected ArrayList<NeedsBean> analysis(String text) {
			// The TypeToken subclass keeps the element type NeedsBean for Gson, which a plain
			// ArrayList class would lose.
			return (ArrayList<NeedsBean>) stringToGson(text, new TypeToken<ArrayList<NeedsBean>>() {
			}.getType());
		}
	}
}
