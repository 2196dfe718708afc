/*
 * Shows six rotation buttons, minus and plus about X, Y and Z. Each button is a label bound as an
 * icon button that rotates the tool while it is pressed. The icons follow the robot's safety mode:
 * changes arrive from the event notification service and are applied on the Swing thread. Robot
 * mode updates only record the control mode. In TEACH mode the new safety mode is stored but the
 * icons are left alone. showAxes also turns false while the safety mode is a safety stop.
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

public class RotateToolPanel extends AbstractRotateToolPanel
        implements SafetyModeChangeService.SafetyModeListener, Consumer<RobotMode> {

    /**
     * The six rotation directions, used as the iteration set both when binding the labels and when
     * retinting their icons.
     */
    private final static List<TCPDirection> USED_DIRECTIONS = Arrays.asList(TCPDirection.RXMINUS, TCPDirection.RXPLUS,
            TCPDirection.RYMINUS, TCPDirection.RYPLUS, TCPDirection.RZMINUS, TCPDirection.RZPLUS);

    /**
     * The three maps are keyed by direction and filled together by putInMaps, so each used
     * direction has a label, a safety icon and a selected icon.
     */
    private final EnumMap<TCPDirection,JLabel> labelMap = new EnumMap<>(TCPDirection.class);
    /**
     * Every value is a SafetyModeIcon, and updateIcons depends on that when it casts the values.
     */
    private final EnumMap<TCPDirection,Icon> safetyIconMap = new EnumMap<>(TCPDirection.class);
    private final EnumMap<TCPDirection,Icon> selectedIconMap = new EnumMap<>(TCPDirection.class);

    /**
     * Stays UNDEFINED_SAFETY_MODE until the first safety mode event reaches updateIcons.
     */
    private SafetyMode safetyMode = SafetyMode.UNDEFINED_SAFETY_MODE;
    /**
     * Null until the first robot mode arrives. ControlMode.TEACH.equals(null) is false, so icons
     * update normally before then.
     */
    private ControlMode currentControlMode;

    RotateToolPanel(TextResource textResource, MoveTabRobotModel robotModel, ControllerInterface controllerInterface) {
        super(textResource, robotModel, controllerInterface);
        init();
    }

    @Override
    void init() {
        super.init();
        setBorder(new CardBorder(textResource.tcpOrientation()));
        // Registers this panel as the safety mode listener, which routes changes into
        // safetyModeChanged.
        EventNotificationService.register(this, SafetyModeChangeService.SafetyModeListener.class, this);
    }

    @Override
    protected void createPanel() {
        JLabel rzMinusLabel = new JLabel();
        JLabel rzPlusLabel = new JLabel();
        JLabel ryMinusLabel = new JLabel();
        JLabel rxPlusLabel = new JLabel();
        JLabel rxMinusLabel = new JLabel();
        JLabel ryPlusLabel = new JLabel();

        setLabelNames(rzMinusLabel, rzPlusLabel, ryMinusLabel, rxPlusLabel, rxMinusLabel, ryPlusLabel);

        // Fill up some maps so we can look up the JLabels by direction, and the icons for each representation we track.
        putInMaps(TCPDirection.RXMINUS, rxMinusLabel, LabelImageResource.rxMinusBlue(), LabelImageResource.rxMinusYellow(), LabelImageResource.rxMinusSelected());
        putInMaps(TCPDirection.RXPLUS, rxPlusLabel, LabelImageResource.rxPlusBlue(), LabelImageResource.rxPlusYellow(), LabelImageResource.rxPlusSelected());
        putInMaps(TCPDirection.RYMINUS, ryMinusLabel, LabelImageResource.ryMinusBlue(), LabelImageResource.ryMinusYellow(), LabelImageResource.ryMinusSelected());
        putInMaps(TCPDirection.RYPLUS, ryPlusLabel, LabelImageResource.ryPlusBlue(), LabelImageResource.ryPlusYellow(), LabelImageResource.ryPlusSelected());
        putInMaps(TCPDirection.RZMINUS, rzMinusLabel, LabelImageResource.rzMinusBlue(), LabelImageResource.rzMinusYellow(), LabelImageResource.rzMinusSelected());
        putInMaps(TCPDirection.RZPLUS, rzPlusLabel, LabelImageResource.rzPlusBlue(), LabelImageResource.rzPlusYellow(), LabelImageResource.rzPlusSelected());

        // Bind the JLabels as icon buttons, for each direction we use.
        for (TCPDirection tcpDirection : USED_DIRECTIONS) {
            // Each label gets its safety-mode icon as the normal icon and the plain selected icon,
            // together with a handler that rotates the tool in that direction while the label is
            // pressed.
            LabelUtils.bindIconButton(labelMap.get(tcpDirection), safetyIconMap.get(tcpDirection), selectedIconMap.get(tcpDirection),
                    new RotateToolWhilePressed(robotModel, tcpDirection, this.controllerInterface));
        }

        // addLayout takes the labels in a fixed order: rzMinus, rzPlus, ryMinus, rxPlus, rxMinus,
        // ryPlus. Swapping two arguments would swap where those buttons appear.
        addLayout(toolPanel, rzMinusLabel, rzPlusLabel, ryMinusLabel, rxPlusLabel, rxMinusLabel, ryPlusLabel);
    }

    private void putInMaps(TCPDirection tcpDirection, JLabel jLabel, Icon blueIcon, Icon yellowIcon, Icon selectedIcon) {
        labelMap.put(tcpDirection, jLabel);
        // Each safety icon is built from the direction's blue and yellow images together with
        // SafetyMode.NORMAL.
        safetyIconMap.put(tcpDirection, new SafetyModeIcon(blueIcon, yellowIcon, SafetyMode.NORMAL));
        selectedIconMap.put(tcpDirection, selectedIcon);
    }

    @Override
    void addLayout(JPanel toolPanel, JLabel rzMinus, JLabel rzPlus, JLabel ryMinus, JLabel rxPlus, JLabel rxMinus, JLabel ryPlus) {
        // The grid has four rows. Row 0 holds rzPlus in column 0 and rzMinus in column 1. Row 1
        // holds ryMinus spanning three columns. Row 2 holds rxPlus and rxMinus. Row 3 holds ryPlus
        // spanning three columns. The negative top insets of -25 and -24 pull rows 1 to 3 up so
        // they overlap the row above.
        toolPanel.setLayout(new GridBagLayout());
        toolPanel.setBorder(new EmptyBorder(10, 0, 10, 0));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(-25, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        toolPanel.add(ryMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        toolPanel.add(rzPlus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        toolPanel.add(rzMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        // The right inset of 20 here and the left inset of 20 on rxMinus open a 40-pixel gap
        // between the two X buttons.
        gbc.insets = new Insets(-24, 0, 0, 20);
        toolPanel.add(rxPlus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets(-24, 20, 0, 0);
        toolPanel.add(rxMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(-24, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        toolPanel.add(ryPlus, gbc);
    }

    // Fetch a JLabel based on a TCPDirection
    JLabel getDirectionLabel(TCPDirection direction) {
        // Returns null for any direction that createPanel did not put into labelMap.
        return labelMap.get(direction);
    }

    /**
     * The mode is stored before the TEACH check, so showAxes sees it even when the icons are
     * skipped. Otherwise the panel refreshes, retints all six icons and repaints, in that order.
     */
    void updateIcons(SafetyMode newValue) {
        this.safetyMode = newValue;
        if (ControlMode.TEACH.equals(currentControlMode)) {
            // In TEACH mode the icons are left unchanged
            return;
        }
        //if not TEACH, depend on newValue
        update();
        for (TCPDirection tcpDirection : USED_DIRECTIONS) {
            ((SafetyModeIcon) safetyIconMap.get(tcpDirection)).setSafetyMode(newValue);
        }
        repaint();
    }

    @Override
    protected boolean showAxes() {
        // Both conditions must hold. For example, if the superclass would show the axes but the
        // safety mode is a safety stop, the result is false.
        return super.showAxes() && !SafetyModes.isSafetyStop(safetyMode);
    }

    @Override
    public void safetyModeChanged(SafetyMode oldValue, SafetyMode newValue) {
        // The event can arrive off the Swing thread, so invokeLater moves the icon update onto the
        // Swing thread.
        SwingUtilities.invokeLater(() -> updateIcons(newValue));
    }

    @Override
    public void accept(RobotMode robotMode) {
        // Only the control mode is recorded; the icons are not refreshed here, so a control mode
        // change shows only at the next safety mode update.
        this.currentControlMode=robotMode.getControlMode();
    }

}
