// Stand-in for the host's AddToViewExtension: a component a plug-in adds to a view's extension point.
package com.ur.swing.extensible;

import javax.swing.JComponent;

public interface AddToViewExtension {
    JComponent create();
}
