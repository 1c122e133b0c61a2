/* Stand-in for the Mobile Ads SDK's AdRequest: holds the extras given to its Builder. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle networkExtras;

    protected AdRequest(Builder builder) {
        this.networkExtras = builder.networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class adapterClass) {
        return networkExtras.getBundle(adapterClass.getName());
    }

    /** Stand-in for AdRequest.Builder. */
    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
