/*
 * Full-screen image pager whose contents depend on the "type" extra. Types "1"/"01" load a group's
 * images around the given time, "0"/"00" load a one-to-one conversation's images, and "02" shows a
 * single image from a "filePath" extra. For the two chat types, ViewPageDataManage is filled
 * first, and then its bean list and current position feed a ViewPageAdapter. If a required extra
 * is missing, the pager is left without an adapter.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.cycleviewpager.BaseViewPager;

/** * @Title: ShowBigImageActicity.java
 * @Description: 展示图片的时候的activity
 */
public class ShowBigImageActicity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_big_image_activity);

        // The time identifies the tapped message; both chat branches need it to choose the
        // starting page.
        String time = getIntent().getStringExtra("time");
        String type = getIntent().getStringExtra("type");
        if ("1".equals(type) || "01".equals(type)){
            String groupId = getIntent().getStringExtra("groupId");
            if (groupId != null&&time!=null){
                // The singleton must be filled before getViewPageBeans and getCurrentPosition are
                // read, so the pager opens on the tapped image.
                ViewPageDataManage.getInstance().initViewPageBeans(groupId,time);
                ViewPager mViewPager = (BaseViewPager) findViewById(R.id.view_pager);
                ((BaseViewPager) mViewPager).setScrollable(true);
                ViewPageAdapter adapter = new ViewPageAdapter(this, ViewPageDataManage.getInstance().getViewPageBeans());
                mViewPager.setAdapter(adapter);
                mViewPager.setCurrentItem(ViewPageDataManage.getInstance().getCurrentPosition());
            }
        }else if ("0".equals(type) || "00".equals(type)){
            String userIdA = getIntent().getStringExtra("userIdA");
            String userIdB = getIntent().getStringExtra("userIdB");
            String userId = null;
            // The id stored under "USERID" picks the other party. For example, if it equals
            // userIdB, userId becomes userIdA; if it matches neither id, nothing is loaded.
            String myId = PreferenceUtils.getString(this,"USERID");
            if (myId.equals(userIdA)){
                userId = userIdB;
            }else if (myId.equals(userIdB)){
                userId = userIdA;
            }
            if (userId != null&&userId.length()>0&&time != null){
                ViewPageDataManage.getInstance().initViewPageBeansOfOneChat(userId, time);
                ViewPager mViewPager = (BaseViewPager) findViewById(R.id.view_pager);
                ((BaseViewPager) mViewPager).setScrollable(true);
                ViewPageAdapter adapter = new ViewPageAdapter(this, ViewPageDataManage.getInstance().getViewPageBeans());
                mViewPager.setAdapter(adapter);
                mViewPager.setCurrentItem(ViewPageDataManage.getInstance().getCurrentPosition());
            }
        }else if ("02".equals(type)){
            // 单张大图（头像）："#"+网址或本地路径
            String filePath = getIntent().getStringExtra("filePath");
            // A length above 1 requires more than one character, such as more than a lone "#".
            if (filePath != null && filePath.length() > 1){
                ViewPageBean viewPageBean = new ViewPageBean();
                viewPageBean.setSmallImagePath(filePath);
                viewPageBean.setBigImagePath(filePath);
                ViewPager mViewPager = (BaseViewPager) findViewById(R.id.view_pager);
                // Single-page list; this branch sets no current item and does not call
                // setScrollable.
                mViewPager.setAdapter(new ViewPageAdapter(this, java.util.Collections.singletonList(viewPageBean)));
            }
        }

    }
}
