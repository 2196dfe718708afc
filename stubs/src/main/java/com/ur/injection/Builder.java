// Stand-in for the host's Builder: handed to ServicesBinder.load; the plug-in adds nothing to it.
package com.ur.injection;

public class Builder {
}
