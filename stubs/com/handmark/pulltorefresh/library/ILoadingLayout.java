// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), served
// only as an apklib: the labels of a pull-to-refresh header or footer.
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
