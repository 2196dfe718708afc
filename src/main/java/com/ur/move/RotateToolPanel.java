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

    private final static List<TCPDirection> USED_DIRECTIONS = Arrays.asList(TCPDirection.RXMINUS, TCPDirection.RXPLUS,
            TCPDirection.RYMINUS, TCPDirection.RYPLUS, TCPDirection.RZMINUS, TCPDirection.RZPLUS);

    private final EnumMap<TCPDirection,JLabel> labelMap = new EnumMap<>(TCPDirection.class);
    private final EnumMap<TCPDirection,Icon> safetyIconMap = new EnumMap<>(TCPDirection.class);
    private final EnumMap<TCPDirection,Icon> selectedIconMap = new EnumMap<>(TCPDirection.class);

    private SafetyMode safetyMode = SafetyMode.UNDEFINED_SAFETY_MODE;
    private ControlMode currentControlMode;

    RotateToolPanel(TextResource textResource, MoveTabRobotModel robotModel, ControllerInterface controllerInterface) {
        super(textResource, robotModel, controllerInterface);
        init();
    }

    @Override
    void init() {
        super.init();
        setBorder(new CardBorder(textResource.tcpOrientation()));
        EventNotificationService.register(this, SafetyModeChangeService.SafetyModeListener.class, this);
    }

    @Override
    protected void createPanel() {
        JLabel RzMinusLabel = new JLabel();
        JLabel RzPlusLabel = new JLabel();
        JLabel RyMinusLabel = new JLabel();
        JLabel RxPlusLabel = new JLabel();
        JLabel RxMinusLabel = new JLabel();
        JLabel RyPlusLabel = new JLabel();

        setLabelNames(RzMinusLabel, RzPlusLabel, RyMinusLabel, RxPlusLabel, RxMinusLabel, RyPlusLabel);

        // Fill up some maps so we can look up the JLabels by direction, and the icons for each representation we track.
        putInMaps(TCPDirection.RXMINUS, RxMinusLabel, LabelImageResource.rxMinusBlue(), LabelImageResource.rxMinusYellow(), LabelImageResource.rxMinusSelected());
        putInMaps(TCPDirection.RXPLUS, RxPlusLabel, LabelImageResource.rxPlusBlue(), LabelImageResource.rxPlusYellow(), LabelImageResource.rxPlusSelected());
        putInMaps(TCPDirection.RYMINUS, RyMinusLabel, LabelImageResource.ryMinusBlue(), LabelImageResource.ryMinusYellow(), LabelImageResource.ryMinusSelected());
        putInMaps(TCPDirection.RYPLUS, RyPlusLabel, LabelImageResource.ryPlusBlue(), LabelImageResource.ryPlusYellow(), LabelImageResource.ryPlusSelected());
        putInMaps(TCPDirection.RZMINUS, RzMinusLabel, LabelImageResource.rzMinusBlue(), LabelImageResource.rzMinusYellow(), LabelImageResource.rzMinusSelected());
        putInMaps(TCPDirection.RZPLUS, RzPlusLabel, LabelImageResource.rzPlusBlue(), LabelImageResource.rzPlusYellow(), LabelImageResource.rzPlusSelected());

        // Bind the JLabels as icon buttons, for each direction we use.
        for (TCPDirection tcpDirection : USED_DIRECTIONS) {
            LabelUtils.bindIconButton(labelMap.get(tcpDirection), safetyIconMap.get(tcpDirection), selectedIconMap.get(tcpDirection),
                    new RotateToolWhilePressed(robotModel, tcpDirection, this.controllerInterface));
        }

        addLayout(toolPanel, RzMinusLabel, RzPlusLabel, RyMinusLabel, RxPlusLabel, RxMinusLabel, RyPlusLabel);
    }

    private void putInMaps(TCPDirection tcpDirection, JLabel jLabel, Icon blueIcon, Icon yellowIcon, Icon selectedIcon) {
        labelMap.put(tcpDirection, jLabel);
        safetyIconMap.put(tcpDirection, new SafetyModeIcon(blueIcon, yellowIcon, SafetyMode.NORMAL));
        selectedIconMap.put(tcpDirection, selectedIcon);
    }

    @Override
    void addLayout(JPanel toolPanel, JLabel RzMinus, JLabel RzPlus, JLabel RyMinus, JLabel RxPlus, JLabel RxMinus, JLabel RyPlus) {
        toolPanel.setLayout(new GridBagLayout());
        toolPanel.setBorder(new EmptyBorder(10, 0, 10, 0));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(-25, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        toolPanel.add(RyMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        toolPanel.add(RzPlus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        toolPanel.add(RzMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(-24, 0, 0, 20);
        toolPanel.add(RxPlus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets(-24, 20, 0, 0);
        toolPanel.add(RxMinus, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(-24, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        toolPanel.add(RyPlus, gbc);
    }

    // Fetch a JLabel based on a TCPDirection
    JLabel getDirectionLabel(TCPDirection direction) {
        return labelMap.get(direction);
    }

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
        return super.showAxes() && !SafetyModes.isSafetyStop(safetyMode);
    }

    @Override
    public void safetyModeChanged(SafetyMode oldValue, SafetyMode newValue) {
        SwingUtilities.invokeLater(() -> updateIcons(newValue));
    }

    @Override
    public void accept(RobotMode robotMode) {
        this.currentControlMode=robotMode.getControlMode();
    }

}
