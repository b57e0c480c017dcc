/*
 * Names keys for PoolData lookups of board data. Because it extends the common PoolName, inherited
 * names are reachable through this class too.
 */
package com.pritevio.common.web.board.util;

public class PoolName extends com.pritevio.common.web.PoolName {
    public static String BOARD = "BOARD";
    public static String BOARD_TYPE = "BOARD_TYPE";
    /**
     * Six constants have values without the BOARD_ prefix, and lookups use the value, so
     * BOARD_OPEN_YN reads the pool entry named OPEN_YN.
     */
    public static String BOARD_PREV_AFT_FLAG = "PREV_AFT_FLAG";
    public static String BOARD_OPEN_FLAG = "OPEN_FLAG";
    public static String BOARD_CMNT_FLAG = "CMNT_FLAG";
    public static String BOARD_RPLY_FLAG = "RPLY_FLAG";
    public static String BOARD_NTC_FLAG = "NTC_FLAG";
    public static String BOARD_OPEN_YN = "OPEN_YN";

}
