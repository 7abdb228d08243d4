package com.rentevo.zenonia3.global.talvetro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
