package com.yx.straightline.newmedical;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.yx.straightline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 健康页横幅打开的网页：标题与地址来自横幅。 */
@RunWith(RobolectricTestRunner.class)
public class BannerPageTest {

    @Test
    public void theBannerPageShowsItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page.html").putExtra("title", "健康讲座");
        TestshowDataMedicalActivity page = Robolectric.buildActivity(TestshowDataMedicalActivity.class, intent).setup().get();
        assertEquals("健康讲座", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
