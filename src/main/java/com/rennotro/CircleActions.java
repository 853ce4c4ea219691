/*
 * Holds the relative action paths for every server request in one place. RennoTro appends a path
 * to CircleBaseUrl.BASE_URL and adds "?", and UpdateDeviceTokenTask sends its device token request
 * through ONECHATTEXT. Each field is public, static and non-final, so any code can reassign a path
 * at runtime and change the endpoint for all later requests that read it.
 */
package com.rennotro;

/**
 * Each value is a bare name ending in ".action" with no leading slash. BASE_URL ends in "/", so
 * simple concatenation builds a valid path, for example BASE_URL + "login.action" + "?".
 */
public class CircleActions {
	/**
	 * Read at request time rather than copied at class load, so reassigning it affects only
	 * requests built afterwards.
	 */
	public static String LOGINACTION = "login.action";
	
    /**
     * The following guess-related paths have no doc comments. Their only contract here is the
     * literal path string; changing one changes which server action every caller hits.
     */
    public static String  GETSWITCH = "switchSet.action";
    /**
     * Same form as the others, a single ".action" name resolved against BASE_URL.
     */
    public static String  SETGUESSSWITCH = "guessEverydaySwitch.action";
    /**
     * Distinct from GUESSPRODUCTBYID below even though both return product data; keep both paths
     * unchanged unless the server changes.
     */
    public static String  GUESSPRODUCTBYTIME = "productInfoIsGuessTheDay.action";
    /**
     * Paired with GUESSPRODUCTBYTIME but points to a different server action.
     */
    public static String  GUESSPROIDBYTIME = "productIdTheDay.action";
    public static String  GUESSPRODUCTBYID = "productInfoIsGuess.action";
    public static String  GUESSMOMENT = "guessMoment.action";
    public static String  GUESSPRODUCTPRICE = "guessProductPrice.action";
    /**
     * A plain path string like its neighbours; no parameters are embedded in it.
     */
    public static String  GUESSREWARDLIST = "guessProductWinners.action";
    public static String  GETUNRECEIEVEREWARD = "notReceiveGuessProductRewardMsg.action";
    public static String  GETPRODUCTCURRENTINFO = "guessProductCurrentNum.action";
    /**
     * The last of the guess-related paths.
     */
    public static String  ADMITREWARDTOSERVER = "guessProductRewardMsgReceived.action";
	
	
	/** 一条群chat line发出一文字消息*/
	public static String GROUPCHATTEXT="groupChatPushCharcter.action";	
	/** 一条群chat line发出一张图片消息*/
	public static String  GROUPCHATIMAGE="groupChatPushImage.action";
	/** 一条群chat line发出一个表情消息*/
	public static String  GROUPCHATEXPRESSION = "groupChatPushFaceExpression.action";
	/** 一条群chat line发出一个语音消息*/
	public static String  GROUPCHATVOICE = "groupChatPushVoice.action";
	
	
	
	/** 一条chat line发出一个1v1文字消息*/
	public static String ONECHATTEXT="push.action";
	/** 一条chat line发出一张图片消息*/
	public static String  ONECHATIMAGE="pushImage.action";
	/** 一条chat line发出一个表情消息*/
	public static String  ONECHATEXPRESSION = "pushFaceExpression.action";
	/** 一条chat line发出一条语音消息*/
	public static String  ONECHATVOICE = "pushVoice.action";
	/** 查询个人头像*/
	public static String  ONEPERSIONHEADPICTURE = "ownImg.action";
	/** 搜索群*/
	public static String  SEARCHGROUP = "serachGroup.action";
	/** 获取n个未收聊群消息任务*/
	public static String  GETUNREADGROUPCHATMSGOFNUMS = "notReceiveGroupChatMsgListLimitN.action";
	/** 获取所有未收聊群消息条数任务 */
	public static String  GETUNREADGROUPCHATMSGNUM = "allNotReceiveGroupChatMsgNum.action";	
	/** 获取所有群信息*/
	public static String  GETALLGROUPLIST = "allGroupInfoList.action";
	/** 获取所有群成员信息*/
	public static String  GETALLGROUPMEMBERLIST = "allGroupMembersList.action";
	/** 一个群成员拉另一个line加入群*/
	public static String  INVITEFRIENDTOGROUP = "addGroupMember.action";
	
	
	
	/** 获取联系人列表*/
	public static String  CONTACTINFOACTION= "chatRelateList.action";
	/** 获取未读的聊天消息列表*/
	public static String  UNREADMSGACTION= "notReceiveChatMsgList.action";		
	/** 获取未读的音友圈列表*/
	public static String  UNREADCIRCLEMSGACTION= "notReceiveCircleMsgList.action";
	/** 获取所有未收的加群请求信息*/
	public static String  APPLICATIONMEMBERMSG= "allNotReceiveGroupRequestMsgList.action";
	/** 获取所有未收到群响应的加群请求信息*/
	public static String  WAITEFORVERIFYGROUPMSG= "allAddGroupRequest4notReceivedGroupResponse.action";	
	/** 获取未读加好友信息生活圈*/
	public static String  UNREADADDFRIENDACTION= "notReceiveAddFriendMsgList.action";
	/** 获取群列表*/
	public static String  GROUPINFOLIST= "groupInfoList.action";	
	/** 获取所有听友的头像URL*/
	public static String  ALLFRIENDAVATARURLACTION= "allFriendImg.action";
	
