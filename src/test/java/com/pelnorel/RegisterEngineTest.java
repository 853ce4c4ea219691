package com.pelnorel;

import static org.junit.Assert.assertEquals;

import com.pelnorel.bean.RegisterBean;
import com.pelnorel.engine.impl.RegisterEngineImpl;
import com.yx.straightline.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older register engine: success keeps the new zx_id; a phone already registered fails. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEngineTest {

    @Test
    public void registersOnceAndRefusesTheSamePhone() throws Exception {
        AppTestSupport.server();
        RegisterBean bean = new RegisterBean();
        bean.setUsername("13912000002");
        bean.setPassword("secret12");
        bean.setNickname("老用户");
        assertEquals("成功", new RegisterEngineImpl().insertUser(bean));
        assertEquals(AppTestSupport.server().store.byPhone("13912000002").id, GlobalParams.registerZXID);
        assertEquals("老用户", AppTestSupport.server().store.byPhone("13912000002").nickname);
        assertEquals("失败", new RegisterEngineImpl().insertUser(bean));
    }
}
