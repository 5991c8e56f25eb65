/*
 * Base class for row holders. The constructor builds the row view through the subclass's initView
 * and tags that view with the holder. setData then stores a bean and has initData bind it to the
 * widgets created there.
 */
package com.welvator.hcc.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.welvator.hcc.HCCApplication;

public abstract class MyBaseHolder<T> {
    protected Context context;
    private View view;
    private int position;
    private T t;


    public MyBaseHolder() {
        //创建holder的时候，调用initView方法
        context = HCCApplication.getInstance().getApplicationContext();
        // This runs before any subclass constructor, so widget fields that a subclass assigns in
        // initView must not carry initializers of their own, which would reset them afterwards.
        view = initView();
        view.setTag(this);
    }

    public Context getContext() {
        return context;
    }

    public abstract View initView(); //初始化holder中控件

    public void setData(T t) {
        this.t = t;
        //当我们拿到数据的时候，调用initData方法去把控件给显示
        initData(t);
    }

    public abstract void initData(T data); //初始化holder中数据

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    public int getCurrentPosition() {
        return this.position;
    }

    public void notifyDataSetInvalidated(BaseAdapter adapter) {
        adapter.notifyDataSetInvalidated();
    }

    public void notifyDataSetChanged(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    public T getData() {
        return this.t;
    }

    public View getView() {
        return view;
    }
}
