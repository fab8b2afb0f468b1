package com.lorrezo.car;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
