/*
 * Popup window base that holds one SelectResult callback; subclasses call result with an integer
 * type code and the chosen value as text.
 */
package com.welvator.hcc.ui.view.select;

import android.content.Context;
import android.widget.PopupWindow;

public class BaseSelectPopupWindow extends PopupWindow {

    protected SelectResult selectResult;

    public BaseSelectPopupWindow(Context context) {
        super(context);
    }

    public void setSelectResult(SelectResult selectResult) {
        this.selectResult = selectResult;
    }

    public interface SelectResult {
        public void result(int type, String result);
    }
}
