/* Stand-in for firebase-components' Dependency: a required interface (field a is its key). */
package U2;

public final class j_2 {
    public final DependencyKey a;

    private j_2(DependencyKey a) {
        this.a = a;
    }

    public static j_2 a(Class type) {
        return new j_2(DependencyKey.of(type));
    }
}
