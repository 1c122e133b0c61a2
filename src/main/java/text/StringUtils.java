package text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/** Text helpers for the search and the lists. */
public final class StringUtils {
    /**
     * Characters left out when search text is compared: white space, punctuation (quotes,
     * hyphens, the Hebrew geresh and gershayim) and Hebrew vowel points.
     */
    public static final Pattern NORMALIZE_PATTERN = Pattern.compile("[\\s\\p{Punct}\\u05F3\\u05F4\\u05BE\\u2010-\\u2015\\u2018-\\u201F\\u0591-\\u05C7]");

    public static String normalize(String text) {
        return NORMALIZE_PATTERN.matcher(text.toLowerCase(Locale.ROOT)).replaceAll("");
    }

    /**
     * Whether term contains the query, either as typed (case ignored) or with both sides
     * normalized. normalizedQuery is normalize(query).
     */
    public static boolean matchesQuery(String term, String query, String normalizedQuery) {
        if (term == null) {
            return false;
        }
        if (term.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
            return true;
        }
        return !normalizedQuery.isEmpty() && normalize(term).contains(normalizedQuery);
    }

    /** ", "-joined. */
    public static String join(ArrayList<String> items) {
        return TextUtils.join(", ", items);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
