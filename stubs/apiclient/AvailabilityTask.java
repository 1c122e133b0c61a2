/* Stand-in for a Play services internal task that cancels availability error notifications. */
package apiclient;

import android.content.Context;

import availability.AvailabilityHelper;

public final class AvailabilityTask {
    public AvailabilityHelper helper;
    public Context context;
}
