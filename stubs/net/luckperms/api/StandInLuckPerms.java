// Stand-in for the LuckPerms plug-in.
package net.luckperms.api;

import java.lang.reflect.Proxy;
import java.util.*;

public class StandInLuckPerms {
    public static void start(Map<UUID, String> prefixes) { LuckPermsProvider.register((LuckPerms) proxy(LuckPerms.class, prefixes, null)); }

    public static void stop() { LuckPermsProvider.unregister(); }

    // Each call leads to the prefix, or getUser to null.
    private static Object proxy(Class<?> type, Map<UUID, String> prefixes, Object id) {
        // Any method returning String gives the prefix whatever its name, unlike real LuckPerms.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
                args != null && !prefixes.containsKey(args[0]) ? null
                : method.getReturnType() == String.class ? prefixes.get(id)
                : proxy(method.getReturnType(), prefixes, args != null ? args[0] : id));
    }
}
