/*
 * Builds a jog panel that rotates the tool about its X, Y and Z axes by keeping three prebuilt
 * sub-panels and showing exactly one of them at a time. After construction, init builds a labeled
 * panel whose icons start RotateToolWhilePressed for their direction and a disabled panel with
 * plain icons. It then lets the subclass fill toolPanel and adds either the labeled panel or
 * toolPanel, depending on showAxes. Later, update repeats that choice from the robot model's
 * current feature, while updateAndShowDisabledPanel swaps in the disabled panel. Subclasses decide
 * the arrangement only, through addLayout.
 */
package com.ur.move;

import com.ur.move.resources.LabelImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.swing.LabelUtils;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractRotateToolPanel extends JPanel {

    /**
     * Shared with every RotateToolWhilePressed handler and read again by showAxes on each update,
     * so the panel choice follows the model's current feature.
     */
    protected final MoveTabRobotModel robotModel;

    /**
     * Filled by the subclass in createPanel; shown instead of the labeled panel whenever showAxes
     * is false.
     */
    protected final JPanel toolPanel = new JPanel();

    private final JPanel labeledToolPanel = new JPanel();

    /**
     * Holds icons only, with no press handlers bound, so nothing shown while it is visible can
     * start a rotation.
     */
    private final JPanel disabledToolPanel = new JPanel();

    protected ControllerInterface controllerInterface;

    protected final TextResource textResource;

    /**
     * Component names given to the six labels by setLabelNames, so each direction can be found by
     * name.
     */
    public static final String RZ_MINUS = "ROTATE_Z_MINUS";
    public static final String RZ_PLUS = "ROTATE_Z_PLUS";
    public static final String RX_MINUS = "ROTATE_X_MINUS";
    public static final String RX_PLUS = "ROTATE_X_PLUS";
    public static final String RY_MINUS = "ROTATE_Y_MINUS";
    public static final String RY_PLUS = "ROTATE_Y_PLUS";

    AbstractRotateToolPanel(TextResource textResource, MoveTabRobotModel robotModel, ControllerInterface controllerInterface) {
        this.robotModel = robotModel;
        this.textResource = textResource;
        this.controllerInterface = controllerInterface;
    }

    /**
     * Must run once after construction and before update. Keeping it out of the constructor means
     * the abstract createPanel and addLayout run only after subclass constructors have finished.
     */
    void init() {
        createPanels();
        addPanel();
    }

    /**
     * All three panels exist before addPanel picks one, so update and the disabled view never find
     * an empty panel.
     */
    private void createPanels() {
        createLabeledPanel();
        createDisabledPanel();
        createPanel();
    }

    protected abstract void createPanel();

    private void createLabeledPanel() {
        // Each label gets a normal and a pressed icon plus a RotateToolWhilePressed for its
        // direction, all bound by LabelUtils.bindIconButton. The labels go to addLayout in its
        // parameter order: rz-, rz+, ry-, rx+, rx-, ry+.
        JLabel rzMinusLabel = createLabeledIcon(TCPDirection.RZMINUS, LabelImageResource.rzMinusBlueLabel(), LabelImageResource.rzMinusSelectedLabel());
        JLabel rzPlusLabel = createLabeledIcon(TCPDirection.RZPLUS, LabelImageResource.rzPlusBlueLabel(), LabelImageResource.rzPlusSelectedLabel());
        JLabel ryMinusLabel = createLabeledIcon(TCPDirection.RYMINUS, LabelImageResource.ryMinusGreenLabel(), LabelImageResource.ryMinusSelectedLabel());
        JLabel rxPlusLabel = createLabeledIcon(TCPDirection.RXPLUS, LabelImageResource.rxPlusRedLabel(), LabelImageResource.rxPlusSelectedLabel());
        JLabel rxMinusLabel = createLabeledIcon(TCPDirection.RXMINUS, LabelImageResource.rxMinusRedLabel(), LabelImageResource.rxMinusSelectedLabel());
        JLabel ryPlusLabel = createLabeledIcon(TCPDirection.RYPLUS, LabelImageResource.ryPlusGreenLabel(), LabelImageResource.ryPlusSelectedLabel());
        addLayout(labeledToolPanel, rzMinusLabel, rzPlusLabel, ryMinusLabel, rxPlusLabel, rxMinusLabel, ryPlusLabel);
    }

    private void createDisabledPanel() {
        // Shows the selected icons on bare labels, so this panel looks pressed-in and has no
        // action behind it.
        JLabel rzMinusDisabled = new JLabel();
        rzMinusDisabled.setIcon(LabelImageResource.rzMinusSelected());
        JLabel rzPlusDisabled = new JLabel();
        rzPlusDisabled.setIcon(LabelImageResource.rzPlusSelected());
        JLabel ryMinusDisabled = new JLabel();
        ryMinusDisabled.setIcon(LabelImageResource.ryMinusSelected());
        JLabel rxPlusDisabled = new JLabel();
        rxPlusDisabled.setIcon(LabelImageResource.rxPlusSelected());
        JLabel rxMinusDisabled = new JLabel();
        rxMinusDisabled.setIcon(LabelImageResource.rxMinusSelected());
        JLabel ryPlusDisabled = new JLabel();
        ryPlusDisabled.setIcon(LabelImageResource.ryPlusSelected());
        addLayout(disabledToolPanel, rzMinusDisabled, rzPlusDisabled, ryMinusDisabled, rxPlusDisabled, rxMinusDisabled, ryPlusDisabled);
    }

    /**
     * Subclasses place the six labels in the given panel; both callers pass them in this order, so
     * a subclass can rely on the position of each direction.
     */
    abstract void addLayout(JPanel panel, JLabel rzMinusLabel, JLabel rzPlusLabel, JLabel ryMinusLabel, JLabel rxPlusLabel,
                            JLabel rxMinusLabel, JLabel ryPlusLabel);

    private JLabel createLabeledIcon(final TCPDirection tcpDirection, Icon icon, Icon selectedIcon) {
        JLabel label = new JLabel();
        LabelUtils.bindIconButton(label, icon, selectedIcon, new RotateToolWhilePressed(robotModel, tcpDirection, controllerInterface));
        return label;
    }

    public void update() {
        updateAndShowPanelWithAxes();
    }


    /**
     * removeAll drops whichever sub-panel was shown before. revalidate and repaint are needed
     * because Swing does not lay out or redraw a displayed container by itself after its children
     * change.
     */
    private void updateAndShowPanelWithAxes() {
        removeAll();
        addPanel();
        revalidate();
        repaint();
    }


    /**
     * The disabled panel stays in place until update is called again.
     */
    public void updateAndShowDisabledPanel() {
        removeAll();
        addDisabledPanel();
        revalidate();
        repaint();
    }


    private void addPanel() {
        if (showAxes()) {
            addLabeledPanel();
        } else {
            addUnlabeledPanel();
        }
    }

    private void addLabeledPanel() {
        add(labeledToolPanel);
    }

    private void addUnlabeledPanel() {
        add(toolPanel);
    }

    private void addDisabledPanel() {
        add(disabledToolPanel);
    }

    protected boolean showAxes() {
        // With no joggable feature this is false, so toolPanel is shown; with a feature, its
        // show-axes flag decides.
        return robotModel.getJoggableGeomFeature() != null && robotModel.getJoggableGeomFeature().getShowAxes();
    }

    /**
     * Names are assigned by position, so the labels must come in addLayout's order: rz-, rz+, ry-,
     * rx+, rx-, ry+.
     */
    protected void setLabelNames(JLabel rzMinusLabel, JLabel rzPlusLabel, JLabel ryMinusLabel, JLabel rxPlusLabel, JLabel rxMinusLabel,
                                 JLabel ryPlusLabel) {
        rzMinusLabel.setName(RZ_MINUS);
        rzPlusLabel.setName(RZ_PLUS);
        rxMinusLabel.setName(RX_MINUS);
        rxPlusLabel.setName(RX_PLUS);
        ryMinusLabel.setName(RY_MINUS);
        ryPlusLabel.setName(RY_PLUS);
    }
}
