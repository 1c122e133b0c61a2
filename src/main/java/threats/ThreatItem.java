package threats;

/**
 * One threat type in the threat picker: its index in the preference's arrays and checkedStates,
 * its label, its id and whether it is checked.
 */
public final class ThreatItem {
    public int index;
    public String name;
    public String key;
    public boolean checked;
}
