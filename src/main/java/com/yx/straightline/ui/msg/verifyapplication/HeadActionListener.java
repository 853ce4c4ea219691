package com.yx.straightline.ui.msg.verifyapplication;

/**
 * 申请处理的结果：某条申请状态变了；同意入群的结果码
 */
public interface HeadActionListener {
    void onApplyStatusChanged(String groupId, String userId);

    void onGroupJoinResult(String resultCode, String groupType, String groupId);
}
