// Stand-in for the host's PayloadService: the installation's payload (default 1.0 kg), which is also the active one.
package com.ur.polyscope.payload;

import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.valueobjects.Weight;

import javax.inject.Singleton;

@Singleton
public class PayloadService {
    private volatile Payload installationDefaultPayload = new Payload(Weight.ofKilograms(1.0));

    /** The payload the arm carries now; here always the installation's default payload. */
    public DomainComponent getActivePayload() {
        return installationDefaultPayload;
    }

    public Payload getInstallationDefaultPayload() {
        return installationDefaultPayload;
    }

    /** Sets the installation's payload mass (Weight.ZERO means no payload is set). */
    public void setPayloadMass(final Weight mass) {
        installationDefaultPayload = new Payload(mass);
    }
}
