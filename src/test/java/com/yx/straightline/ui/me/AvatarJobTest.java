package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SelectDefaultAvate;
import com.yx.straightline.ui.me.activity.SetMyInfoActivity;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.ImagePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Changing the avatar from the profile: gallery with crop, or a default avatar, shown on the me tab (the camera hands a file:// uri, see the report). */
@RunWith(RobolectricTestRunner.class)
public class AvatarJobTest {

    /** Taps a button of the picture picker and returns the request it started. */
    private static ShadowActivity.IntentForResult pick(SetMyInfoActivity info, int button) {
        info.findViewById(R.id.rl_me_head).performClick();
        View found = null;
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (String name : (String[]) global.getClass().getMethod("getViewRootNames").invoke(global)) {
                View root = (View) global.getClass().getMethod("getRootView", String.class).invoke(global, name);
                if (root != null && root.findViewById(button) != null) {
                    found = root.findViewById(button);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        found.performClick();
        return shadowOf(info).getNextStartedActivityForResult();
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndShown() {
        MainActivity main = openMeTab("13908000051", "Zoe");
        Store.User u = server().store.byPhone("13908000051");
        main.findViewById(R.id.rl_me_head).performClick();
        SetMyInfoActivity info = (SetMyInfoActivity) startNext();

        ShadowActivity.IntentForResult gallery = pick(info, R.id.btn_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        assertTrue(waitFor(() -> "1".equals(u.imgType) && u.imgUrl.length() > 0));
        String path = ImagePathUtil.getHeadImagePath(u.id);
        assertTrue(waitFor(() -> ("file://" + path).equals(HeadImageCache.getInstance().getHeadUrl(u.id))));
    }

    /** Picks a picture from the gallery and hands back the crop's result. */
    private static void cropFromGallery(SetMyInfoActivity info, Bitmap cropped) {
        ShadowActivity.IntentForResult gallery = pick(info, R.id.btn_gallery);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void aCropWithoutAPictureDoesNotUploadTheOldOne() {
        MainActivity main = openMeTab("13908000053", "Eve");
        Store.User u = server().store.byPhone("13908000053");
        main.findViewById(R.id.rl_me_head).performClick();
        SetMyInfoActivity info = (SetMyInfoActivity) startNext();
        cropFromGallery(info, Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888));
        assertTrue(waitFor(() -> "1".equals(u.imgType)));
        String uploaded = u.imgTime;
        cropFromGallery(info, null);
        assertTrue(waitFor(() -> "头像更新失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(uploaded, u.imgTime);
    }

    @Test
    public void aDefaultAvatarIsChosen() {
        MainActivity main = openMeTab("13908000052", "Ada");
        Store.User u = server().store.byPhone("13908000052");
        main.findViewById(R.id.rl_me_head).performClick();
        SetMyInfoActivity info = (SetMyInfoActivity) startNext();

        ShadowActivity.IntentForResult choose = pick(info, R.id.btn_morenavate);
        assertEquals(SelectDefaultAvate.class.getName(), choose.intent.getComponent().getClassName());
        shadowOf(info).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("number", "3"));
        assertTrue(waitFor(() -> "2".equals(u.imgType) && "3".equals(u.imgNum)));
        // built-in number 3 is AVATEIMAGEID[3]; Fresco cannot decode here (no inBitmap), so the view's request is compared
        DraweeController avatar3 = Fresco.newDraweeControllerBuilder().setUri("res:///" + R.drawable.avate_4).build();
        for (Activity a : new Activity[]{main, info}) {
            NewHeadView head = (NewHeadView) a.findViewById(R.id.iv_set_headpic);
            assertTrue(waitFor(() -> ((PipelineDraweeController) head.getController()).isSameImageRequest(avatar3)));
        }
    }
}
