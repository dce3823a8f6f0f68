package tsou.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP access to the server. Every call answers null when the server can't be reached or
 * refuses.
 */
public class NetManager {
	private static NetManager instance = new NetManager();

	public static NetManager getInstance() {
		return instance;
	}

	/** the text at url */
	public String getData(String url) {
		return toString(getBytes(url, null));
	}

	/** the picture at url, as the text the server sends for it */
	public String getPhoto(String url) {
		return getData(url);
	}

	/** posts params as a form and returns the answer */
	public String postData(String url, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair p : params) {
				if (p.getValue() != null) {
					// Pairs with a null value are left out. The rest are joined as name=value
					// pairs separated by "&".
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			return toString(getBytes(url, form.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * GET, or POST of a form when post is not null. Spaces and characters outside ASCII in url
	 * are sent percent-encoded as UTF-8.
	 */
	public byte[] getBytes(String url, byte[] post) {
		HttpURLConnection conn = null;
		try {
			StringBuilder safe = new StringBuilder();
			for (char c : url.toCharArray()) {
				// Only spaces, control characters and non-ASCII characters are encoded, so "%",
				// "&" and "?" pass unchanged and url must already be escaped. Example: "a b"
				// becomes "a%20b".
				safe.append(c > ' ' && c < 127 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8")
						.replace("+", "%20"));
			}
			conn = (HttpURLConnection) new URL(safe.toString()).openConnection();
			// Waits 10 s to connect and 20 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(post);
				out.close();
			}
			// Any status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The whole answer is read into memory, whatever its size.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String toString(byte[] bytes) {
		try {
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
