package com.brinovio.lib;

public class BrinovioAuthResultDao {
    public int getCode() { return 0; }
}
