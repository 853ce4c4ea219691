/*
 * Lists plain strings, one me_list_item row per string, and reuses recycled rows through the
 * ViewHolder saved in their tag.
 */
package com.yx.straightline.ui.me.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class MeDialogAdapter extends BaseAdapter {
    private ArrayList<String> sourceData;
    private Context context;
    
    public MeDialogAdapter(Context context, ArrayList<String> sourceData) {
    	this.sourceData = sourceData;
    	this.context = context;
    }

	@Override
	public int getCount() {
		return sourceData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself, which getView turns back into row text with toString.
		return sourceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ViewHolder vhHolder = new ViewHolder();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.me_list_item, null);
            
            vhHolder.ele_li = (LinearLayout) convertView.findViewById(R.id.ele_li);
            vhHolder.name = (TextView) convertView.findViewById(R.id.item_text);
            vhHolder.name1 = (TextView) convertView.findViewById(R.id.item_text1);

            convertView.setTag(vhHolder);
        } else {
            // A recycled row's stored holder replaces the one created above.
            vhHolder = (ViewHolder) convertView.getTag();
        }
       
        
        String s=getItem(position).toString();
        vhHolder.name.setText(s);
        // The second text view is cleared on every bind so a recycled row never keeps text from an
        // earlier use.
        vhHolder.name1.setText("");

        return convertView;
	}

	public static class ViewHolder {
		public LinearLayout ele_li;
		public TextView name;
		public TextView name1;
    }
}
