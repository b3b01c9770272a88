/*
 * Fills bracketed placeholders such as [name] in a template with values looked up either in a Map
 * or through a subclass's get. Placeholders with no value are left in the text as written.
 */
package com.cyridor.devicetracker;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PlaceholderTemplate {
    /**
     * The lazy match keeps "[a] x [b]" as two keys, a and b; empty brackets "[]" never match.
     */
    static Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\[(.+?)\\]");

    /**
     * Uses this object's get as the lookup.
     */
    public String replaceAll(String body) {
        return fillTemplate(body, this);
    }

    public static String fillTemplate(String tmpl, Map<String, String> values) {
        final Matcher m = PLACEHOLDER_PATTERN.matcher(tmpl);
        final StringBuffer sb = new StringBuffer();

        while (m.find()) {
            final String key = m.group(1);
            final String value = values.get(key);
            // When the value is null nothing is appended here, so the placeholder text is copied
            // through by the next appendReplacement or appendTail.
            if (value != null) {
                // The empty replacement copies the text before the match and drops the
                // placeholder; appending the value directly keeps any $ or \ in it literal.
                m.appendReplacement(sb, "");
                sb.append(value);
            }
        }
        m.appendTail(sb);

        return sb.toString();
    }

    public static String fillTemplate(String tmpl, PlaceholderTemplate values) {
        final Matcher m = PLACEHOLDER_PATTERN.matcher(tmpl);
        final StringBuffer sb = new StringBuffer();

        while (m.find()) {
            final String key = m.group(1);
            final String value = values.get(key);
            if (value != null) {
                m.appendReplacement(sb, "");
                sb.append(value);
            }
        }
        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Returning null leaves that placeholder unchanged.
     */
    public abstract String get(String key);
}
