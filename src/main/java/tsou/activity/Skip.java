package tsou.activity;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import tsou.activity.common.ChannelListActivity;
import tsou.activity.fragment.MenuListActivity;
import tsou.bean.Channel;
import tsou.details.BlogDetailsActivity;
import tsou.details.CompanyDetailsActivity;
import tsou.details.DetailsActivity;

/**
 * Where a tap leads.
 */
public class Skip {

	/** a channel with sub-channels opens its menu, any other its list */
	public static void toMenu(Context context, Channel channel) {
		// A null son list and an empty one both count as having no sub-channels.
		boolean hasSon = channel.son != null && !channel.son.isEmpty();
		Intent intent = new Intent(context, hasSon ? MenuListActivity.class : ChannelListActivity.class);
		intent.putExtra("body", channel);
		context.startActivity(intent);
	}

	/** the details of an item that the screen holds */
	public static void toDetails(Context context, Serializable bean, String type) {
		// Any other type, null included, opens the generic DetailsActivity.
		Class<?> cls = "company".equals(type) ? CompanyDetailsActivity.class
				: "blog".equals(type) ? BlogDetailsActivity.class : DetailsActivity.class;
		Intent intent = new Intent(context, cls);
		intent.putExtra("data", bean);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/** the details of an item known by its id */
	public static void toDetails(Context context, String type, String id, String title) {
		// Always opens DetailsActivity, whatever the type, because the item is loaded by id rather
		// than passed.
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/** the page that an ad links to */
	public static void toLink(Context context, String title, String type, String id) {
		// Note the argument order: title comes before type and id here, unlike toDetails.
		toDetails(context, type, id, title);
	}
}
