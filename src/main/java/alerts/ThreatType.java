/*
 * Wraps an alert threat code, forcing it into the range 0 to 9, and maps it to a localized label
 * string. Equality and hashing use the code alone, so separate instances with the same code
 * compare equal and hash alike.
 */
package alerts;

import android.content.Context;

import com.tordelix.tzevaadom.R;

import java.util.Objects;

public final class ThreatType {
    public final int threatType;

    public ThreatType(int type) {
        // Codes outside 0 to 9, such as -1 or 12, become 8, so threatType always lies between 0
        // and 9.
        if (type < 0 || type > 9) {
            this.threatType = 8;
        } else {
            this.threatType = type;
        }
    }

    public final String getThreatLabel(Context context) {
        int type = this.threatType;
        if (type == 0) {
            return context.getString(R.string.red_alerts_1);
        }
        if (type == 1) {
            return context.getString(R.string.red_alerts_2);
        }
        if (type == 2) {
            return context.getString(R.string.red_alerts_3);
        }
        if (type == 3) {
            return context.getString(R.string.red_alerts_4);
        }
        if (type == 4) {
            return context.getString(R.string.red_alerts_5);
        }
        if (type == 5) {
            return context.getString(R.string.red_alerts_6);
        }
        if (type == 6) {
            return context.getString(R.string.red_alerts_7);
        }
        if (type == 7) {
            return context.getString(R.string.red_alerts_8);
        }
        // Code 8 shares its label with the final fallback, while code 9 has a label of its own.
        if (type == 8) {
            return context.getString(R.string.red_alerts_10);
        }
        if (type == 9) {
            return context.getString(R.string.red_alerts_9);
        }
        return context.getString(R.string.red_alerts_10);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = this == obj;
        if (obj == null) {
            return false;
        }
        Class cls = obj.getClass();
        if (ThreatType.class == cls) {
            ThreatType other = (ThreatType) obj;
            // Equality uses the code alone, matching hashCode.
            return this.threatType == other.threatType;
        } else if (same) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.threatType);
    }
}
