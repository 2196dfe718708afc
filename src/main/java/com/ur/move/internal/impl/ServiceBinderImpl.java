/*
 * Tells the dependency-injection binder which implementation serves each interface this module
 * provides, and which classes join which extension points. Interface bindings map one type to one
 * class, while several classes can be attached to the same extension point, as with the three
 * auto-move completion extensions. The load step adds nothing.
 */
package com.ur.move.internal.impl;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.move.ControllerSocketSender;
import com.ur.move.FreedrivePinButton;
import com.ur.move.MoveRequestFactoryImpl;
import com.ur.move.MoveRequesterImpl;
import com.ur.move.MoveTabPanelImpl;
import com.ur.move.MoveTabPointStrategy;
import com.ur.move.PositionRequesterImpl;
import com.ur.move.automove.AlreadyAtPositionCallback;
import com.ur.move.automove.AutoMoveAndPlay;
import com.ur.move.automove.AutoMoveAndStep;
import com.ur.move.automove.AutoMoveContinuePanel;
import com.ur.move.automove.AutoMoveDone;
import com.ur.move.automove.AutoMoveDoneUiExtension;
import com.ur.move.automove.AutoMoveTabPanel;
import com.ur.move.automove.AutoMoveTabPanelImpl;
import com.ur.move.automove.AutoMoveTabSubPanel;
import com.ur.move.automove.ImprovedAutoMoveTabSubPanel;
import com.ur.move.automove.requestmove.InformUserAlreadyAtPosition;
import com.ur.move.automove.requestmove.RobotMovementImpl;
import com.ur.move.freedrive.FreeDriveButtonAction;
import com.ur.move.freedrive.FreedriveModeAvailabilityStrategy;
import com.ur.move.internal.strategies.JointPositionVectorMoveTabStrategy;
import com.ur.move.internal.strategies.Pose6dMoveTabStrategy;
import com.ur.move.resources.TextResource;
import com.ur.move.resources.impl.TextResourceImpl;
import com.ur.move.selftest.MoveJointsSelfTestPanel;
import com.ur.move.speedslider.SpeedSliderModeStrategy;
import com.ur.polyscope.move.JointPositionMovePanel;
import com.ur.polyscope.move.MoveRequestFactory;
import com.ur.polyscope.move.RobotMovement;
import com.ur.polyscope.move.legacy.MoveRequester;
import com.ur.polyscope.move.legacy.PositionRequester;
import com.ur.polyscope.security.PrivilegeStrategy;
import com.ur.swing.extensible.AddToViewExtension;
import com.ur.swing.extensible.ExtensionPointServiceBinder;

public class ServiceBinderImpl implements ServicesBinder {
    @Override
    public void bind(Binder binder) {
        binder.bindClass(TextResource.class, TextResourceImpl.class);
        binder.bindClass(MoveRequester.class, MoveRequesterImpl.class);
        binder.bindClass(MoveRequestFactory.class, MoveRequestFactoryImpl.class);
        binder.bindClass(PositionRequester.class, PositionRequesterImpl.class);
        binder.bindClass(AlreadyAtPositionCallback.class, InformUserAlreadyAtPosition.class);
        // These three all join the same extension point, so each is contributed alongside the
        // others rather than replacing it.
        binder.bindToExtensionPoint(AutoMoveDoneUiExtension.class, AutoMoveContinuePanel.class);
        binder.bindToExtensionPoint(AutoMoveDoneUiExtension.class, AutoMoveAndPlay.class);
        binder.bindToExtensionPoint(AutoMoveDoneUiExtension.class, AutoMoveAndStep.class);

        // Both joint-vector and pose strategies are added, one per kind of point the move tab can
        // handle.
        binder.bindToExtensionPoint(MoveTabPointStrategy.class, JointPositionVectorMoveTabStrategy.class);
        binder.bindToExtensionPoint(MoveTabPointStrategy.class, Pose6dMoveTabStrategy.class);
        // Requests static injection for this class instead of binding an interface to it.
        binder.requestStaticBinding(ControllerSocketSender.class);
        // The freedrive privilege strategy pairs with the privilege that FreeDriveButtonAction
        // restricts. The dashboard binding makes that action available as a command handler.
        binder.bindToExtensionPoint(PrivilegeStrategy.class, FreedriveModeAvailabilityStrategy.class);
        binder.bindToExtensionPoint(DashBoardAction.class, FreeDriveButtonAction.class);
        binder.bindClass(RobotMovement.class, RobotMovementImpl.class);
        binder.bindClass(JointPositionMovePanel.class, MoveJointsSelfTestPanel.class);
        // Extension points are registered from this class as a whole rather than one by one.
        ExtensionPointServiceBinder.registerExtensionPoints(binder, MoveTabPanelImpl.class);
        binder.bindToExtensionPoint(AddToViewExtension.class, FreedrivePinButton.class);
        binder.bindToExtensionPoint(PrivilegeStrategy.class, SpeedSliderModeStrategy.class);

        // One class is bound to two interfaces here, so both AutoMoveTabSubPanel and AutoMoveDone
        // requests resolve to ImprovedAutoMoveTabSubPanel.
        binder.bindClass(AutoMoveTabSubPanel.class, ImprovedAutoMoveTabSubPanel.class);
        binder.bindClass(AutoMoveDone.class, ImprovedAutoMoveTabSubPanel.class);
        binder.bindClass(AutoMoveTabPanel.class, AutoMoveTabPanelImpl.class);
    }

    @Override
    public void load(Builder builder) {

    }
}
