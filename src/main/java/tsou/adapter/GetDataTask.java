/*
 * Background task that loads one page of list items for a configured type and parses the reply
 * into a typed list.
 */
package tsou.adapter;

import java.util.ArrayList;

import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.util.ConfigManager;

/**
 * 根据url获取数据，默认只能是id，page两个参数
 */
public class GetDataTask<T> extends BaseTask<ArrayList<T>> {

	int index;
	
	public GetDataTask(Callback<ArrayList<T>> callback, String type) {
		super(callback);
		index = ConfigManager.getIndex(type);
		System.out.println("index = " + index);
	}

	@Override
	protected ArrayList<T> doInBackground(String... params) {
		// Reads params as id then page, so callers must pass them in that order, as
		// AbstractAdapter does.
		return getResult(ConfigManager.titles[index], "_List?id="
				, params[0], "&size=12", "&page=", params[1]);
	}

	@Override
	protected ArrayList<T> analysis(String text) {
		return (ArrayList<T>) stringToGson(text, ConfigManager.getTypes(index));
	}
}
