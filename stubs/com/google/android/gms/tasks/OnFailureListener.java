/* Stand-in for the Play-services Tasks API's OnFailureListener (returned by the Firebase stand-in). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
