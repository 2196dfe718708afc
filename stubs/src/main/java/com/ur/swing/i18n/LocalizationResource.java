// Stand-in for the host's LocalizationResource: the marker type of a plug-in's text resource.
package com.ur.swing.i18n;

public interface LocalizationResource {
}
