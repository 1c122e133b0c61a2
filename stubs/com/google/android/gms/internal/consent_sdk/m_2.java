/* Stand-in for a UMP consent SDK internal provider (form request). */
package com.google.android.gms.internal.consent_sdk;

import app.factories.ProviderFactory;

public final class m_2 {
    public final Z2_2 a;
    public final ProviderFactory b;

    public m_2(Z2_2 a, ProviderFactory b) {
        this.a = a;
        this.b = b;
    }
}
