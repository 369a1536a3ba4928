package com.lorvino.fightforglory;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
