package com.tsou.share.library;

/**
 * The share library's resource ids that the app uses; they are the app's own resources.
 */
public final class R {
	public static final class id {
		public static final int title = dortanex.tsou.activity.R.id.title;
	}
}
