// Stand-in for the host's FlipManagerProvider: hands out the one FlipManager.
package com.ur.swing;

import javax.inject.Inject;
import javax.inject.Provider;

public class FlipManagerProvider implements Provider<FlipManager> {
    private final FlipManager flipManager;

    @Inject
    public FlipManagerProvider(final FlipManager flipManager) {
        this.flipManager = flipManager;
    }

    @Override
    public FlipManager get() {
        return flipManager;
    }
}
