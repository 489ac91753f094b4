package com.calvalio.base.utils;

/**
 * Where the game runs: a cloud-game build, or a cloud-game host. Cloud games log in on their own
 * page.
 */
public class CommonTools {
    /** Set for a game published as a cloud game. */
    public static boolean cloudGame;
    /** Set when the SDK finds itself on a cloud-game host. */
    public static boolean cloudGameEnv;

    /**
     * Both flags stay false until code sets them; nothing here resets them.
     */
    public static boolean isCloudGame() {
        return cloudGame;
    }

    public static boolean isCloudGameEnv() {
        return cloudGameEnv;
    }
}
