// Stand-in for the host's TCPSettings: the installation's TCPs; here one active TCP named "TCP" at the tool flange.
package com.ur.polyscope.internaltcp.domain;

import com.ur.polyscope.tcp.TCP;

import javax.inject.Singleton;

@Singleton
public class TCPSettings {
    private final TCP activeTCP = new TCP("TCP");

    public TCP getActiveTCP() {
        return activeTCP;
    }
}