	/** 发送申请加群请求*/
	public static String  ADDGROUPREQUEST= "addGroupRequest.action";
	/** 加入推荐群*/
	public static String  ENJOYINTORECOMMENDGROUP= "addRecommendGroup.action";
	/** 一个群主（或管理员）对一个line加群请求的回复*/
	public static String  GROUPRESPONSE= "addGroupResponse.action";
	/** 修改群名称*/
	public static String  ALTERGROUPNAME= "alterGroupName.action";
	/** 备注自己在该群内的名字*/
	public static String  ALTERGROUPREMARK= "alterGroupRemark.action";
	/** 发送长文本*/
	public static String  CHATLONGMESSAGEACTION= "chatLongTextMsg.action";
	/** 获取圈币余额*/
	public static String  GETMYCIRCLECOIN= "circleCoinBalance.action";
	/** 发送长群聊天消息 */
	public static String  GROUPCHATLONGMESSAGEACTION= "groupChatLongTextMsg.action";
	/** 创建一个群*/
	public static String  CREATEGROUP= "createGroup.action";
	/** 删除群成员*/
	public static String  DELETEMEMBER= "delGroupMember.action";
	/** 解散群聊*/
	public static String  DISBANDGROUP= "dissolveGroup.action";
	/** 退出群*/
	public static String  DROPOUTGROUP= "quitGroup.action";
	/** 获取所有推荐群信息 */
	public static String  GETALLRECOMMEND= "allRecommendGroupInfoList.action";	
	 /** 获取未读群响应消息列表（是否批准加群请求的响应消息列表）*/
	public static String   ALLUNRECEIVEMSGABOUTGROUP="allNotReceiveGroupResponseMsgList.action";
	/** 获取群成员列表*/
	public static String   GETGROUPMEMBERLIST="groupMembersList.action";
	 /** 获取群未读消息 */
	public static String  GETUNREADGROUPMESSAGE="allNotReceiveGroupChatMsgList.action";
	 /** 群接收群响应消息列表*/
	public static String   RESPONSEMSGLISTRECEIVED="groupResponseMsgListReceived.action";	
	 /** 设置用药警告*/
	public static String   SETTINGMEDICALWARNING= "alterStandard.action";	
	/** 设置群消息免打扰还是接受消息*/
	public static String   GROUPDISTURB= "setupAvoidDisturb.action";	
	/** 人员信息插入地图*/
	public static String   LOCATIONINSERTMAP= "insertMap.action";	
	/** 修改头像*/
	public static String   UPDATEIMAGEACTION= "updateImage.action";	
	/** 检测版本更新*/
	public static String   UPDATEVERSION= "findAndroidAppVersionNum.action";	
	/**
	 * Lacks a doc comment, unlike its neighbours, but follows the same ".action" form.
	 */
	public static String   CHECKUSERNAMEACTION= "checkUserName.action";
	
	/** 获取验证码*/
	public static String   GETCODEACTION= "verificationCode.action";
	
	
	
	/** 注册*/
	public static String   REGISTERACTION= "saveRegisterInfo.action";
	
	
	
	
	
	
	/** 解除绑定*/
	public static String   UNBUNDACTION= "unbinding.action";	
	/** 修改密码*/
	public static String   UPDATEPSWACTION= "alterPsw.action";	
	/** 退出*/
	public static String   EXITACTION= "logout.action";	
	/** 删除好友 接收消息响应*/
	public static String   MSGDELFRIENDACTION= "delFriendMsgReceive.action";	
	/** 音友圈接收消息响应*/
	public static String   RECIEVECIRCLERESPONSEACTION= "circleMsgReceived.action";	
	/** 聊天消息接收响应*/	
	public static String   RECIEVEMSGRESPONSEACTION= "chatMsgReceive.action";	
	/** 添加好友 接收消息响应*/
	public static String   MSGADDFRIENDACTION= "addFriendMsgReceive.action";
	/** 查询红包发送状态*/
	public static String   GETREDPACKETSTATE="searchCircleCoinSendState.action";	
	/** 回收红包*/
	public static String   RECOVERYMYREDPACKET = "circleCoinRecover.action";
	
	/** 获取未读删除好友消息*/
	public static String GETNOTRECEIVEDELETEFRIENDMSG = "notReceiveDelFriendMsgList.action";
	/** 获取服药的天数*/
	public static String FINDDAYSOFMEDICAL = "findMedicalMeasureDays.action";

	
}
