// Stand-in for the host's FeaturesLookup: hands out the installation's one feature container.
package com.ur.polyscope.visualizer.geomfeature;

import javax.inject.Singleton;

@Singleton
public class FeaturesLookup {

    private final FeatureContainer featureContainer = new FeatureContainer();

    public FeatureContainer getFeatureContainer() {
        return featureContainer;
    }
}
