// Stand-in for the host's HMCResponse: the bytes the controller answered to a request.
package com.ur.polyscope.controllerinterface.synchroneous;

public class HMCResponse {
    private final byte[] responseData;

    public HMCResponse(final byte[] responseData) {
        this.responseData = responseData;
    }

    public byte[] getResponseData() {
        return responseData;
    }
}
