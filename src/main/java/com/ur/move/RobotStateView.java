/*
 * Builds a form panel with a feature selection combobox and a read-only field showing the active
 * TCP name. The class is not itself a component; callers take the panel from getPanel. The item
 * and popup listeners are supplied by the caller and attached to the combobox. The other methods
 * forward to the combobox or the field.
 */
package com.ur.move;

import com.ur.move.resources.TextResource;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.swing.ViewContext;

import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RobotStateView {
    private final JPanel panel;
    private final GeomFeatureComboBox geomFeaturesComboBox;
    private final JTextField displayedTCPField;
    /**
     * A public, non-final name set on the combobox, so the component can be identified by name.
     */
    public static String GEOM_FEATURE_COMBOBOX_NAME = "RobotStateView.GeomFeatureComboBox";

    RobotStateView(ViewContext view,
                   MoveTabRobotModel robotModel,
                   FeaturesLookup featuresLookup,
                   ItemListener geomFeatureSelectionListener,
                   FeatureComboBoxPopupListener popupListener) {
        geomFeaturesComboBox = new GeomFeatureComboBox(robotModel, featuresLookup);
        geomFeaturesComboBox.setName(GEOM_FEATURE_COMBOBOX_NAME);
        geomFeaturesComboBox.addItemListener(geomFeatureSelectionListener);
        geomFeaturesComboBox.addPopupMenuListener(popupListener);
        displayedTCPField = new JTextField();
        // Not focusable and not editable, so the field only displays what setDisplayedTCP writes
        // into it.
        displayedTCPField.setFocusable(false);
        displayedTCPField.setEditable(false);
        TextResource text = view.getTextResource(TextResource.class);
        // Both labels are placed before end(), then the combobox and the field follow in the same
        // order. This pairs "Feature" with the combobox and "Active TCP" with the field.
        panel = view.createFormBuilder()
              .label(text.Feature())
              .label(text.ActiveTCP()).end()
              .component(geomFeaturesComboBox)
              .component(displayedTCPField).getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder());
    }

    void setDisplayedTCP(String name) {
        displayedTCPField.setText(name);
    }

    /**
     * Forwards to the combobox, which rebuilds its own feature list.
     */
    void updateFeatureComboboxWithCurrentInstallation() {
        geomFeaturesComboBox.updateFeatureComboboxWithCurrentInstallation();
    }

    ViewableGeomFeature getSelectedFeature() {
        return this.geomFeaturesComboBox.getSelectedFeature();
    }

    public JPanel getPanel() {
        return this.panel;
    }
}
