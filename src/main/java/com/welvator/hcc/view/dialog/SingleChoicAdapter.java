/*
 * List adapter over an array of items shown as single text rows, with a divider hidden on the last
 * row. It tracks one selected position: setSelectItem accepts only indices inside the array, and
 * onItemClick notifies an optional listener before recording the new selection. An instance serves
 * a ListView as both its adapter and its item-click listener, as SingleChoiceDialog sets it up.
 */
package com.welvator.hcc.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.util.debug.LogUtil;

public class SingleChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener{

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Assigned only when a constructor or refreshData receives a non-null array; getCount and
     * getItem read it directly.
     */
    private T[] mObjects;
    private T[] subObjects;
    private int mSelectItem = 0;
    public static class ViewHolder{
        public TextView mTextView;
        public View divider;
    }
    
    /**
     * This constructor sets no items, so refreshData must run before the adapter is attached.
     */
    public SingleChoicAdapter(Context context, int checkBoxResourceId) {
    	init(context);
	}
    
    public SingleChoicAdapter(Context context,T[] objects){
    	init(context);
        if (objects != null){
        	mObjects = objects;
        }
    }
    
    public SingleChoicAdapter(Context context,T[] objects, int checkBoxResourceId) {
    	init(context);
        if (objects != null)
        	mObjects = objects;
    }

    public SingleChoicAdapter(Context context, T[] objects,T[] subobjects, int checkBoxResourceId) {
    	init(context);
        if (objects != null){
        	mObjects = objects;
        	subObjects = subobjects;
        }
    }
    private void init(Context context) {
    	mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * A null array is ignored. A new array resets the selection to 0, and that call also notifies
     * the list.
     */
    public void refreshData(T[] objects) {
        if (objects != null) {
        	mObjects = objects;
            setSelectItem(0);
        }
    }

    /**
     * Out-of-range values such as -1 or mObjects.length are ignored and trigger no refresh.
     */
    public void setSelectItem(int selectItem) {
    	if(selectItem >= 0 && selectItem < mObjects.length){
    		mSelectItem = selectItem;
    		notifyDataSetChanged();
    	} 	
    }
    
    public int getSelectItem(){
    	return mSelectItem ;
    }

    public int getCount() {
        return mObjects.length;
    }

    public T getItem(int position) {
        return mObjects[position];
    }

    public int getPosition(T item) {
    	int index = 0;
        return index;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The first inflation stores a ViewHolder in the row's tag; recycled rows read it back instead
     * of calling findViewById again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_choice_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items are cast to String, so the array must hold strings at runtime.
        viewHolder.mTextView.setText((String)(mObjects[position]));
        // Set in both branches because a recycled row may previously have been the last one and
        // had its divider hidden.
        if(position == getCount()-1){
            LogUtil.i("bobo","最后一条线");
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    private myOnItemClickListener myClickListener;

    public void setMyOnClickListener(myOnItemClickListener listener){
        myClickListener = listener;
    }

	/**
	 * The listener runs before mSelectItem changes, so getSelectItem inside it still returns the
	 * previous selection.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null != myClickListener){
            myClickListener.onMyClick(position);
        }
        Log.i("bobo", "onItemClick");
        if(position != mSelectItem){
            mSelectItem = position;
            notifyDataSetChanged();
    	}
	}
	public interface myOnItemClickListener{
        public void onMyClick(int position);
    }
}
