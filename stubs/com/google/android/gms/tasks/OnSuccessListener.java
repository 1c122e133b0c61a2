/* Stand-in for the Play-services Tasks API's OnSuccessListener (returned by the Firebase stand-in). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
