// Stand-in for the host's Positional: marks a program element that holds a robot position.
package com.ur.polyscope.program.nodes.move;

public interface Positional {
}
