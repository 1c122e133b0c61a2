/*
 * Stand-in for Play services' DynamiteModule loader. The stand-in device has no dynamite modules,
 * so load() always fails, as the real loader does when no acceptable module is found.
 */
package app.modules;

import android.content.Context;

public final class ModuleLoader {
    public static final Object PREFER_REMOTE = "PREFER_REMOTE";

    public final Context moduleContext;

    private ModuleLoader(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    public static ModuleLoader load(Context context, Object policy, String moduleId) throws Exception {
        throw new Exception("No acceptable module " + moduleId + " found.");
    }
}
