// Stand-in for the host's ViewBehaviorHolder: holds the current ViewBehavior that the zoom controls set and the view reads.
package com.ur.polyscope.visualizer.canvasbehavior;

public interface ViewBehaviorHolder {

    ViewBehavior getViewBehavior();

    void setViewBehavior(ViewBehavior viewBehavior);
}
