// Stand-in for the host's ScriptWriter: collects script lines, indenting those inside a secondary program.
package com.ur.polyscope.scriptwriter;

public class ScriptWriter {
    private static final String INDENT = "  ";

    private final StringBuilder script = new StringBuilder();
    private int depth;

    /** Starts "sec name():"; the lines up to end() are indented inside it. */
    public void defineSecondary(final String name) {
        appendLine("sec " + name + "():");
        depth++;
    }

    /** Closes the innermost block with "end". */
    public void end() {
        if (depth > 0) {
            depth--;
        }
        appendLine("end");
    }

    public void appendLine(final String line) {
        for (int i = 0; i < depth; i++) {
            script.append(INDENT);
        }
        script.append(line).append('\n');
    }

    public String generateScript() {
        return script.toString();
    }
}
