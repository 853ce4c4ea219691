/*
 * Supplies one page of the picker grid: count faces starting at array index startFace, taken from
 * the set chosen by type. Each face is drawn with the expression_item layout as an image plus a
 * name label. ExpressViewPager creates one instance per page and passes page * 8 as startFace.
 */
package com.yx.straightline.ui.msg.model.ExpressionModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.utils.ExpressionUtil;

public class FaceAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    private Context context ;
    private int[] imageIds = ExpressionUtil.IMAGEID;

    private String[] name = ExpressionUtil.NAME;

    /**
     * For types 1 and 2, the grid draws from the STATIC_IMAGEID arrays and the DYNAMIC_NAME
     * arrays. ExpressViewPager, however, sizes its pages from DYNAMIC_IMAGEID. These arrays must
     * therefore be at least as long as the matching DYNAMIC_IMAGEID array.
     */
    private int[] dy_imageIds = ExpressionUtil.STATIC_IMAGEID;

    private String[] dy_name = ExpressionUtil.DYNAMIC_NAME;

    private int[] dy_imageIds2=ExpressionUtil.STATIC_IMAGEID2;

    private String[] dy_name2 = ExpressionUtil.DYNAMIC_NAME2;

    private int count = 0;
    private int startFace = 0;
    private int type = 0;


    /**
     * count is the number of cells on this page, startFace is the array index of the first cell,
     * and type is 0 for static or 1 or 2 for a dynamic set.
     */
    public FaceAdapter(Context context, int count, int startFace,int type) {
        mInflater = LayoutInflater.from(context);
        this.context = context ;
        this.count = count;
        this.startFace = startFace;
        this.type = type ;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {

        // For a type outside 0 to 2, a plain Object is returned.
        Object obj = new Object() ;

        if(type == 0){
            // The position is page-local, so on the page starting at 8, position 3 reads array
            // index 11.
            obj = imageIds[startFace + position] ;
        }else if(type == 1){
            obj = dy_imageIds[startFace + position]    ;
        }else if(type == 2){
            obj= dy_imageIds2[startFace + position];
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // This is the position within the page, not the global face index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 每次都重新加载子视图
        int i = 0;
        ViewHolder holder;
        if(type == 0){
            int path = imageIds[startFace + position] ;
            String name_face =  name[startFace + position] ;
            if(i == 0){
                convertView = mInflater.inflate(R.layout.expression_item, null);
                holder = new ViewHolder() ;
                holder.imageView =  (ImageView) convertView.findViewById(R.id.expression_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.expression_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag() ;
            }
            holder.imageView.setImageResource(path);
            holder.name.setText(name_face);
            // INVISIBLE hides static face names but keeps their space, so all three sets lay out
            // cells at the same height.
            holder.name.setVisibility(View.INVISIBLE);
        }else if(type == 1){

            int path = dy_imageIds[startFace + position] ;
            String name_face =  dy_name[startFace + position] ;
            if(i == 0){
                convertView = mInflater.inflate(R.layout.expression_item, null);
                holder = new ViewHolder() ;
                holder.imageView = (ImageView) convertView.findViewById(R.id.expression_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.expression_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag() ;
            }

            holder.imageView.setImageResource(path);
            holder.name.setText(name_face);
            // Dynamic sets show their names under the image.
            holder.name.setVisibility(View.VISIBLE);
        }else if(type == 2){
            int path = dy_imageIds2[startFace + position] ;
            String name_face =  dy_name2[startFace + position] ;
            if(i == 0){
                convertView = mInflater.inflate(R.layout.expression_item, null);
                holder = new ViewHolder() ;
                holder.imageView =  (ImageView) convertView.findViewById(R.id.expression_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.expression_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag() ;
            }

            holder.imageView.setImageResource(path);
            holder.name.setText(name_face);
            holder.name.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public static class ViewHolder {
        public ImageView imageView;
        public TextView  name;

    }

}
