/*
 * Builds the six-arrow jog panel that moves the tool centre point along X, Y and Z, and keeps its
 * arrow icons and axis display in step with the robot's safety mode. createPanel pairs each
 * TCPDirection with a label, a safety-mode icon and a pressed icon in three EnumMaps, binds each
 * label to a TranslateToolWhilePressed action, then lays the labels out on a grid. Safety mode
 * changes are moved onto the Swing event thread before updateIcons stores the new mode and
 * recolours the icons. The last control mode passed to accept decides whether updateIcons skips
 * the visual update in TEACH mode.
 */
package com.ur.move;

import com.ur.lang.react.Consumer;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.monitor.model.RobotMode;
import com.ur.move.resources.LabelImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.viewfacade.monitor.SafetyModeChangeService;
import com.ur.swing.LabelUtils;
import com.ur.swing.g5.CardBorder;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The translate tool panel. Allows you to jog the TCP position.
 */
public class TranslateToolPanel extends AbstractTranslateToolPanel
        implements SafetyModeChangeService.SafetyModeListener, Consumer<RobotMode> {

    /**
     * Iteration order for binding and recolouring; each entry must have been stored by putInMaps,
     * since both loops look up the maps for every listed direction.
     */
    private static final List<TCPDirection> USED_DIRECTIONS = Arrays.asList(TCPDirection.LEFT,
            TCPDirection.RIGHT,
            TCPDirection.UP,
            TCPDirection.DOWN,
            TCPDirection.BACKWARD,
            TCPDirection.FORWARD);
    /**
     * Keyed by direction and filled in createPanel; getDirectionLabel returns null for a direction
     * that was never stored.
     */
    private EnumMap<TCPDirection, JLabel> labelMap = new EnumMap<>(TCPDirection.class);
    /**
     * Values are always SafetyModeIcon instances, which updateIcons relies on when it casts them.
     */
    private EnumMap<TCPDirection, Icon> safetyIconMap = new EnumMap<>(TCPDirection.class);
    private EnumMap<TCPDirection, Icon> selectedIconMap = new EnumMap<>(TCPDirection.class);
    private SafetyMode safetyMode = SafetyMode.UNDEFINED_SAFETY_MODE;
    /**
     * Null until accept first runs, so the TEACH check in updateIcons is false until a RobotMode
     * has been received.
     */
    private ControlMode currentControlMode = null;


    TranslateToolPanel(TextResource textResource, final MoveTabRobotModel robotModel,
                       final ControllerInterface controllerInterface) {
        super(textResource, robotModel, controllerInterface);
        init();
        // Registration comes after init, so safety mode events are only delivered once constructor
        // setup has finished.
        EventNotificationService.register(this, SafetyModeChangeService.SafetyModeListener.class, this);
    }

    @Override
    void init() {
        super.init();
        setBorder(new CardBorder(textResource.tcpPosition()));
    }

    @Override
    protected void createPanel() {

        JLabel zMinusLabel = new JLabel();
        JLabel zPlusLabel = new JLabel();
        JLabel xMinusLabel = new JLabel();
        JLabel xPlusLabel = new JLabel();
        JLabel yMinusLabel = new JLabel();
        JLabel yPlusLabel = new JLabel();
        JLabel blankLabel = new JLabel();

        setLabelNames(zMinusLabel, zPlusLabel, xMinusLabel, xPlusLabel, yMinusLabel, yPlusLabel);

        // Axis-to-direction mapping: X minus is BACKWARD, X plus FORWARD, Y minus LEFT, Y plus
        // RIGHT, Z minus DOWN and Z plus UP.
        putInMaps(TCPDirection.BACKWARD, xMinusLabel, LabelImageResource.xMinusBlue(),
                LabelImageResource.xMinusYellow(), LabelImageResource.xMinusSelected());

        putInMaps(TCPDirection.FORWARD, xPlusLabel, LabelImageResource.xPlusBlue(),
                LabelImageResource.xPlusYellow(), LabelImageResource.xPlusSelected());

        putInMaps(TCPDirection.LEFT, yMinusLabel, LabelImageResource.yMinusBlue(),
                LabelImageResource.yMinusYellow(), LabelImageResource.yMinusSelected());

        putInMaps(TCPDirection.RIGHT, yPlusLabel, LabelImageResource.yPlusBlue(),
                LabelImageResource.yPlusYellow(), LabelImageResource.yPlusSelected());

        putInMaps(TCPDirection.DOWN, zMinusLabel, LabelImageResource.zMinusBlue(),
                LabelImageResource.zMinusYellow(), LabelImageResource.zMinusSelected());

        putInMaps(TCPDirection.UP, zPlusLabel, LabelImageResource.zPlusBlue(),
                LabelImageResource.zPlusYellow(), LabelImageResource.zPlusSelected());


        // Each arrow gets its own TranslateToolWhilePressed bound to that label together with its
        // normal and pressed icons.
        for (TCPDirection tcpDirection : USED_DIRECTIONS) {
            LabelUtils.bindIconButton(labelMap.get(tcpDirection), safetyIconMap.get(tcpDirection),
                    selectedIconMap.get(tcpDirection),
                    new TranslateToolWhilePressed(robotModel, tcpDirection,
                            controllerInterface));
        }

        addLayout(toolPanel, zMinusLabel, zPlusLabel, xMinusLabel,
                xPlusLabel, yMinusLabel, yPlusLabel, blankLabel);
    }

    private void putInMaps(TCPDirection tcpDirection, JLabel jLabel,
                           Icon blueIcon, Icon yellowIcon, Icon selectedIcon) {
        labelMap.put(tcpDirection, jLabel);
        // Every icon starts in SafetyMode.NORMAL; updateIcons later switches it to the reported
        // mode.
        safetyIconMap.put(tcpDirection, new SafetyModeIcon(
                blueIcon,
                yellowIcon,
                SafetyMode.NORMAL));
        selectedIconMap.put(tcpDirection, selectedIcon);
    }

    @Override
    void addLayout(JPanel translateToolPanel, JLabel zMinusLabel, JLabel zPlusLabel,
                   JLabel xMinusLabel, JLabel xPlusLabel, JLabel yMinusLabel, JLabel yPlusLabel,
                   JLabel blankLabel) {
        GridBagConstraints gridBagConstraints;
        translateToolPanel.setName("moveTabTranslateToolLabel");
        translateToolPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // Grid: Z arrows sit in the top row at columns 0 and 2, X arrows span all three columns in
        // rows 1 and 3, and the Y arrows flank the blank spacer in row 2.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        translateToolPanel.add(zPlusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        translateToolPanel.add(zMinusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        // A negative bottom inset lets this row overlap the next by 7 pixels, drawing the X minus
        // arrow closer to the Y row.
        gridBagConstraints.insets = new Insets(0, 0, -7, 0);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        translateToolPanel.add(xMinusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        translateToolPanel.add(yMinusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // An ipadx of 48 widens the otherwise empty middle column so the two Y arrows are spread
        // apart.
        gridBagConstraints.ipadx = 48;
        translateToolPanel.add(blankLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        translateToolPanel.add(yPlusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        // Likewise, the -11 top inset pulls the X plus arrow up toward the Y row by 11 pixels.
        gridBagConstraints.insets = new Insets(-11, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        translateToolPanel.add(xPlusLabel, gridBagConstraints);

        translateToolPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
    }


    JLabel getDirectionLabel(TCPDirection direction) {
        return labelMap.get(direction);
    }

    void updateIcons(SafetyMode newValue) {
        // Stored before the TEACH check so the latest mode is kept even when the icons are left
        // unchanged; showAxes reads this field.
        safetyMode = newValue;
        if (ControlMode.TEACH.equals(currentControlMode)) return;
        update();
        // Needs createPanel to have filled safetyIconMap for every direction, otherwise the lookup
        // yields null.
        for (TCPDirection tcpDirection : USED_DIRECTIONS) {
            ((SafetyModeIcon) safetyIconMap.get(tcpDirection)).setSafetyMode(newValue);
        }
        repaint();
    }

    @Override
    protected boolean showAxes() {
        // Axes are shown only when the parent allows it and the current safety mode is not a
        // safety stop.
        return super.showAxes() && !SafetyModes.isSafetyStop(safetyMode);
    }

    @Override
    public void safetyModeChanged(SafetyMode oldValue, SafetyMode newValue) {
        // Deferred to the Swing event thread, where updateIcons changes component state and
        // repaints.
        SwingUtilities.invokeLater(()->updateIcons(newValue));
    }

    @Override
    public void accept(RobotMode robotMode) {
        // Only the control mode is kept; it gates updateIcons.
        currentControlMode = robotMode.getControlMode();
    }
}
