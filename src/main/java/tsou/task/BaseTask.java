package tsou.task;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import tsou.util.NetManager;

/**
 * A task that reads one server answer: getResult joins its parts onto the server address,
 * fetches the text and hands it to analysis. No answer gives null.
 */
public abstract class BaseTask<T> extends Task<String, T> {
	public static final String SERVER = "http://appserver.example/MobiSoft/";

	public BaseTask(Callback<T> callback) {
		super(callback);
	}

	protected abstract T analysis(String text);

	protected T getResult(String... parts) {
		StringBuilder url = new StringBuilder(SERVER);
		for (String part : parts) {
			url.append(part);
		}
		String text = NetManager.getInstance().getData(url.toString());
		// A failed fetch gives null without calling analysis, so analysis is never handed null
		// from here.
		return text == null ? null : analysis(text);
	}

	public static <E> E stringToGson(String text, Type type) {
		try {
			return new Gson().fromJson(text, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
