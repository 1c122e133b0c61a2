package app.sort;

import java.util.Comparator;

import alerts.AlertEntry;

/**
 * Order of the history list: pinned messages (AlertEntry.dismissed) first, then newest first
 * (sortOrder, epoch seconds), then the higher id first. The kinds (11 for all entries, 3 after
 * filtering, 4 on refresh) share this order so that a refresh never reorders the list.
 */
public final class SortComparator implements Comparator<AlertEntry> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(AlertEntry a, AlertEntry b) {
        if (a.dismissed != b.dismissed) {
            return a.dismissed ? -1 : 1;
        }
        if (a.sortOrder != b.sortOrder) {
            return Integer.compare(b.sortOrder, a.sortOrder);
        }
        return Integer.compare(b.position, a.position);
    }
}
