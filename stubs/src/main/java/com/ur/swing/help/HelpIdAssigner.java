// Stand-in for the host's HelpIdAssigner: tags a component with its help page id.
package com.ur.swing.help;

import java.awt.Component;

import javax.swing.JComponent;

public class HelpIdAssigner {
    public void assignHelpId(final Component component, final String helpId) {
        if (component instanceof JComponent) {
            ((JComponent) component).putClientProperty("helpId", helpId);
        }
    }
}
