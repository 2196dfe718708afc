// Stand-in for the host's payload: the mass the arm carries; writes the set_payload line into a script.
package com.ur.polyscope.payload;

import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.valueobjects.Weight;

public class Payload implements DomainComponent {
    private final Weight mass;

    public Payload(final Weight mass) {
        this.mass = mass;
    }

    public Weight getMass() {
        return mass;
    }

    @Override
    public void writeScript(final ScriptWriter scriptWriter) {
        scriptWriter.appendLine("set_payload(" + mass.getKilograms() + ")");
    }
}
