/*
 * Contract for handlers that each recognise one kind of Move tab enter object and show its target,
 * its shadow and an optional 3D component.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

/**
 * The strategy for different teach points.
 */
public interface MoveTabPointStrategy {

    boolean useStrategy(Object argument);
    
    void setPosition(Object argument, RobotState rs);
    
    void onEnter(Object argument, JointPaintStrategy jointStrategy, MoveTabPanel moveTab);

    void onExit();

    JointPositionVector getShadowJPV(Object argument);

    boolean hasVisualComponent();
    
    /**
     * The panel calls this only when hasVisualComponent returns true.
     */
    J3DComponent getComponent();
    
}
