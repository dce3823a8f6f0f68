package tsou.util;

public class StringHelper {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The number in text, or def when there is none.
	 */
	public static int toInteger(String text, int def) {
		try {
			// Surrounding spaces are ignored. Null, blank or text outside the int range gives def.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
