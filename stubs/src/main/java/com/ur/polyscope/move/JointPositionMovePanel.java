// Stand-in for the host's JointPositionMovePanel: the panel the host shows to jog the joints one by one (e.g. in its self-test); the plug-in supplies it.
package com.ur.polyscope.move;

import javax.swing.JPanel;

public abstract class JointPositionMovePanel extends JPanel {
}
