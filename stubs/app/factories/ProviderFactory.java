/* Stand-in for a UMP consent SDK internal provider factory (the form request's parts). */
package app.factories;

import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.w2_2;

public final class ProviderFactory {
    public final Object[] parts;
    public final int kind;

    public ProviderFactory(w2_2 a, Z2_2 b, Z2_2 c, f_2 d, w2_2 e, Z2_2 f, int kind) {
        this.parts = new Object[]{a, b, c, d, e, f};
        this.kind = kind;
    }
}
