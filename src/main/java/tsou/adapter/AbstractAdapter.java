/*
 * Base for paged list adapters keyed by an id and a type string: getData runs a GetDataTask with
 * this adapter as its callback, and a row click passes the item and type to Skip.toDetails.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import tsou.activity.Skip;
import tsou.task.MyCloseable;

public abstract class AbstractAdapter<T extends Serializable> extends XListViewAdapter<T> {

	String id;
	String type;
	
	public AbstractAdapter(Context context, String id, String type) {
		super(context);
		this.id = id;
		this.type = type;
	}

	@Override
	protected void getData(int page) {
		closeable = (MyCloseable) new GetDataTask<T>(this, type).execute(id, String.valueOf(page));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here id is the clicked row's id, not the field, narrowed to an int index.
		Skip.toDetails(mContext, get((int) id) , type);
	}
}
