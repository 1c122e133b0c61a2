/* Stand-in for Firebase's version-from-context component factory (library name, kind, reader). */
package app.common;

import app.extractors.VersionReader;

public final class IndexedFactory {
    public final String name;
    public final int kind;
    public final VersionReader reader;

    public IndexedFactory(String name, int kind, VersionReader reader) {
        this.name = name;
        this.kind = kind;
        this.reader = reader;
    }
}
