/* Stand-in for a UMP consent SDK internal factory of the consent form's data request. */
package app.consent;

import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.w2_2;

public final class FormDataFactory {
    public final Object[] parts;

    public FormDataFactory(w2_2 a, Z2_2 b, Z2_2 c, Z2_2 d, w2_2 e, m_2 f, Z2_2 g) {
        this.parts = new Object[]{a, b, c, d, e, f, g};
    }
}
