/*
 * Concrete choice dialog that hides the right-hand text and fills the list through one of two
 * adapters. Each adapter is set on the ListView as both its adapter and its item-click listener,
 * then Utils.setListViewHeightBasedOnChildren is called with a count. getSelectItem reads only the
 * two-line adapter.
 */
package com.welvator.hcc.view.dialog;

import android.content.Context;
import android.widget.BaseAdapter;

import com.welvator.hcc.util.common.Utils;

public class SingleChoiceDialog extends AbstractChoickDialog{

	private SingleChoicItemTwoLinesAdapter<String> mSingleChoicAdapter;
	private SingleChoicAdapter<String> mSingleChoicAdapterOneline;

	public SingleChoiceDialog(Context context, String[] list) {
		super(context, list);
		setRightGone();
	}
	public SingleChoiceDialog(Context context, String[] list, BaseAdapter singleChoicAdapter) {
		super(context, list);
		setRightGone();
		// The adapter must be a SingleChoicItemTwoLinesAdapter, or this cast throws
		// ClassCastException.
		mSingleChoicAdapter = (SingleChoicItemTwoLinesAdapter) singleChoicAdapter;
		initDataWidthAdapter(100);
	}
	public SingleChoiceDialog(Context context, String[] list, BaseAdapter singleChoicAdapter, int i) {
		super(context, list);
		setRightGone();
		// The adapter must be a SingleChoicAdapter; the int parameter only selects this
		// constructor.
		mSingleChoicAdapterOneline = (SingleChoicAdapter) singleChoicAdapter;
		mListView.setAdapter(mSingleChoicAdapterOneline);
		mListView.setOnItemClickListener(mSingleChoicAdapterOneline);
		Utils.setListViewHeightBasedOnChildren(mListView, 10);
	}

	protected void initDataWidthAdapter(){
		mListView.setAdapter(mSingleChoicAdapter);
		mListView.setOnItemClickListener(mSingleChoicAdapter);
		Utils.setListViewHeightBasedOnChildren(mListView,10);
	}

	protected void initDataWidthAdapter(int h){
		mListView.setAdapter(mSingleChoicAdapter);
		mListView.setOnItemClickListener(mSingleChoicAdapter);
		Utils.setListViewHeightBasedOnChildren(mListView,h);
	}
	/**
	 * Works only for dialogs built with the three-argument constructor; the other constructors
	 * leave mSingleChoicAdapter null.
	 */
	public int getSelectItem(){
		return mSingleChoicAdapter.getSelectItem();
	}
}
