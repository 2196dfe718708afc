// Stand-in for the host's ExtensionPointServiceBinder: registers a view class's extension points (nothing to record here).
package com.ur.swing.extensible;

import com.ur.injection.Binder;

public final class ExtensionPointServiceBinder {
    private ExtensionPointServiceBinder() {
    }

    /**
     * The host registers the @ExtensionPoint of the view class here; the stand-in host shows no
     * extension points, so the class only has to stay injectable, which it already is.
     */
    public static void registerExtensionPoints(final Binder binder, final Class<?> viewClass) {
    }
}
