/*
 * A LinearLayout that builds every adapter row once and adds it as a child, with no row recycling.
 * setAdapter stores the adapter and fills the view at once; addItems before setAdapter would
 * dereference a null adapter.
 */
package com.yx.straightline.dailyguess;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class GuessListView  extends LinearLayout {
    private RecordAdapter adapter;

    public GuessListView(Context context) {
        super(context);
    }

    public GuessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is removed first, so a second call adds duplicate rows. Rows go in at indexes 0 to
     * count-1, ahead of any children that are already there.
     */
    public void addItems(){
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter create a new row view for each position.
            View item = adapter.getView(i, null, null);
            addView(item, i);
        }

        Log.v("countTAG", "" + count);
    }

    public RecordAdapter getAdpater(){
        return adapter;
    }
    public void setAdapter(RecordAdapter data){
        this.adapter = data;
        addItems();
    }

    private View.OnClickListener onClickListener = null;
    private GuessListView self = this;

    public View.OnClickListener getOnclickListner() {
        return onClickListener;
    }

    public void setOnclickLinstener(View.OnClickListener onclickLinstener) {
        this.onClickListener = onclickLinstener;
    }

    /**
     * Inserts at index 0, above the adapter rows.
     */
    public void addViewAtTop(View view){
        self.addView(view, 0);
    }
}
