/*
 * Builds a jog panel that moves the tool along X, Y and Z by keeping three prebuilt sub-panels and
 * showing one at a time. After construction, init builds a labeled panel whose icons start
 * TranslateToolWhilePressed and a disabled panel of plain icons. It then has the subclass fill
 * toolPanel and adds the labeled panel or toolPanel, depending on showAxes. Later, update repeats
 * that choice from the robot model, while updateAndShowDisabledPanel swaps in the disabled panel.
 * Subclasses decide only the arrangement, through addLayout, which also receives a blank seventh
 * label for spacing.
 */
package com.ur.move;

import com.ur.move.resources.LabelImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.swing.LabelUtils;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractTranslateToolPanel extends JPanel {

    /**
     * Passed to every TranslateToolWhilePressed handler and read by showAxes on each update.
     */
    protected final MoveTabRobotModel robotModel;
    protected final TextResource textResource;
    protected final ControllerInterface controllerInterface;

    /**
     * Package-private and filled by the subclass in createPanel; shown when showAxes is false.
     */
    final JPanel toolPanel = new JPanel();

    private final JPanel labeledToolPanel = new JPanel();

    /**
     * Icons only, with no press handlers, so nothing shown while it is visible can start a move.
     */
    private final JPanel disabledToolPanel = new JPanel();

    /**
     * Component names given to the six labels by setLabelNames, so each direction can be found by
     * name.
     */
    public static final String Z_MINUS = "TRANSLATE_Z_MINUS";
    public static final  String Z_PLUS = "TRANSLATE_Z_PLUS";
    public static final String X_MINUS = "TRANSLATE_X_MINUS";
    public static final String X_PLUS = "TRANSLATE_X_PLUS";
    public static final String Y_MINUS = "TRANSLATE_Y_MINUS";
    public static final String Y_PLUS = "TRANSLATE_Y_PLUS";

    AbstractTranslateToolPanel(TextResource textResource, MoveTabRobotModel robotModel, ControllerInterface controllerInterface) {
        this.robotModel = robotModel;
        this.textResource = textResource;
        this.controllerInterface = controllerInterface;
    }

    /**
     * Call once after construction and before update. Kept out of the constructor so that the
     * abstract createPanel and addLayout run only after subclass constructors have finished.
     */
    void init() {
        createPanels();
        addPanel();
    }

    private void createPanels() {
        createLabeledPanel();
        createDisabledPanel();
        createPanel();
    }

    protected abstract void createPanel();

    private void createLabeledPanel() {
        // Axis signs map to directions as follows: Z- is DOWN, Z+ is UP, X- is BACKWARD, X+ is
        // FORWARD, Y- is LEFT and Y+ is RIGHT. Each label is bound to a TranslateToolWhilePressed
        // for its direction.
        JLabel zMinusLabel = createLabeledIcon(TCPDirection.DOWN, LabelImageResource.zMinusBlueLabel(), LabelImageResource.zMinusSelectedLabel());
        JLabel zPlusLabel = createLabeledIcon(TCPDirection.UP, LabelImageResource.zPlusBlueLable(), LabelImageResource.zPlusSelectedLabel());
        JLabel xMinusLabel = createLabeledIcon(TCPDirection.BACKWARD, LabelImageResource.xMinusRedLabel(), LabelImageResource.xMinusSelectedLabel());
        JLabel xPlusLabel = createLabeledIcon(TCPDirection.FORWARD, LabelImageResource.xPlusRedLabel(), LabelImageResource.xPlusSelectedLabel());
        JLabel yMinusLabel = createLabeledIcon(TCPDirection.LEFT, LabelImageResource.yMinusGreenLabel(), LabelImageResource.yMinusSelectedLabel());
        JLabel yPlusLabel = createLabeledIcon(TCPDirection.RIGHT, LabelImageResource.yPlusGreenLabel(), LabelImageResource.yPlusSelectedLabel());
        // Carries no icon or handler; it gives addLayout an empty cell to place.
        JLabel blankLabel = new JLabel();
        addLayout(labeledToolPanel, zMinusLabel, zPlusLabel, xMinusLabel, xPlusLabel, yMinusLabel, yPlusLabel, blankLabel);
    }
    

    private JLabel createLabeledIcon(final TCPDirection tcpDirection, Icon icon, Icon selectedIcon) {
        JLabel label = new JLabel();
        LabelUtils.bindIconButton(label, icon, selectedIcon, new TranslateToolWhilePressed(robotModel, tcpDirection, controllerInterface));
        return label;
    }

    private void createDisabledPanel() {
        // Uses the selected icons on bare labels, so this panel looks pressed-in but has no action
        // behind it.
        JLabel zMinusLabel = new JLabel();
        zMinusLabel.setIcon(LabelImageResource.zMinusSelected());
        JLabel zPlusLabel = new JLabel();
        zPlusLabel.setIcon(LabelImageResource.zPlusSelected());
        JLabel xMinusLabel = new JLabel();
        xMinusLabel.setIcon(LabelImageResource.xMinusSelected());
        JLabel xPlusLabel = new JLabel();
        xPlusLabel.setIcon(LabelImageResource.xPlusSelected());
        JLabel yMinusLabel = new JLabel();
        yMinusLabel.setIcon(LabelImageResource.yMinusSelected());
        JLabel yPlusLabel = new JLabel();
        yPlusLabel.setIcon(LabelImageResource.yPlusSelected());
        JLabel blankLabel = new JLabel();
        addLayout(disabledToolPanel, zMinusLabel, zPlusLabel, xMinusLabel, xPlusLabel, yMinusLabel, yPlusLabel, blankLabel);
    }

    /**
     * Both callers pass the labels in this order, z-, z+, x-, x+, y-, y+, then the blank label, so
     * subclasses can rely on the position of each direction.
     */
    abstract void addLayout(JPanel panel, JLabel zMinusLabel, JLabel zPlusLabel, JLabel xMinusLabel, JLabel xPlusLabel,
                            JLabel yMinusLabel, JLabel yPlusLabel, JLabel blankLabel);

    protected boolean showAxes() {
        // A missing joggable feature yields false, so toolPanel is shown; otherwise the feature's
        // show-axes flag decides.
        return robotModel.getJoggableGeomFeature() != null && robotModel.getJoggableGeomFeature().getShowAxes();
    }


    public void update() {
        updateAndShowPanelWithAxes();
    }


    /**
     * removeAll drops the previous sub-panel. Swing needs revalidate and repaint to lay out and
     * redraw a displayed container after its children change.
     */
    private void updateAndShowPanelWithAxes() {
        removeAll();
        addPanel();
        revalidate();
        repaint();
    }


    /**
     * The disabled panel stays until update is called again.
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

    /**
     * Names are assigned by position, so callers must pass the labels in addLayout's order.
     */
    protected void setLabelNames(JLabel zMinusLabel, JLabel zPlusLabel, JLabel xMinusLabel, JLabel xPlusLabel, JLabel yMinusLabel, JLabel yPlusLabel) {
        zMinusLabel.setName(Z_MINUS);
        zPlusLabel.setName(Z_PLUS);
        xMinusLabel.setName(X_MINUS);
        xPlusLabel.setName(X_PLUS);
        yMinusLabel.setName(Y_MINUS);
        yPlusLabel.setName(Y_PLUS);
    }

}
