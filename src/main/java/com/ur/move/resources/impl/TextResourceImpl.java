/*
 * Answers the TextResource accessors from java.util.ResourceBundle bundles loaded under the base
 * name i18n/internal-move_translation through UTF8Control. Every accessor follows one shape: it
 * reads its key from the locale's bundle, substitutes any arguments into named placeholders with
 * String.replaceAll, and returns the key between exclamation marks if anything throws, instead of
 * propagating the error. The bundles are fixed at construction. The root-locale bundle is kept
 * separately so that getDefaultLocale can hand out a second instance that reads only from it.
 */
package com.ur.move.resources.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.move.resources.TextResource;
import com.ur.util.IterableEnumerationWrapper;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;

public class TextResourceImpl
  implements TextResource
{


  /**
   * Both bundles are resolved from this base name, so every locale variant of the translation file
   * must share it.
   */
  private final String fileName = "i18n/internal-move_translation";

  /**
   * Every lookup reads from this bundle; in an instance built by getDefaultLocale it is the same
   * object as defaultResource.
   */
  private ResourceBundle resource;
  /**
   * In this class the root-locale bundle is read only by getDefaultLocale.
   */
  private ResourceBundle defaultResource;

  /**
   * The container supplies the LocaleProvider, and its locale is read only once, here; this class
   * never reloads its bundles afterwards.
   */
  @Inject
  public TextResourceImpl( LocaleProvider provider )
  {
    this(provider.getLocale());
  }

  public TextResourceImpl (Locale locale )
  {
    // The root bundle is loaded before the locale bundle. If getBundle finds no bundle for the
    // base name, it throws MissingResourceException and construction fails, so a missing
    // translation file does not turn into !key! texts.
    defaultResource = ResourceBundle.getBundle( fileName, Locale.ROOT, new UTF8Control() );
    // Keys that the locale's own file lacks are looked up in the parent bundles that getBundle
    // links to this one before getString gives up.
    resource = ResourceBundle.getBundle( fileName, locale, new UTF8Control() );
  }

  /**
   * Only getDefaultLocale uses this constructor; pointing both fields at one bundle makes every
   * accessor of the new instance answer from that bundle alone.
   */
  private TextResourceImpl( ResourceBundle defaultBundle )
  {
    defaultResource = defaultBundle;
    resource = defaultBundle;
  }

 /**
  * The plain accessors all work like this one: getString returns the entry, while a missing key
  * (MissingResourceException) or a non-string value (ClassCastException) ends in the catch.
  */
 @Override
 public String Manual()
 {
  try
  {
    return resource.getString( "Manual" );
  }
  catch ( Exception e )
  {
    // The marker !Manual! makes a missing entry visible on screen instead of failing the caller.
    return "!Manual!";
  }
 }

 @Override
 public String alignedZAxis()
 {
  try
  {
    return resource.getString( "Aligned_z_axis" );
  }
  catch ( Exception e )
  {
    return "!Aligned_z_axis!";
  }
 }

 @Override
 public String moveRobotOutOfRestrictionZone()
 {
  try
  {
    return resource.getString( "moveRobotOutOfRestrictionZone" );
  }
  catch ( Exception e )
  {
    return "!moveRobotOutOfRestrictionZone!";
  }
 }

 @Override
 public String Home()
 {
  try
  {
    return resource.getString( "Home" );
  }
  catch ( Exception e )
  {
    return "!Home!";
  }
 }

 @Override
 public String robotView()
 {
  try
  {
    return resource.getString( "Robot_View" );
  }
  catch ( Exception e )
  {
    return "!Robot_View!";
  }
 }

 @Override
 public String Auto()
 {
  try
  {
    return resource.getString( "Auto" );
  }
  catch ( Exception e )
  {
    return "!Auto!";
  }
 }

 @Override
 public String StandClearWarning(String button)
 {
  try
  {
    // A bundle failure or an exception from the substitution below both end in the catch, so the
    // caller gets !StandClearWarning! rather than a half-built text.
    String result = resource.getString( "StandClearWarning" );
    // replaceAll treats button as a replacement pattern, so a $ or backslash in it is interpreted
    // rather than copied and can throw, which leads to the marker; a null button is inserted as
    // the word null by the string concatenation.
    result = result.replaceAll("\\{button\\}", ""+button );
    return result;
  }
  catch ( Exception e )
  {
    return "!StandClearWarning!";
  }
 }

 @Override
 public String jointPositions()
 {
  try
  {
    return resource.getString( "Joint_Positions" );
  }
  catch ( Exception e )
  {
    return "!Joint_Positions!";
  }
 }

 @Override
 public String tcpPosition()
 {
  try
  {
    return resource.getString( "tcpPosition" );
  }
  catch ( Exception e )
  {
    return "!tcpPosition!";
  }
 }

 @Override
 public String Message()
 {
  try
  {
    return resource.getString( "Message" );
  }
  catch ( Exception e )
  {
    return "!Message!";
  }
 }

 @Override
 public String automoveExplanationExternal3pe()
 {
  try
  {
    return resource.getString( "AUTOMOVE_Explanation_External_3PE" );
  }
  catch ( Exception e )
  {
    return "!AUTOMOVE_Explanation_External_3PE!";
  }
 }

 @Override
 public String unreachableFeature()
 {
  try
  {
    return resource.getString( "Unreachable_feature" );
  }
  catch ( Exception e )
  {
    return "!Unreachable_feature!";
  }
 }

 @Override
 public String jointPosition()
 {
  try
  {
    return resource.getString( "Joint_Position" );
  }
  catch ( Exception e )
  {
    return "!Joint_Position!";
  }
 }

 @Override
 public String moveTool()
 {
  try
  {
    return resource.getString( "Move_Tool" );
  }
  catch ( Exception e )
  {
    return "!Move_Tool!";
  }
 }

 @Override
 public String rpyDeg()
 {
  try
  {
    return resource.getString( "RPY_Deg" );
  }
  catch ( Exception e )
  {
    return "!RPY_Deg!";
  }
 }

 @Override
 public String moveJoints()
 {
  try
  {
    return resource.getString( "Move_Joints" );
  }
  catch ( Exception e )
  {
    return "!Move_Joints!";
  }
 }

 @Override
 public String tabAutomoveMoveRobotTo()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE_MOVE_ROBOT_TO" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE_MOVE_ROBOT_TO!";
  }
 }

 @Override
 public String Stop()
 {
  try
  {
    return resource.getString( "Stop" );
  }
  catch ( Exception e )
  {
    return "!Stop!";
  }
 }

 @Override
 public String backdriveVerticalHtml()
 {
  try
  {
    return resource.getString( "Backdrive_vertical_html" );
  }
  catch ( Exception e )
  {
    return "!Backdrive_vertical_html!";
  }
 }

 @Override
 public String toolPosition()
 {
  try
  {
    return resource.getString( "Tool_Position" );
  }
  catch ( Exception e )
  {
    return "!Tool_Position!";
  }
 }

 @Override
 public String Error()
 {
  try
  {
    return resource.getString( "Error" );
  }
  catch ( Exception e )
  {
    return "!Error!";
  }
 }

 @Override
 public String cannotAutomoveToUndefinedPosition()
 {
  try
  {
    return resource.getString( "cannotAutomoveToUndefinedPosition" );
  }
  catch ( Exception e )
  {
    return "!cannotAutomoveToUndefinedPosition!";
  }
 }

 @Override
 public String TargetPosition()
 {
  try
  {
    return resource.getString( "TargetPosition" );
  }
  catch ( Exception e )
  {
    return "!TargetPosition!";
  }
 }

 @Override
 public String TPButtonOnTargetStartMovingDescription(String button)
 {
  try
  {
    String result = resource.getString( "TPButtonOnTargetStartMovingDescription" );
    // This is the same {button} substitution as in StandClearWarning, applied to this key's entry.
    result = result.replaceAll("\\{button\\}", ""+button );
    return result;
  }
  catch ( Exception e )
  {
    return "!TPButtonOnTargetStartMovingDescription!";
  }
 }

 @Override
 public String Robot()
 {
  try
  {
    return resource.getString( "Robot" );
  }
  catch ( Exception e )
  {
    return "!Robot!";
  }
 }

 @Override
 public String notANumber()
 {
  try
  {
    return resource.getString( "Not_a_Number" );
  }
  catch ( Exception e )
  {
    return "!Not_a_Number!";
  }
 }

 @Override
 public String automoveExplanation3pe()
 {
  try
  {
    return resource.getString( "AUTOMOVE_Explanation_3PE" );
  }
  catch ( Exception e )
  {
    return "!AUTOMOVE_Explanation_3PE!";
  }
 }

 @Override
 public String joint0Name()
 {
  try
  {
    return resource.getString( "Joint_0_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_0_name!";
  }
 }

 @Override
 public String robotIsAlreadAtThisPosition()
 {
  try
  {
    return resource.getString( "Robot_is_alread_at_this_position" );
  }
  catch ( Exception e )
  {
    return "!Robot_is_alread_at_this_position!";
  }
 }

 @Override
 public String Play()
 {
  try
  {
    return resource.getString( "Play" );
  }
  catch ( Exception e )
  {
    return "!Play!";
  }
 }

 @Override
 public String joint2Name()
 {
  try
  {
    return resource.getString( "Joint_2_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_2_name!";
  }
 }

 @Override
 public String OK()
 {
  try
  {
    return resource.getString( "OK" );
  }
  catch ( Exception e )
  {
    return "!OK!";
  }
 }

 @Override
 public String eulerAngles()
 {
  try
  {
    return resource.getString( "Euler_angles" );
  }
  catch ( Exception e )
  {
    return "!Euler_angles!";
  }
 }

 @Override
 public String joint4Name()
 {
  try
  {
    return resource.getString( "Joint_4_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_4_name!";
  }
 }

 @Override
 public String coordinatesAsDegreesXYZ(double rxValue, double ryValue, double rzValue)
 {
  try
  {
    // Placeholders are matched literally, format part included, so the entry must contain
    // {rxValue:double:##0.00} exactly; a placeholder written with any other pattern stays in the
    // result untouched.
    String result = resource.getString( "coordinatesAsDegreesXYZ" );
    // This pattern gives at least one integer digit, no grouping and exactly two decimals,
    // rounding half-even with the default locale's symbols: 12.3456 becomes 12.35 and 0.5 becomes
    // 0.50, or 0,50 where the decimal separator is a comma.
    String rxValueformatted = new DecimalFormat( "##0.00" ).format(rxValue);
    result = result.replaceAll("\\{rxValue\\:double\\:##0.00\\}", ""+rxValueformatted );
    String ryValueformatted = new DecimalFormat( "##0.00" ).format(ryValue);
    result = result.replaceAll("\\{ryValue\\:double\\:##0.00\\}", ""+ryValueformatted );
    String rzValueformatted = new DecimalFormat( "##0.00" ).format(rzValue);
    // Each value has its own placeholder, and a placeholder repeated in the entry is filled at
    // every occurrence because replaceAll replaces all matches.
    result = result.replaceAll("\\{rzValue\\:double\\:##0.00\\}", ""+rzValueformatted );
    return result;
  }
  catch ( Exception e )
  {
    return "!coordinatesAsDegreesXYZ!";
  }
 }

 @Override
 public String rotationVectorRad()
 {
  try
  {
    return resource.getString( "Rotation_Vector_Rad" );
  }
  catch ( Exception e )
  {
    return "!Rotation_Vector_Rad!";
  }
 }

 @Override
 public String joint6Name()
 {
  try
  {
    return resource.getString( "Joint_6_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_6_name!";
  }
 }

 @Override
 public String failedToActivateRealRobot()
 {
  try
  {
    return resource.getString( "failed_to_activate_real_robot" );
  }
  catch ( Exception e )
  {
    return "!failed_to_activate_real_robot!";
  }
 }

 @Override
 public String Step()
 {
  try
  {
    return resource.getString( "Step" );
  }
  catch ( Exception e )
  {
    return "!Step!";
  }
 }

 @Override
 public String tabAutomove()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE!";
  }
 }

 @Override
 public String tabAutomoveTitlePlayFrom()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE_TITLE_PLAY_FROM" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE_TITLE_PLAY_FROM!";
  }
 }

 @Override
 public String tabAutomoveHoldToMoveRobot()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE_HOLD_TO_MOVE_ROBOT" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE_HOLD_TO_MOVE_ROBOT!";
  }
 }

 @Override
 public String Feature()
 {
  try
  {
    return resource.getString( "Feature" );
  }
  catch ( Exception e )
  {
    return "!Feature!";
  }
 }

 @Override
 public String Cancel()
 {
  try
  {
    return resource.getString( "Cancel" );
  }
  catch ( Exception e )
  {
    return "!Cancel!";
  }
 }

 @Override
 public String tabAutomoveTitle()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE_TITLE" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE_TITLE!";
  }
 }

 @Override
 public String Align()
 {
  try
  {
    return resource.getString( "Align" );
  }
  catch ( Exception e )
  {
    return "!Align!";
  }
 }

 @Override
 public String payloadUnsetWarning()
 {
  try
  {
    return resource.getString( "payload_unset_warning" );
  }
  catch ( Exception e )
  {
    return "!payload_unset_warning!";
  }
 }

 @Override
 public String Continue()
 {
  try
  {
    return resource.getString( "Continue" );
  }
  catch ( Exception e )
  {
    return "!Continue!";
  }
 }

 @Override
 public String ActiveTCP()
 {
  try
  {
    return resource.getString( "ActiveTCP" );
  }
  catch ( Exception e )
  {
    return "!ActiveTCP!";
  }
 }

 @Override
 public String rotationVectorDeg()
 {
  try
  {
    return resource.getString( "Rotation_Vector_Deg" );
  }
  catch ( Exception e )
  {
    return "!Rotation_Vector_Deg!";
  }
 }

 @Override
 public String automoveExplanationG5()
 {
  try
  {
    return resource.getString( "AUTOMOVE_Explanation_G5" );
  }
  catch ( Exception e )
  {
    return "!AUTOMOVE_Explanation_G5!";
  }
 }

 @Override
 public String automoveExplanationG3()
 {
  try
  {
    return resource.getString( "AUTOMOVE_Explanation_G3" );
  }
  catch ( Exception e )
  {
    return "!AUTOMOVE_Explanation_G3!";
  }
 }

 @Override
 public String valueIsNotValid()
 {
  try
  {
    return resource.getString( "Value_is_not_valid" );
  }
  catch ( Exception e )
  {
    return "!Value_is_not_valid!";
  }
 }

 @Override
 public String tcpOrientation()
 {
  try
  {
    return resource.getString( "tcpOrientation" );
  }
  catch ( Exception e )
  {
    return "!tcpOrientation!";
  }
 }

 @Override
 public String axisAngles()
 {
  try
  {
    return resource.getString( "Axis_angles" );
  }
  catch ( Exception e )
  {
    return "!Axis_angles!";
  }
 }

 @Override
 public String coordinatesAsRadiansXYZ(double rxValue, double ryValue, double rzValue)
 {
  try
  {
    String result = resource.getString( "coordinatesAsRadiansXYZ" );
    // These are the same steps as coordinatesAsDegreesXYZ with four decimals, so 1.5707963 becomes
    // 1.5708 and 2 becomes 2.0000.
    String rxValueformatted = new DecimalFormat( "##0.0000" ).format(rxValue);
    result = result.replaceAll("\\{rxValue\\:double\\:##0.0000\\}", ""+rxValueformatted );
    String ryValueformatted = new DecimalFormat( "##0.0000" ).format(ryValue);
    result = result.replaceAll("\\{ryValue\\:double\\:##0.0000\\}", ""+ryValueformatted );
    String rzValueformatted = new DecimalFormat( "##0.0000" ).format(rzValue);
    result = result.replaceAll("\\{rzValue\\:double\\:##0.0000\\}", ""+rzValueformatted );
    return result;
  }
  catch ( Exception e )
  {
    return "!coordinatesAsRadiansXYZ!";
  }
 }

 @Override
 public String FeatureShortName()
 {
  try
  {
    return resource.getString( "FeatureShortName" );
  }
  catch ( Exception e )
  {
    return "!FeatureShortName!";
  }
 }

 @Override
 public String joint1Name()
 {
  try
  {
    return resource.getString( "Joint_1_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_1_name!";
  }
 }

 @Override
 public String unreachablePose()
 {
  try
  {
    return resource.getString( "Unreachable_pose" );
  }
  catch ( Exception e )
  {
    return "!Unreachable_pose!";
  }
 }

 @Override
 public String valueOutOfRange(double minimum, String units, double maximum)
 {
  try
  {
    String result = resource.getString( "valueOutOfRange" );
    // String.valueOf gives the Double.toString form rather than a fixed pattern, so a minimum of 0
    // prints as 0.0 and 10000000 prints as 1.0E7.
    result = result.replaceAll("\\{minimum\\:double\\}", ""+String .valueOf(minimum) );
    // Units are substituted before the maximum, so units text that itself contains
    // {maximum:double} would also be filled with the maximum.
    result = result.replaceAll("\\{units\\}", ""+units );
    result = result.replaceAll("\\{maximum\\:double\\}", ""+String .valueOf(maximum) );
    return result;
  }
  catch ( Exception e )
  {
    return "!valueOutOfRange!";
  }
 }

 @Override
 public String rpyRad()
 {
  try
  {
    return resource.getString( "RPY_Rad" );
  }
  catch ( Exception e )
  {
    return "!RPY_Rad!";
  }
 }

 @Override
 public String OnTargetStartMovingDescription(String button)
 {
  try
  {
    String result = resource.getString( "OnTargetStartMovingDescription" );
    result = result.replaceAll("\\{button\\}", ""+button );
    return result;
  }
  catch ( Exception e )
  {
    return "!OnTargetStartMovingDescription!";
  }
 }

 @Override
 public String joint3Name()
 {
  try
  {
    return resource.getString( "Joint_3_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_3_name!";
  }
 }

 @Override
 public String tabAutomoveTitlePlay()
 {
  try
  {
    return resource.getString( "TAB_AUTOMOVE_TITLE_PLAY" );
  }
  catch ( Exception e )
  {
    return "!TAB_AUTOMOVE_TITLE_PLAY!";
  }
 }

 @Override
 public String NewPosition()
 {
  try
  {
    return resource.getString( "NewPosition" );
  }
  catch ( Exception e )
  {
    return "!NewPosition!";
  }
 }

 @Override
 public String joint5Name()
 {
  try
  {
    return resource.getString( "Joint_5_name" );
  }
  catch ( Exception e )
  {
    return "!Joint_5_name!";
  }
 }

 /**
  * This untyped lookup keeps the same !key! fallback as the accessors; a null key makes getString
  * throw NullPointerException and so yields !null!.
  */
 @Override
 @Deprecated
public String get( String key )
 {
  try
  {
    return resource.getString( key );
  }
  catch ( Exception e )
  {
    return "!"+key+"!";
  }
 }

 /**
  * Unlike get, nothing is caught here: containsKey also searches the parent bundles, and a null
  * key throws NullPointerException to the caller.
  */
 @Override
 public boolean contains( String key )
 {
  return resource.containsKey( key );
 }

 /**
  * The keys include those inherited from parent bundles, and the enumeration is adapted to
  * Iterable so that callers can use it in a for-each loop.
  */
 @Override
 public Iterable<String> getKeys()
 {
  return new IterableEnumerationWrapper( resource.getKeys() );
 }

 /**
  * Each call builds a fresh instance that shares this instance's root bundle and answers every
  * accessor from the root-locale entries, whatever locale this instance was built for.
  */
 public TextResource getDefaultLocale()
 {
  return new TextResourceImpl( defaultResource );
 }

}
