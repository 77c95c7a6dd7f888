/*
 * Lower-cases with the English locale, so the result does not depend on the device locale.
 */
package unnamed;

import java.util.Locale;

public final class StringUtils {
	public static String toLowerCaseOrEmpty(String value) {
		return value != null ? value.toLowerCase(Locale.ENGLISH) : "";
	}
}
