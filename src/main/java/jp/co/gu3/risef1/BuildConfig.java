package jp.co.gu3.risef1;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
