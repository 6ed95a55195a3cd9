/*
 * Provides the process-wide FeatureGate, created eagerly with the holder, which answers from the
 * feature list in AppConfig.
 */
package com.example.manager;

import com.example.app.AppConfig;

import java.util.List;

public class PolicyHolder {

    private static final PolicyHolder INSTANCE = new PolicyHolder();

    private FeatureGate policy;

    private PolicyHolder() {
        policy = new ApplicationPolicy();
    }

    private FeatureGate getStoredPolicy() {
        return policy;
    }

    public static FeatureGate getPolicy() {
        return INSTANCE.getStoredPolicy();
    }

    /**
     * Loads the feature list once and answers from it afterwards.
     */
    private abstract class BasePolicy implements FeatureGate {
        private List<Feature> enabledFeatures;

        /**
         * The first call loads the list and caches it, so later config changes are not seen; a
         * feature is allowed only if the list contains it.
         */
        @Override
        public boolean isFeatureAllowed(Feature feature) {
            if (enabledFeatures == null) {
                enabledFeatures = loadFeatures();
            }
            return enabledFeatures.contains(feature);
        }

        /**
         * Subclasses supply the list; it is called again only while it keeps returning null.
         */
        protected abstract List<Feature> loadFeatures();

    }

    private class ApplicationPolicy extends BasePolicy {
        @Override
        protected List<Feature> loadFeatures() {
            return AppConfig.getInstance().getConfig().getFeatures();
        }
    }
}
