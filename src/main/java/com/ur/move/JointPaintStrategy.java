/*
 * Paints joint positions into per-joint widgets (position indicators, angle text fields and
 * revolution labels), all indexed by joint number. Joint values arrive in radians and are shown in
 * degrees with two decimals: as a plain angle for restricted joints, or as whole revolutions plus
 * a remainder for unrestricted ones. Limit painting is skipped unless the reduced-mode flag
 * changed or a repaint is forced.
 */
package com.ur.move;

import com.ur.lang.DecimalFormatFactory;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.JointType;
import com.ur.move.internal.TextFieldUtils;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.joint.JointPositionRangeProvider;
import com.ur.swing.units.Units;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class JointPaintStrategy {
	/**
	 * Half-even rounding to two decimals, shared by all instances.
	 */
	private final static DecimalFormat degFormat = DecimalFormatFactory.createHalfEvenDecimalFormat("##0.00");
	
	private final JointPositionRangeProvider jointPositionRangeProvider;
	
	private final JointPositionIndicator[] jointProgress;
	private final JTextField[] jointText;
	private final JTextField[] positionText;
	private final JLabel[] revolutionLabels;

	public JointPaintStrategy(JointPositionRangeProvider jointPositionRangeProvider, JointPositionIndicator[] jointProgress, JTextField[] jointText, JTextField[] positionText, JLabel[] revolutionLabels) {
		this.jointPositionRangeProvider = jointPositionRangeProvider;
		this.jointProgress = jointProgress;
		this.jointText = jointText;
		this.positionText = positionText;
		this.revolutionLabels = revolutionLabels;
	}

	public void setConfigurationSettings(JointConfigurationSettings settings) {
		for (JointPositionIndicator each : jointProgress) {
			each.setConfigurationSettings(settings);
		}
	}

	public void paintJointText(JointPositionVector jpv, boolean reducedMode) {
		for (JointType each : JointType.values()) {
			double degreesPerRad = 57.29577951308232d; 
			if (jointPositionRangeProvider.isRestricted(each, reducedMode)) {
				TextFieldUtils.setText(jointText[each.getJointNumber()], degFormat.format(jpv.getJoint(each) * degreesPerRad));
				revolutionLabels[each.getJointNumber()].setText("");
				
			} else {
				// Truncating toward zero and then subtracting one for negative angles gives the
				// floor, so the shown angle lies from 0 to 360 degrees. For 7 rad, revolutions is
				// 1 and 41.07 is shown; for -1 rad, revolutions becomes -1 and 302.70 is shown.
				int revolutions = (int) (jpv.getJoint(each) / (2 * Math.PI)); 
				if (jpv.getJoint(each) < 0) {
					revolutions--;
				} 
				TextFieldUtils.setText(jointText[each.getJointNumber()], degFormat.format(((jpv.getJoint(each) - (revolutions * 2 * Math.PI)) * degreesPerRad )));
				revolutionLabels[each.getJointNumber()].setText(" " + revolutions + Units.getText().revolutions());
			}
		}
	}

	public void hideTargetPositions() {
		for (JointPositionIndicator each : jointProgress) {
			each.setShowTargetPosition(false);
		}
	}

	public void setEnabledOnAllTextFields(boolean enabled) {
		for (JTextField each : jointText) {
			// setEnabled is called only on fields whose state differs.
			if (each.isEnabled() != enabled) {
				each.setEnabled(enabled);
			}
		}
		for (JTextField each : positionText) {
			if (each.isEnabled() != enabled) {
				each.setEnabled(enabled);
			}
		}
	}

	public void setTargetPositions(JointPositionVector shadowJPV) {
		// The loop index is passed to getJoint, so indicator i must show joint i.
		for (int i = 0; i < jointProgress.length; i++) {
			jointProgress[i].setTargetPosition(shadowJPV.getJoint(i));
		}
	}

	public void setPositionsValues(JointPositionVector jpv) {
		for (int i = 0; i < jointProgress.length; i++) {
			jointProgress[i].setValue(jpv.getJoint(i));
		}
	}
	/**
	 * Holds the reduced mode last painted; it starts false, so a first unforced call with
	 * reducedMode false paints nothing.
	 */
	private boolean lastPaintedReducedMode;


	public void paintJointLimits(boolean reducedMode, final boolean forcePaint) {
		if (forcePaint || lastPaintedReducedMode != reducedMode) {
			lastPaintedReducedMode = reducedMode;
			paintJointLimits(reducedMode);
		}
	}

	protected void paintJointLimits(boolean reducedMode) {
		// With restrictions, each joint gets its fixed-range flag and then either its min and max
		// for the current mode or a hidden limit when it has no position limits. Without
		// restrictions, every limit is hidden.
		if (jointPositionRangeProvider.hasRestrictions()) {
			for (JointType each : JointType.values()) {
				jointProgress[each.getJointNumber()].setFixedRange(jointPositionRangeProvider.isRestricted(each, reducedMode));
				if (jointPositionRangeProvider.withPositionLimits(each)) {
					jointProgress[each.getJointNumber()].setMovementRangeLimit(
							jointPositionRangeProvider.getMinimumPosition(each, reducedMode),
							jointPositionRangeProvider.getMaximumPosition(each, reducedMode));
				} else {
					jointProgress[each.getJointNumber()].setShowMovementRangeLimit(false);
				}
			}
		} else {
			for (JointType each : JointType.values()) {
				jointProgress[each.getJointNumber()].setFixedRange(jointPositionRangeProvider.isRestricted(each, reducedMode));
				jointProgress[each.getJointNumber()].setShowMovementRangeLimit(false);
			}
		}
	}
}
