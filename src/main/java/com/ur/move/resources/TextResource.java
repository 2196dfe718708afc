/*
 * A typed list of the user-facing texts for the move screens. Each accessor is tied by its @Key
 * annotation to one entry in a translation bundle, so callers ask for a text by method rather than
 * by string. Accessors that take arguments return the entry with those arguments filled into named
 * placeholders. The last three members reach entries by raw key, test whether a key exists and
 * list the keys.
 */
package com.ur.move.resources;

import com.ur.lang.resources.Key;
import com.ur.swing.i18n.LocalizationResource;

import org.osgi.annotation.versioning.ProviderType;

/**
 * Under OSGi semantic versioning this marks the interface as implemented by the providing bundle
 * and only called by consumers, so adding an accessor here is a minor change for consumers rather
 * than a major one.
 */
@ProviderType
public interface TextResource extends LocalizationResource
{

 public @Key("Manual") String Manual();
 public @Key("Aligned_z_axis") String alignedZAxis();
 public @Key("moveRobotOutOfRestrictionZone") String moveRobotOutOfRestrictionZone();
 public @Key("Home") String Home();
 public @Key("Robot_View") String robotView();
 public @Key("Auto") String Auto();
 /**
  * The button argument replaces every {button} placeholder in the entry;
  * OnTargetStartMovingDescription and TPButtonOnTargetStartMovingDescription take their argument
  * in the same way.
  */
 public @Key("StandClearWarning") String StandClearWarning(String button);
 public @Key("Joint_Positions") String jointPositions();
 public @Key("tcpPosition") String tcpPosition();
 public @Key("Message") String Message();
 public @Key("AUTOMOVE_Explanation_External_3PE") String automoveExplanationExternal3pe();
 public @Key("Unreachable_feature") String unreachableFeature();
 public @Key("Joint_Position") String jointPosition();
 public @Key("Move_Tool") String moveTool();
 public @Key("RPY_Deg") String rpyDeg();
 public @Key("Move_Joints") String moveJoints();
 public @Key("TAB_AUTOMOVE_MOVE_ROBOT_TO") String tabAutomoveMoveRobotTo();
 public @Key("Stop") String Stop();
 public @Key("Backdrive_vertical_html") String backdriveVerticalHtml();
 public @Key("Tool_Position") String toolPosition();
 public @Key("Error") String Error();
 public @Key("cannotAutomoveToUndefinedPosition") String cannotAutomoveToUndefinedPosition();
 public @Key("TargetPosition") String TargetPosition();
 public @Key("TPButtonOnTargetStartMovingDescription") String TPButtonOnTargetStartMovingDescription(String button);
 public @Key("Robot") String Robot();
 public @Key("Not_a_Number") String notANumber();
 public @Key("AUTOMOVE_Explanation_3PE") String automoveExplanation3pe();
 public @Key("Joint_0_name") String joint0Name();
 public @Key("Robot_is_alread_at_this_position") String robotIsAlreadAtThisPosition();
 public @Key("Play") String Play();
 public @Key("Joint_2_name") String joint2Name();
 public @Key("OK") String OK();
 public @Key("Euler_angles") String eulerAngles();
 public @Key("Joint_4_name") String joint4Name();
 /**
  * The three values are rendered with two decimals, so 12.3456 becomes 12.35, and each fills the
  * placeholder that carries that format, such as {rxValue:double:##0.00}.
  */
 public @Key("coordinatesAsDegreesXYZ") String coordinatesAsDegreesXYZ(double rxValue, double ryValue, double rzValue);
 public @Key("Rotation_Vector_Rad") String rotationVectorRad();
 public @Key("Joint_6_name") String joint6Name();
 public @Key("failed_to_activate_real_robot") String failedToActivateRealRobot();
 public @Key("Step") String Step();
 public @Key("TAB_AUTOMOVE") String tabAutomove();
 public @Key("TAB_AUTOMOVE_TITLE_PLAY_FROM") String tabAutomoveTitlePlayFrom();
 public @Key("TAB_AUTOMOVE_HOLD_TO_MOVE_ROBOT") String tabAutomoveHoldToMoveRobot();
 public @Key("Feature") String Feature();
 public @Key("Cancel") String Cancel();
 public @Key("TAB_AUTOMOVE_TITLE") String tabAutomoveTitle();
 public @Key("Align") String Align();
 public @Key("payload_unset_warning") String payloadUnsetWarning();
 public @Key("Continue") String Continue();
 public @Key("ActiveTCP") String ActiveTCP();
 public @Key("Rotation_Vector_Deg") String rotationVectorDeg();
 public @Key("AUTOMOVE_Explanation_G5") String automoveExplanationG5();
 public @Key("AUTOMOVE_Explanation_G3") String automoveExplanationG3();
 public @Key("Value_is_not_valid") String valueIsNotValid();
 public @Key("tcpOrientation") String tcpOrientation();
 public @Key("Axis_angles") String axisAngles();
 /**
  * The radian variant keeps four decimals, so 1.5707963 becomes 1.5708 in
  * {rxValue:double:##0.0000} and its ry and rz twins.
  */
 public @Key("coordinatesAsRadiansXYZ") String coordinatesAsRadiansXYZ(double rxValue, double ryValue, double rzValue);
 public @Key("FeatureShortName") String FeatureShortName();
 public @Key("Joint_1_name") String joint1Name();
 public @Key("Unreachable_pose") String unreachablePose();
 /**
  * The bounds are written with Java's plain double-to-string conversion rather than a fixed
  * pattern, so 0 appears as 0.0 and 10000000 as 1.0E7; units is inserted exactly as given.
  */
 public @Key("valueOutOfRange") String valueOutOfRange(double minimum, String units, double maximum);
 public @Key("RPY_Rad") String rpyRad();
 public @Key("OnTargetStartMovingDescription") String OnTargetStartMovingDescription(String button);
 public @Key("Joint_3_name") String joint3Name();
 public @Key("TAB_AUTOMOVE_TITLE_PLAY") String tabAutomoveTitlePlay();
 public @Key("NewPosition") String NewPosition();
 public @Key("Joint_5_name") String joint5Name();

 /** Get the localized string for the given key. */
 public String get(String key);

 /** Check if the given key exists in the resource file. */
 public boolean contains(String key);

 /** Get the set of all keys */
 public Iterable<String> getKeys();

}
