package com.lanrobex.cricz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
