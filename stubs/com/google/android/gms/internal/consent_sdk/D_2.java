/* Stand-in for a UMP consent SDK internal handler of consent-form actions; a() is its executor. */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

public interface D_2 {
    Executor a();
}
