package threats;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Views of one threat picker row.
 */
public final class ThreatItemHolder {
    public TextView nameView;
    public TextView hintView;
    public CompoundButton checkBox;
}
