/*
 * Provides a lockable button that starts or stops an automatic move on each mouse press. It keeps
 * a flag for whether the user asked to move and asks the callback whether a move is already
 * running. It shows Stop while moving and a "move robot to" label with the subtitle once reset. It
 * starts hidden, and locking it for safety resets its look without stopping the move itself.
 */
package com.ur.move.automove.button;

import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.MoveButtonsPanelCallback;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;

import javax.swing.SwingConstants;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SingleClickMove extends LockableMoveButton {

    private final TextResource textResource;
    private String subTitle;
    /**
     * Flipped on every press while enabled, set false by a press while disabled and by
     * setInitialAutoMoveButton.
     */
    boolean isButtonClickedToMove;
    private final MoveButtonsPanelCallback callback;

    public SingleClickMove(TextResource textResource, Dimension buttonDimension, MoveButtonsPanelCallback callback) {
        this.textResource = textResource;
        setName(AutoMoveTab.MOVE_ROBOT_TO_BUTTON);
        setText(textResource.Auto());
        setIcon(MoveImageResource.playIcon());
        setIconTextGap(16);
        setHorizontalAlignment(SwingConstants.CENTER);
        setMaximumSize(buttonDimension);
        setMinimumSize(buttonDimension);
        setPreferredSize(buttonDimension);
        setVisible(false);
        setFocusPainted(false);
        this.isButtonClickedToMove = false;
        this.callback = callback;

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                toggleAutoMove();
            }
        });
    }

    public boolean isButtonClickedToMove() {
        return isButtonClickedToMove;
    }

    public void toggleAutoMove() {
        // Trace: enabled, flag false and nothing running, so a press sets the flag true and starts
        // the move. The next press sets it false, canAutoMove fails, the move is running, so it
        // stops. A press while disabled leaves the flag false, so it neither starts a move nor
        // swallows the next press.
        this.isButtonClickedToMove = isEnabled() && !this.isButtonClickedToMove;
        if (canAutoMove()) {
            startAutoMove();
        } else if (callback.isAutomaticMoveRunning()) {
            stopAutoMove();
        }
    }

    private boolean canAutoMove() {
        // Enablement is checked here, so a press on a disabled or locked button never starts a
        // move.
        return isEnabled() && isButtonClickedToMove && !callback.isAutomaticMoveRunning();
    }

    private void startAutoMove() {
        setRunningAutoMoveButton();
        callback.startAutoMove();
    }

    private void stopAutoMove() {
        setInitialAutoMoveButton();
        callback.stopAutomaticMove();
    }

    public void setInitialAutoMoveButton() {
        setText(createAutomoveButtonText());
        setIcon(MoveImageResource.playIcon());
        this.isButtonClickedToMove = false;
    }

    private void setRunningAutoMoveButton() {
        setText(textResource.Stop());
        setIcon(MoveImageResource.stopBlack());
    }

    private String createAutomoveButtonText() {
        return "<html>" + textResource.tabAutomoveMoveRobotTo() + ":<br>" + subTitle + "</html>";
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Instead of disabling the button, a locking mechanism is used.
     */
    @Override
    public void lockEnablement() {
        super.lockEnablement();
        // Only the label, icon and flag are reset; callback.stopAutomaticMove is not called from
        // here.
        handleSafetyTriggeredState();
    }

    private void handleSafetyTriggeredState() {
        if(this.isButtonClickedToMove) {
            setInitialAutoMoveButton();
        }
    }
}
