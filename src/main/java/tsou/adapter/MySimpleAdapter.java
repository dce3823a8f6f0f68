/*
 * Base adapter that inflates each row layout once and keeps a subclass-made holder in the view's
 * tag, so getView only rebinds data; subclasses supply the layout id and the holder.
 */
package tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import tsou.task.MyCloseable;

public abstract class MySimpleAdapter extends BaseAdapter implements MyCloseable {

	protected Context mContext;
	LayoutInflater mInflater;
	
	public MySimpleAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View bindView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(getResource(), parent, false);
			// The holder is made only for newly inflated rows; recycled rows keep the one already
			// in their tag.
			convertView.setTag(createViewHolder(convertView));
		}
		return convertView;
	}
	
	/**
	 * @return 返回该xml文件的id
	 */
	protected abstract int getResource(); 
	
	/**
	 * @param convertView 用于获取控件
	 * @return 返回ViewHolder，不一定必须是ViewHolder，只是用来当tag存储数据
	 */
	protected abstract Object createViewHolder(View convertView);

	@Override
	public void close() {
	}
}
