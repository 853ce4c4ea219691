/*
 * Builds the header view for the verification list once and caches it. Its two rows open other
 * activities, which ActivityRouter looks up by fully qualified class-name strings.
 */
package com.yx.straightline.ui.msg.verifyapplication;

import android.content.Context;
import android.view.View;

import com.router.ActivityRouter;
import com.yx.straightline.R;

public class VerifyHeadManager {
    private Context context;
    private View headView;

    public VerifyHeadManager(Context context) {
        this.context = context;
    }

    public View getHeadView(){
        // Because the view is cached, repeated calls return the same instance and the listeners
        // are attached only once. It is inflated with no parent, so the caller must attach it
        // somewhere.
        if (headView == null){
            headView = View.inflate(context, R.layout.verify_activity_head, null);
            headView.findViewById(R.id.ll_phone_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target is named by a string, so renaming or moving that activity class
                    // breaks this click at run time, not at compile time.
                    ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.msg.contactlist.NewContactActivity", null);
                }
            });
            headView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.msg.searchfriendorgroup.SearchFriendOrGroupActivity", null);
                }
            });
        }
        return headView;
    }
}
