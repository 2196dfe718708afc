/*
 * What the two teach strategies share: entering the Move tab shows the shadow joints as the
 * target of the joint indicators, where there are any, and offers OK and Cancel.
 */
package com.ur.move.internal.strategies;

import com.ur.monitor.model.JointPositionVector;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

abstract class TargetMoveTabStrategy implements MoveTabPointStrategy {

    @Override
    public void onEnter(Object argument, JointPaintStrategy jointStrategy, MoveTabPanel moveTab) {
        final JointPositionVector shadow = getShadowJPV(argument);
        if (shadow != null) {
            jointStrategy.setTargetPositions(shadow);
        } else {
            jointStrategy.hideTargetPositions();
        }
        moveTab.showOkCancelPanel();
    }

    @Override
    public void onExit() {
        // Nothing to do
    }

    @Override
    public boolean hasVisualComponent() {
        return false;
    }

    @Override
    public J3DComponent getComponent() {
        return null;
    }
}
