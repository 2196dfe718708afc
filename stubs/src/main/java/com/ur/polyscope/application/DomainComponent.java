// Stand-in for the host's DomainComponent: a piece of the installation (here the payload) that writes its own script lines.
package com.ur.polyscope.application;

import com.ur.polyscope.scriptwriter.ScriptWriter;

public interface DomainComponent {
    void writeScript(ScriptWriter scriptWriter);
}
