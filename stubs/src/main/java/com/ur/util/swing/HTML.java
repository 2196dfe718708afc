// Stand-in for the host's HTML: wraps label texts in HTML tags.
package com.ur.util.swing;

public final class HTML {
    private HTML() {
    }

    public static String html(final String text) {
        return "<html>" + text + "</html>";
    }

    public static String h1(final String text) {
        return "<h1>" + text + "</h1>";
    }
}
