package com.brinovio.lib;

/**
 * Answer of the licence server's permission query. A missing code reads as -1, so only an explicit
 * code 0 grants the permission.
 */
public class BrinovioAuthResultDao {
    private int code = -1;

    public int getCode() {
        return code;
    }
}
