/*
 * Builds a swipeable emoji picker. A ViewPager holds 4-column GridViews of up to 8 faces each,
 * with a transparent blank page at both ends, a row of indicator dots, and three tab strips that
 * switch between the static set and two dynamic sets. init_view must look up the child views
 * first. init_viewpager then fills pageViews, and init_point and init_data both read that list, so
 * on every rebuild init_viewpager has to run before the other two. The type field picks the face
 * set for every step. The current field lets onItemClick turn a grid position into a numeric code
 * for the registered OnExpressSelectedListener.
 */
package com.yx.straightline.ui.msg.model.ExpressionModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yx.straightline.R;
import com.yx.straightline.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressViewPager extends RelativeLayout implements AdapterView.OnItemClickListener {

    private ViewPager viewPager;//表情
    private GridView gridView; //表情GridView
    private StaticViewPagerAdapter viewPagerAdapter;//表情viewPagerAdapter
    private View view; //接收加载的布局
    private LinearLayout ll_point;//表情点
    private LinearLayout ll_static_express, ll_dynamic_express, ll_dynamic_express2;//静态表情，第一套动态表情，第二套动态表情
    private int static_express [] = ExpressionUtil.IMAGEID;//静态表情
    private int dynamic_express [] =  ExpressionUtil.DYNAMIC_IMAGEID;//动态表情，第一套
    private int dynamic_express2 [] =  ExpressionUtil.DYNAMIC_IMAGEID2;//动态表情，第二套
    /**
     * This starting value is overwritten by getFace before any page is built, so only getFace's
     * formula decides the real page count.
     */
    private int pager_count = static_express.length / 8 + 1;  //页数
    private int type = 0;//表情类型，0静态，1第一套动态，2第二套动态
    /**
     * Zero-based index of the real page on screen, which is the pager position minus 1 because of
     * the blank page at position 0.
     */
    private int current = 0;
    /**
     * These act as "tab already active" flags for MyListener. The static one starts at 1 because
     * type starts at 0, so tapping the static tab first does not rebuild the pager.
     */
    private int static_face_presscount = 1, dynamic_face_presscount = 0, dynamic_face_presscount2 = 0;

    DisplayMetrics dm;  //获取屏幕分辨率
    /**
     * Scale factor used by init_point to turn the dot's dp sizes into pixels.
     */
    float density;
    int densityDPI;
    //For pointViews
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    private List<FaceAdapter> faceAdapters;
    private Context context;
    /**
     * 此类构造器调用此构造器
     * @param context 上下文
     * @param attrs 属性集
     */
    public ExpressViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor inflates the layout and builds the pager. The other two inflate
        // nothing, so onAttachedToWindow builds their content only if a child with id
        // express_viewpager is present by then.
        LayoutInflater.from(context).inflate(R.layout.express_viewpager, this, true);
        onCreate();
    }

    public ExpressViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public ExpressViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * init_data and init_point read pageViews, which init_viewpager fills, so init_viewpager must
     * come before both.
     */
    private void onCreate() {
        init_view();
        init_viewpager();
        init_data();
        init_point();
    }



    /**
     * 初始化视图控件
     */

    private void init_view() {
        //获取屏幕分辨率
        dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        density = dm.density;
        densityDPI = dm.densityDpi;

        //初始化获取控件
        viewPager = (ViewPager) findViewById(R.id.express_viewpager);
        gridView = (GridView) findViewById(R.id.express_gridview);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_static_express = (LinearLayout) findViewById(R.id.ll_static_express);
        ll_dynamic_express = (LinearLayout) findViewById(R.id.ll_dynamic_express);
        ll_dynamic_express2 = (LinearLayout) findViewById(R.id.ll_dynamic_express2);


        //注册具体事件
        ll_static_express.setOnClickListener(new MyListener());
        ll_dynamic_express.setOnClickListener(new MyListener());
        ll_dynamic_express2.setOnClickListener(new MyListener());

    }


    /**
     * 初始化ViewPager，填充表情
     */
    private void init_viewpager() {
        Log.i("BBBBBBBBBB","init_viewpager");
        // Recomputes pager_count for the current type before the page loop uses it.
        getFace(type);
        // Clearing instead of replacing keeps the same list object that init_data may already have
        // handed to viewPagerAdapter.
        if(pageViews == null)
            pageViews = new ArrayList<View>();
        else
            pageViews.clear();

        // 左加一页空白界面
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        // The blank page at index 0 gives a left swipe somewhere to land, and onPageSelected then
        // bounces back to the first real page.
        pageViews.add(nullView1);

        //初始化表情工作
        int facecount = 0;
        faceAdapters = new ArrayList<FaceAdapter>();
        for(int i = 0 ; i < pager_count; i++){
            // Only the last page gets the remainder. For example, with 20 faces there are 3 pages:
            // pages 0 and 1 get 8 faces each, and page 2 gets 20 - 16 = 4.
            if(i == pager_count-1){
                if(type == 0){
                    facecount = static_express.length - i * 8;
                }else if(type == 1){
                    facecount = dynamic_express.length - i * 8;
                }else if(type==2){
                    facecount = dynamic_express2.length - i * 8;
                }
            }else{
                facecount = 8;
            }
            GridView view = new GridView(context);
            // Each adapter sees a window of the face array starting at i * 8, so page 2 starts at
            // face index 16.
            FaceAdapter adapter = new FaceAdapter(context,facecount, i * 8,type);
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            // 8 faces in 4 columns fill two rows per page.
            view.setNumColumns(4);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }


        // 右加一页空白界面
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        // After this, pageViews holds pager_count + 2 views, and every index from 1 to pager_count
        // is a real page.
        pageViews.add(nullView2);
    }


    /**
     * 初始化点
     */
    private void init_point() {

        if(pointViews == null)
            pointViews = new ArrayList<ImageView>();
        else
            pointViews.clear();

        ImageView imageView;
        // Adds one dot for each page view, so dot i always sits at the same index as page i.
        for (int i = 0, len = pageViews.size(); i < len; i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.viewpager_point);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With a density of 2.0, each dot is 16 px square and has a 10 px left margin.
            layoutParams.leftMargin = (int) (5 * density);
            layoutParams.width = (int) (8 * density);
            layoutParams.height = (int) (8 * density);
            ll_point.addView(imageView, layoutParams);

            // 去掉首尾两页空白界面的标志点
            if (i == 0 || i == pageViews.size() - 1) {
                // The blank edge pages get no visible dot, so the visible dots count only real
                // pages.
                imageView.setVisibility(View.GONE);
            }

            // 设置首标志点为选中
            if (i == 1) {
                // Dot 1 is marked as selected to match setCurrentItem(1) in init_data.
                imageView.setBackgroundResource(R.drawable.viewpager_point_select);
            }
            pointViews.add(imageView);
        }

    }


    /**
     * 初始化数据
     */
    private void init_data() {

        // Clears the pager's old child pages before the new page list is attached.
        viewPager.removeAllViews();

        if (viewPagerAdapter == null) {
            viewPagerAdapter = new StaticViewPagerAdapter(pageViews);
        } else {
            // When an adapter already exists, it is reused by pointing its pageViews field at the
            // rebuilt list.
            viewPagerAdapter.pageViews = pageViews;
        }

        viewPager.setAdapter(viewPagerAdapter);
        // Opens on the first real page, which is position 1; current is therefore 0.
        viewPager.setCurrentItem(1);
        current = 0;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 记录当前页并更新标志点
                current = position - 1;
                // The dot index equals the pager position, because pointViews and pageViews share
                // indexing.
                draw_Point(position);

                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if ((position == 0 || position == pageViews.size() - 1)) {

                    if (position == 0) {
                        // 跳转到第二屏
                        viewPager.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.viewpager_point_select);

                    } else {
                        // 跳转到倒数第二屏
                        viewPager.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.viewpager_point_select);
                    }
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 绘制标志点
     * @param index 当前页位置
     */
    public void draw_Point(int index) {

        // Starts at 1 because dot 0 belongs to the hidden left blank page and is never repainted.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.viewpager_point_select);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.viewpager_point);
            }
        }
    }

    /**
     * 点击事件注册接口
     */
    public interface OnExpressSelectedListener {
        /**
         * Receives the face code as a decimal string, built by onItemClick.
         */
        void onExpressSelected(String str);

    }

    private OnExpressSelectedListener mListener;

    public void setOnExpressSelectedListener(OnExpressSelectedListener listener) {
        this.mListener = listener;
    }


    /**
     * GridView子选项点击事件
     * @param parent 父视图
     * @param view 子视图
     * @param position 子视图位置
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0 ){
            // mListener is called without a null check, so setOnExpressSelectedListener must run
            // before any face is tapped. The code is current * 8 + position plus 0, 1000 or 2000
            // for the set. For example, in the first dynamic set, on the third page (current 2) at
            // grid position 3, the code is 16 + 1000 + 3 = 1019.
            mListener.onExpressSelected("" + (current * 8 + position));
        }else if(type == 1){
            mListener.onExpressSelected("" + (current * 8 + 1000 + position));
        }else if(type == 2){
            mListener.onExpressSelected("" + (current * 8 + 2000 + position));
        }

    }



    /**
     * Sets with up to 8 faces get one page; larger sets get (length + 7) / 8 pages. For example, 9
     * faces give 2 pages.
     */
    private void getFace(int type) {
        // Only types 0, 1 and 2 change pager_count; any other type keeps the previous count.
        if (type == 0) {
            if(static_express.length <= 8)
                pager_count = 1;
            else
                pager_count = (static_express.length + 7) / 8;
        }else if(type == 1){
            if(dynamic_express.length <= 8)
                pager_count = 1;
            else
                pager_count = (dynamic_express.length + 7) / 8;
        }else if(type==2){
            if(dynamic_express2.length <= 8)
                pager_count = 1;
            else
                pager_count = (dynamic_express2.length + 7) / 8;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A rebuild happens only when viewPager is null, which is the state onDetachedFromWindow
        // leaves, and only when the inflated pager view can be found.
        if (viewPager == null && findViewById(R.id.express_viewpager) != null) {
            init_view();
            // ll_point is found again by init_view but still holds the old dots, so it is cleared
            // before init_point adds a new set.
            ll_point.removeAllViews();
            init_viewpager();
            init_data();
            init_point();
        }
    }

    /**
     * 回收释放资源
     */
    @Override
    protected void onDetachedFromWindow() {
        // Drops the adapter, both lists and the child views. onAttachedToWindow rebuilds them when
        // the inflated panel is attached again.
        super.onDetachedFromWindow();
        if(viewPagerAdapter != null){
            viewPagerAdapter = null;
        }
        if(pointViews != null){
            pointViews.clear();
            pointViews = null;
        }
        if(pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        // viewPager must end up null here, because onAttachedToWindow uses that to decide whether
        // to rebuild.
        viewPager = null ;
        ll_point = null ;
        ll_dynamic_express = null ;
        ll_static_express =  null ;
        ll_dynamic_express2 = null ;
    }

    /**
     * 监听
     */
    private class MyListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // All three strips share the outer fields, so each case clears the other two flags and
            // then rebuilds only if its own flag was 0. Tapping the tab that is already active
            // does nothing.
            switch (v.getId()) {
                case R.id.ll_static_express:
                    dynamic_face_presscount = 0;
                    dynamic_face_presscount2 = 0;
                    if (static_face_presscount == 0) {
                        static_face_presscount++;
                        // The active tab is painted white and the other two light grey.
                        ll_static_express.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ll_dynamic_express.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        ll_dynamic_express2.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        type = 0 ;
                        // The old dots are removed first; otherwise init_point would add a second
                        // row beside them.
                        ll_point.removeAllViews();
                        init_viewpager();
                        init_point();
                        init_data();
                    }
                    break;
                case R.id.ll_dynamic_express:
                    Log.i("ddddddddddddddd","DYNAMIC press");
                    static_face_presscount = 0;
                    dynamic_face_presscount2 = 0;
                    if (dynamic_face_presscount == 0) {
                        dynamic_face_presscount++;
                        ll_dynamic_express.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ll_static_express.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        ll_dynamic_express2.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        type = 1 ;
                        ll_point.removeAllViews();
                        init_viewpager();
                        init_point();
                        init_data();
                    }
                    break;
                case R.id.ll_dynamic_express2:
                    static_face_presscount = 0;
                    dynamic_face_presscount = 0;
                    if (dynamic_face_presscount2 == 0) {
                        dynamic_face_presscount2++;
                        ll_dynamic_express2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ll_dynamic_express.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        ll_static_express.setBackgroundColor(Color.parseColor("#F0EFF5"));
                        type = 2 ;
                        ll_point.removeAllViews();
                        init_viewpager();
                        init_point();
                        init_data();
                    }
                    break;

            }
        }
    }
}
