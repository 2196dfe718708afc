// Stand-in for the host's IHideousJTextTranslator: translates the texts of a panel; here it only turns the keys in titled borders into words ("Tool_Position" -> "Tool Position").
package com.ur.polyscope.viewfacade.lang;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class IHideousJTextTranslator {

    public void translateJText(final Component component) {
        if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder) {
            final TitledBorder border = (TitledBorder) ((JComponent) component).getBorder();
            if (border.getTitle() != null) {
                border.setTitle(border.getTitle().replace('_', ' '));
            }
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                translateJText(child);
            }
        }
    }
}
