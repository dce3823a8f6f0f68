package tsou.util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.bean.Advertisement;
import tsou.bean.BlogBean;
import tsou.bean.CompanyBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.bean.ShowBean;

/**
 * The item types: titles[i] names type i on the server (Title_List, Title_Show) and getTypes(i)
 * is the type that its list parses into.
 */
public class ConfigManager {
	/**
	 * titles and types stay in step by index. titles[i] plus "_Show" names the item page.
	 */
	public static final String[] titles = { "News", "Company", "Product", "Show", "Blog", "Needs", "Adv" };

	private static final Type[] types = { new TypeToken<ArrayList<NewsBean>>() {}.getType(),
			new TypeToken<ArrayList<CompanyBean>>() {}.getType(), new TypeToken<ArrayList<ProductBean>>() {}.getType(),
			new TypeToken<ArrayList<ShowBean>>() {}.getType(), new TypeToken<ArrayList<BlogBean>>() {}.getType(),
			new TypeToken<ArrayList<NeedsBean>>() {}.getType(), new TypeToken<ArrayList<Advertisement>>() {}.getType() };

	/** the index of a type name such as "news" or "Adv"; an unknown type counts as news */
	public static int getIndex(String type) {
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equalsIgnoreCase(type)) {
				return i;
			}
		}
		// No match, null included, gives 0, so an unknown type reads as News.
		return 0;
	}

	public static Type getTypes(int index) {
		// index must be 0 to 6; getIndex always returns one in that range.
		return types[index];
	}
}
