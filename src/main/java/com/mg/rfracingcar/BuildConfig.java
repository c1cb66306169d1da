package com.mg.rfracingcar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
