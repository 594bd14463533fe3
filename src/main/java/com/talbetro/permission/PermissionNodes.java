/*
 * Permission node strings kept as constants in one non-instantiable class, with reload and give
 * nested under the command node.
 */
package com.talbetro.permission;

public final class PermissionNodes {

    /**
     * Private, so only the static constants are ever used.
     */
    private PermissionNodes() {
    }

    public static final String COMMAND = "talbetro.command";
    public static final String COMMAND_RELOAD = "talbetro.command.reload";
    public static final String COMMAND_GIVE = "talbetro.command.give";
    public static final String DOUBLE_JUMP = "talbetro.doublejump";
    public static final String LAUNCH_PAD = "talbetro.launchpad";

}
