package widgets;

import java.text.Collator;

/**
 * One row of the searchable multi-select dialog: the entry label, the area name shown under it
 * (null for the first row) and its check state. The first row ("all") sorts before every other.
 */
public final class SelectableItem implements Comparable<SelectableItem> {
    public String label;
    public String key;
    public boolean checked;
    public boolean isFirst;

    @Override
    public int compareTo(SelectableItem other) {
        if (isFirst != other.isFirst) return isFirst ? -1 : 1;
        return Collator.getInstance().compare(String.valueOf(label), String.valueOf(other.label));
    }
}
