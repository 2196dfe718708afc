// Stand-in for the host's J3DPanel: a J3DComponent that holds J3DButtons drawn over the 3D canvas.
package com.ur.polyscope.visualizer.j3dcomponents;

import java.util.ArrayList;
import java.util.List;

public abstract class J3DPanel implements J3DComponent {

    private final List<J3DButton> buttons = new ArrayList<J3DButton>();

    public void add(J3DButton button) {
        buttons.add(button);
    }
}
