// Stand-in for the host's NamedEntity: marks an entity of a program that carries a name (no members are used here).
package com.ur.lang.naming;

public interface NamedEntity {
}
