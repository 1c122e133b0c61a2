/* Stand-in for firebase-components' Qualified: the key of one provided or required interface. */
package U2;

import java.util.Objects;

public final class DependencyKey {
    public final Class type;

    private DependencyKey(Class type) {
        this.type = type;
    }

    public static DependencyKey of(Class type) {
        return new DependencyKey(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DependencyKey && ((DependencyKey) o).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type);
    }
}
