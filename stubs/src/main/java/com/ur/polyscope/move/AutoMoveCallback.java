// Stand-in for the host's AutoMoveCallback: how the requester of a move hears that it completed, was cancelled or failed.
package com.ur.polyscope.move;

public interface AutoMoveCallback {
    void onComplete();

    void onCancel();

    void onError(MoveRequestErrorType errorType);
}
