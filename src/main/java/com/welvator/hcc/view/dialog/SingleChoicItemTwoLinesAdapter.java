/*
 * Adapter like SingleChoicAdapter, except each row shows mObjects[i] on one line and subObjects[i]
 * on a second line. Selection tracking works the same way: setSelectItem accepts only in-range
 * indices, and onItemClick notifies an optional listener before recording the new position and
 * refreshing. The second-line array is set only by the four-argument constructor.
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

public class SingleChoicItemTwoLinesAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener{

    private LayoutInflater mInflater;
    private Context mContext;
    private T[] mObjects;
    /**
     * Read by index for every row, so it needs at least as many entries as mObjects; refreshData
     * leaves it unchanged.
     */
    private T[] subObjects;
    private int mSelectItem = 0;
    public static class ViewHolder{
        public TextView mTextView;
        public TextView textView_second;
        public View divider;
    }
    
    public SingleChoicItemTwoLinesAdapter(Context context, int checkBoxResourceId) {
    	init(context);
	}
    
    public SingleChoicItemTwoLinesAdapter(Context context,T[] objects){
    	init(context);
        if (objects != null){
        	mObjects = objects;
        }
    }
    
    public SingleChoicItemTwoLinesAdapter(Context context,T[] objects, int checkBoxResourceId) {
    	init(context);
        if (objects != null)
        	mObjects = objects;
    }

    /**
     * subobjects is stored only when objects is non-null.
     */
    public SingleChoicItemTwoLinesAdapter(Context context, T[] objects,T[] subobjects, int checkBoxResourceId) {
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
     * Replaces only the first-line array and resets the selection to 0, so a longer array also
     * needs a matching subObjects.
     */
    public void refreshData(T[] objects) {
        if (objects != null) {
        	mObjects = objects;
            setSelectItem(0);
        }
    }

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
     * A new row stores its ViewHolder in the tag so recycled rows skip findViewById.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.twolines_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.textView_second = (TextView) convertView.findViewById(R.id.textView_second);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText((String)(mObjects[position]));
        // Both arrays are cast to String and indexed by the same position.
        viewHolder.textView_second.setText((String)(subObjects[position]));
        // Set in both branches because recycled rows can carry a hidden divider from the last
        // position.
        if(position == getCount()-1){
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
	 * The callback sees the old selection; the adapter then records the clicked position and
	 * redraws only if it changed.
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
