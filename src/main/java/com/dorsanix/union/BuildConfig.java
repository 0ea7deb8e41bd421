package com.dorsanix.union;

public final class BuildConfig {
    public static final Boolean isTV = false;
    public static final boolean ENVIRONMENT = true;
}
