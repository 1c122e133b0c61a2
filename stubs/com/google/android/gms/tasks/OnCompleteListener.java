/* Stand-in for the Play-services Tasks API's OnCompleteListener (returned by the Firebase stand-in). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
