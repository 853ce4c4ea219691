/*
 * Binds rows of a guess-list cursor to one of two item layouts chosen by the row's type column. A
 * type of "0" gets the product card with HTML info text and a remotely loaded image, "1" gets the
 * reward entry, and any other value falls back to the product layout. getView does all inflation
 * and binding itself, using getItemViewType both to pick the layout and, as a side effect, to move
 * the shared cursor. Each inflated row keeps a GuessViewHolder as its tag, so a reused view skips
 * the findViewById lookups.
 */
package com.yx.straightline.ui.guess;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrobex.MessageImageUtils;
import com.telrobex.MyImageLoaderListener;
import com.yx.straightline.R;

public class GuessListAdapter  extends CursorAdapter {
    private String Tag="GuessListAdapter";
    private Context context;
    private static final int PRODUCT = 0; //每日竞猜
    private static final int REWARDLIST=1;     //奖品列表

    public GuessListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context=context;
    }

    /**
     * Because getView is overridden below, CursorAdapter's default path that calls newView and
     * bindView is not taken, so neither of these is reached from getView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }
    /**
     * Reads every column from the cursor at its current position, not from the position argument.
     * The only call here that moves the cursor is getItemViewType, which is invoked with that same
     * current position.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        Cursor cursor=getCursor();
        GuessViewHolder vh;
        if (convertView == null) {
            vh = new GuessViewHolder();
           // The product layout fills all five holder views. The reward layout below leaves
           // product_image, tv_info and rl_guess_item null.
           if(getItemViewType(cursor.getPosition())==PRODUCT){

            convertView = LayoutInflater.from(context).inflate(R.layout.guess_list_item, null);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_little_time);
            vh.product_image=(ImageView)convertView.findViewById(R.id.iv_guess_card);
            vh.tv_info=(TextView)convertView.findViewById(R.id.tv_guess_info);
            vh.rl_guess_item=(RelativeLayout)convertView.findViewById(R.id.rl_guess_item);
            vh.guess_into=(TextView)convertView.findViewById(R.id.guess_into);
            convertView.setTag(vh);

        }else if(getItemViewType(cursor.getPosition())==REWARDLIST){
            convertView=LayoutInflater.from(context).inflate(R.layout.reward_list_item,null);
            vh.tv_time=(TextView)convertView.findViewById(R.id.tv_reward_time) ;
            vh.rl_reward_item=(RelativeLayout)convertView.findViewById(R.id.rl1);
            vh.guess_into=(TextView)convertView.findViewById(R.id.tv_phase);
            convertView.setTag(vh);
        }
        }else {
            vh = (GuessViewHolder) convertView.getTag();
        }
        vh.productId=cursor.getString(cursor.getColumnIndex("productId"));
        vh.type=cursor.getString(cursor.getColumnIndex("type"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        // Shows only the first ten characters of time, so a value shaped like "YYYY-MM-DD
        // hh:mm:ss" displays as "YYYY-MM-DD". A shorter or null time throws here.
        vh.tv_time.setText((cursor.getString(cursor.getColumnIndex("time"))).substring(0, 10));
        // Binding branches on the raw type string, so any type other than "0" gets the phase-only
        // text even when getItemViewType gave it the product layout. The "0" branch uses tv_info
        // and product_image, which only the product layout sets.
        if("0".equals(type)){
            String myInfo=cursor.getString(cursor.getColumnIndex("info"));
            String phase=cursor.getString(cursor.getColumnIndex("phase"));
            // With phase "12" this shows 第12期 followed by the enter-guess label.
            vh.guess_into.setText("第"+phase+"期  进入猜价");
            vh.tv_info.setText(Html.fromHtml(myInfo));

            // The listener receives both placeholder drawables for the target ImageView. Its
            // success and error callbacks add nothing here.
            MessageImageUtils.getInstance().loadMessageImage(cursor.getString(cursor.getColumnIndex("filepath")), MessageImageUtils.getInstance().getMessageBitmapCache(), new MyImageLoaderListener(vh.product_image,
                    R.drawable.dowmload_image,R.drawable.download_image_fail) {
                @Override
                public void onMySuccess() {

                }

                @Override
                public void onMyError(VolleyError volleyError) {

                }
            });
        }else{
            String phase=cursor.getString(cursor.getColumnIndex("phase"));
            vh.guess_into.setText("第"+phase+"期");
        }
        return convertView;
    }

    /**
     * Moves the shared cursor to position before reading type, so calling this changes the row
     * getView reads next. Returns PRODUCT for "0" and REWARDLIST for "1". Anything else, including
     * a null type, also returns PRODUCT.
     */
    @Override
    public int getItemViewType(int position) {
        getCursor().moveToPosition(position);
        String type=getCursor().getString(getCursor().getColumnIndex("type"));
        if("0".equals(type)){
            return PRODUCT;
        }else if("1".equals(type)){
            return REWARDLIST;
        }
        return  PRODUCT;
    }

    @Override
    public Cursor getCursor() {
        return super.getCursor();
    }

    /**
     * getItemViewType only produces 0 and 1, both below this count, as view-type indices must be.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Attached as the row view's tag. productId and type are refreshed on every bind.
     */
    public class GuessViewHolder{
        public String productId;
        public String filepath;
        public String time;
        public String type;
        public TextView title;
        public TextView tv_time;
        public TextView guess_into;
        public ImageView product_image;
        public RelativeLayout rl_reward_item;
        public RelativeLayout rl_guess_item;
        public TextView tv_info;
    }
}
