package com.talvavan.vand;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
