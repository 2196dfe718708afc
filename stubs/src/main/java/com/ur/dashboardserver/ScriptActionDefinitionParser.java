// Stand-in for the host's ScriptActionDefinitionParser: matches a command line against a definition like "freedrivemode <arg>".
package com.ur.dashboardserver;

import java.util.ArrayList;
import java.util.List;

public class ScriptActionDefinitionParser {
    private final String[] definitionWords;

    public ScriptActionDefinitionParser(final String definition) {
        definitionWords = words(definition);
    }

    /** True when the input has one word per definition word and equals each fixed word. */
    public boolean isMatch(final String input) {
        final String[] inputWords = words(input);
        if (inputWords.length != definitionWords.length) {
            return false;
        }
        for (int i = 0; i < definitionWords.length; i++) {
            if (!isArgument(definitionWords[i]) && !definitionWords[i].equals(inputWords[i])) {
                return false;
            }
        }
        return true;
    }

    /** The text of the index-th argument of the input; IllegalArgumentException when it does not match. */
    public String getArgument(final int index, final String input) {
        if (!isMatch(input)) {
            throw new IllegalArgumentException("Input does not match the definition: " + input);
        }
        final String[] inputWords = words(input);
        final List<String> arguments = new ArrayList<>();
        for (int i = 0; i < definitionWords.length; i++) {
            if (isArgument(definitionWords[i])) {
                arguments.add(inputWords[i]);
            }
        }
        if (index < 0 || index >= arguments.size()) {
            throw new IllegalArgumentException("No argument " + index + " in: " + input);
        }
        return arguments.get(index);
    }

    private static boolean isArgument(final String word) {
        return word.startsWith("<") && word.endsWith(">");
    }

    private static String[] words(final String text) {
        final String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
