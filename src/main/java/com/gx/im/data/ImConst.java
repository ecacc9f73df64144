/*
 * Holds the messaging layer's shared vocabulary as compile-time constants. These are integer
 * command codes, a three-value protocol kind set, a few timing and size numbers, and string key
 * texts. The only derived values are sums of other constants, which the compiler folds into
 * literals. Because static final constants of this kind are inlined into every class that reads
 * them, changing a value here takes effect only in classes that are recompiled. Codes are grouped
 * by topic, not by number, so check the whole file before picking a new value.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * Implements Serializable but declares only static fields. Serialization never writes static
 * fields, so a serialized instance carries no data, and all values are read through the class
 * name.
 */
public class ImConst implements Serializable {
  // Protoc类型
  public static final int PROTO_TO = 0;
  public static final int PROTO_FROM = 1;
  public static final int PROTO_TMR = 2;

  // 命令
  // server
  public static final int GX_IM_SCHEDULER_PONG = 300;
  public static final int GX_IM_SCHEDULER_NETSTATE = 301;

  // service 到 客户端
  public static final int GX_IM_TO_PING = 100;
  public static final int GX_IM_TO_REGISTER_CONN = 200;
  public static final int GX_IM_TO_LOGIN_CONN = 201;
  public static final int GX_IM_FROM_REGISTER_RESPONSE = 203;
  public static final int GX_IM_FROM_CONNECTION = 202;
  public static final int GX_IM_FROM_LOGIN_RESPONSE = 204; // 处理登陆之后的回调
  public static final int GX_IM_FROM_LOGOUT_RESPONSE = 205;
  /**
   * The only negative command code here, so a range test such as code >= 0 would leave it out.
   */
  public static final int GX_IM_TO_LOGOUT = -1;

  // 客户端 到 service
  public static final int GX_IM_TO_SEARCH = 2; // 查找人
  /**
   * Resolves to 2 + 22 = 24. Changing GX_IM_TO_SEARCH moves this response code with it, and no new
   * literal code may reuse the resulting value.
   */
  public static final int GX_IM_FROM_SEARCH_RESPONSE = GX_IM_TO_SEARCH + 22; // 查找人
  public static final int GX_IM_TO_CHAT = 4; // 单聊
  public static final int GX_IM_FROM_CHAT = 3;
  public static final int GX_IM_TO_CHAT_GROUP = 5; // 群聊
  public static final int GX_IM_FROM_CHAT_GROUP = 6;

  // 文件相关(待完善)
  public static final int GX_IM_TO_POSTFILE = 7;

  // 单人，群组聊天信息改变（可改进）
  public static final int GX_IM_TO_FRIEND_ADD = 25; // 添加好友到服务器

  public static final int GX_IM_TO_FRIEND_DEL = 26; // 在服务器删除好友
  public static final int GX_IM_TO_FRIEND_ADD_RESPONSE = 27; // 同意添加或拒绝添加

  public static final int GX_IM_TO_CHANGE_USER_BASICINFO = 29;

  public static final int GX_IM_TO_CHANGE_USER_STATE = 28;
  public static final int GX_IM_FROM_CHANGE_USER_STATE = 17;

  public static final int GX_IM_TO_CHANGE_USER_PASSWORD = 30;

  public static final int GX_IM_TO_CHANGE_USER_LOCATION = 31; // 改变用户的位置信息
  // 登录后更新基本信息
  public static final int GX_IM_FROM_FRIEND_INFO_LIST = 19;

  // 好友申请
  public static final int GX_IM_FROM_ADD_FRIEND_REQUEST = 15;
  /**
   * The ADD_FRIEND names (15, 16) and the ADDFRIEND names on the next two lines (20, 21) differ
   * only by an underscore but carry different codes. Picking the wrong spelling sends or matches a
   * different command.
   */
  public static final int GX_IM_FROM_ADD_FRIEND_RESPONSE = 16;
  public static final int GX_IM_FROM_ADDFRIEND_RESPONSE = 20;
  public static final int GX_IM_FROM_ADDFRIEND_REQUEST = 21;

  // 好友状态改变
  public static final int GX_IM_FROM_USER_STATE_CHANGE = 22;

  // 群组
  public static final int GX_IM_TO_GROUP_CREATE = 8;
  /**
   * Same pattern as the friend codes: CREATE_GROUP here is 18 while GROUP_CREATE on the next line
   * is 23, so the word order in the name decides the code.
   */
  public static final int GX_IM_FROM_CREATE_GROUP_RESPONSE = 18;
  public static final int GX_IM_FROM_GROUP_CREATE_RESPONSE = 23;

  public static final int GX_IM_TO_GROUP_MEMBERS_REQUEST = 9;
  /**
   * Resolves to 9 + 31 = 40, which sits inside the otherwise literal range of group and invite
   * codes.
   */
  public static final int GX_IM_GROUP_MEMBER_INFO_LIST = GX_IM_TO_GROUP_MEMBERS_REQUEST + 31;

  public static final int GX_IM_TO_GROUP_JOIN_REQUEST = 10;

  // 获取未收到消息
  public static final int GX_IM_TO_GET_UNRECEIVED_MESSAGE = 33;

  // 邀请用户
  public static final int GX_IM_TO_INVITE_USER_TO_GROUP = 32;
  public static final int GX_IM_INVITE_TO_GROUP_REQUEST = 38;
  /**
   * Resolves to 38 + 1 = 39, and the next line to 38 + 8 = 46. Moving the base could make an
   * offset land on an existing code, such as 40 for GX_IM_GROUP_MEMBER_INFO_LIST, and two names
   * would then share one value.
   */
  public static final int GX_IM_INVITE_TO_GROUP_RESPONSE = GX_IM_INVITE_TO_GROUP_REQUEST + 1;
  public static final int GX_IM_INVITED_TO_GROUP_RESPONSE = GX_IM_INVITE_TO_GROUP_REQUEST + 8;
  // 申请加群（自己发出申请）
  public static final int GX_IM_JOIN_GROUP_REQUEST = 35; // 申请加群
  /**
   * Resolves to 36, and the next line to 37, which fills the gap up to
   * GX_IM_INVITE_TO_GROUP_REQUEST at 38; a new offset of 3 would collide with it.
   */
  public static final int GX_IM_JOIN_GROUP_RESPONSE = GX_IM_JOIN_GROUP_REQUEST + 1; // 群主是否同意加群的回复
  public static final int GX_IM_JOIN_GROUP_REQUEST_RESPONSE = GX_IM_JOIN_GROUP_REQUEST + 2; // 接到申请加群的结果

  public static final int GX_IM_CHANGE_INFO_IN_GROUP = 44; // 修改群内的信息（管理员、备注等）
  public static final int GX_IM_SET_STATE_IN_GROUP = 41; // 修改群内的别人的信息
  public static final int GX_IM_GROUP_MEMBER_STATE_CHANGE = 42; // 群内别人状态改变之后的通知 并且有通知内容
  public static final int GX_IM_GROUP_MEMBER_STATE_GET = 43; // 获取群成员在线状态

  public static final int GX_IM_GROUP_EXIT = 54; // 自己退出群组
  public static final int GX_IM_GROUP_REMOVE_MEMBER = 53; // 从群组中删除一个用户
  public static final int GX_IM_GROUP_DELETE = 55; // 群主删除群组

  public static final int GX_IM_FROM_UPDATE_GROUP_INFO = 534;
  public static final int GX_IM_TO_UPDATE_GROUP_INFO = 533;


  // 向群组中的成员或单个人回复回执消息
  public static final int GX_IM_MESSAGE_ACK = 45;
  /**
   * GX_IM_MESSAGE_ACK (45) and GX_IM_ACK_MESSAGE (34) use the same words in a different order for
   * different codes.
   */
  public static final int GX_IM_ACK_MESSAGE = 34;

  public static final int GX_IM_REPORT_POSITION = 52; // 上报客户端当前的位置信息

  public static final int GX_IM_USER_INFO_CHANGE = 49; // 服务端通知客户端用户信息已经改变

  // 位置信息管理
  public static final int GX_IM_SUBSCRIBE_USER_POSITION = 50; // 订阅某些用户的位置信息
  /**
   * Resolves to 50 + 1 = 51, directly below GX_IM_REPORT_POSITION at 52, so the subscribe base
   * cannot grow by one without colliding.
   */
  public static final int GX_IM_UNSUBSCRIBE_USER_POSITION = GX_IM_SUBSCRIBE_USER_POSITION + 1; // 取消订阅某些用户的位置信息

  // 文件接收
  public static final int GX_IM_FILE_SEND_RESULT = 47; // 文件发送是否成功
  public static final int GX_IM_FILE_RECV_RESULT = 48; // 文件接收是否成功(本地操作)

  // 文件上传成功
  public static final int GX_IM_FILE_PERCENT = 56;
  public static final int GX_IM_FILE_RECEIVE = 57;
  public static final int GX_IM_FILE_SEND_TIMESTAMP = 58;
  public static final int GX_IM_LOCATION_INFOMING = 59;

  // 获取文件
  public static final int GX_IM_FILE_GET = 60;
  public static final int GX_IM_FILEINFO = 61; // 返回文件的媒体信息： 类别 长度 名称 大小
  public static final int GX_IM_FILE_GET_NEW = 62;
  public static final int GX_IM_FILE_MESSAGE = 63;

  /**
   * This value and the two below share the GX_IM prefix but are timing settings, not command
   * codes. GX_IM_CMD_DELAY and GX_IM_CONNNECTION_CHECK_DELAY are both 60000, so keep them out of
   * any table that maps codes to handlers.
   */
  public static final int GX_IM_CMD_DELAY = 60000;
  public static final int GX_IM_CONNNECTION_CHECK_DELAY = 60000;
  public static final int GX_IM_CONNNECTION_CHECK_PERIOD = 2000;
  public static final int GX_IM_INFO_CONNSTATE = 302;


  // 附近的人（有没有附近群组？）
  public static final int GX_IM_TO_USERS_NEARBY = 601;
  /**
   * Resolves to 601 + 1 = 602, one of only two codes in the 600s.
   */
  public static final int GX_IM_TO_USERS_NEARBY_RESPONSE = GX_IM_TO_USERS_NEARBY + 1;

  //公司通讯录改变。

  public static final int GX_IM_TO_USER_INFO_CHANGE_NOTIFY = 527; // 客户端通知客户端用户信息已经改变
  public static final int GX_IM_TO_USER_INFO_CHANGE_NOTIFY_TO_ONE = 529; // 服务端通知客户端指定的某一个用户信息已经改变

  public static final int GX_IM_FROM_DELETEFRIEND_REQUEST = 528;

  public static final int GX_IM_TO_CHANGE_FRIEND_SET = 530;        ///< 修改好友集

  //版本检查。
  public static final int GX_IM_TO_CHECK_VERSION = 531;           ///< 判定版本

  public static final int GX_IM_CHECK_VERSION_RESPONSE = 532;     ///< 版本信息通知

  public static final int GX_IM_TO_CHAT_CUSTOM = 535;//自定义消息
  public static final int GX_IM_TO_CHAT_GROUP_CUSTOM = 536; //群聊自定义消息

  /**
   * The conference codes run 500 to 526 and then jump to 537 and 538, because 527 to 536 are held
   * by other commands declared in this class. A new code in the 500s must skip that block.
   */
  public static final int GX_IM_MC_CREATE = 500;           //服务通知将本mc快速的在线状态以及在线成员同步给等待此次连接的成员
  public static final int GX_IM_MC_USER_CHANNEL_NUMBER = 501; //服务通知创建的语音或视频，以下都已此命名
  public static final int GX_IM_MC_CREATE_VIDEO_CONFERENCE = 502;//服务通知创建语音会议
  public static final int GX_IM_MC_CREATE_VIDEO_MONITOR_CONFERENCE = 503;//服务通知创建语音监控
  public static final int GX_IM_MC_MONITORED_REQUEST = 504;      // 监控人请求加入被监控人的mc，以下都已此命名
  public static final int GX_IM_MC_INVITED_ACK = 505;            //邀请回执和通知
  public static final int GX_IM_MC_INVITE_RESPONSE = 506;        //邀请回复
  public static final int GX_IM_MC_ANSWER_CONFERENCE = 507;     //应答通话
  public static final int GX_IM_MC_CHANNEL_INFO_ACK = 508;
  public static final int GX_IM_MC_INVITE_RESULT = 509;          //邀请结果反馈
  public static final int GX_IM_MC_ONLINE = 510;                 //视频在线跟踪
  public static final int GX_IM_MC_MONITORCREATEINFO = 511;      //视频监控创建信息
  public static final int GX_IM_MC_USERONLINE = 512;             //上线通知
  public static final int GX_IM_MC_USERONLINEMEMBERS = 513;      //视频在线跟踪信息
  public static final int GX_IM_MC_CAMERAORTRACE = 514;          //用于通知控制不同成员的摄像头或关闭视频窗口或关闭mc
  public static final int GX_IM_MC_INVITEJOIN = 515;
  public static final int GX_IM_MC_INVITED = 516;                //通知管理员刚用户申请加入（接收到邀请的管理员如果窗口唤起则叫他们也添加至点阵图上
  public static final int GX_IM_MC_INVITED_ACK_SEND = 517;     // 通知客户端已经发送邀请
  public static final int GX_IM_MC_JOIN_CONFERENCE = 518;      //通知客户端连上了会议，产生一个定时器专门处理多个长时间未向其回复的成员
  public static final int GX_IM_MC_ADDPSTNUSER = 519;           //添加pstn成员时，产生一个定时器专门处理多个长时间未连接上指定用户的请求
  public static final int GX_IM_MC_ADD_PSTN_USER_FORWARD = 520;
  public static final int GX_IM_MC_ADD_PSTN_USER_RESPONSE = 521;
  public static final int GX_IM_MC_ONLINE_PSTN_USER = 522;
  public static final int GX_IM_MC_QUIT = 523;
  public static final int GX_IM_MC_USER_OFFLINE = 524;          //掉线定时向客户端发送
  public static final int GX_IM_MC_MEDIA_CONTROL = 525;          //客户端媒体控制
  public static final int GX_IM_MC_MEDIA_CONTROL_RESPONSE = 526; //客户请求控制mc信息的回复。
  public static final int GX_IM_MC_PUSH_MEDIA_TO_CLIENT = 537;    //去视频server推流给client
  public static final int GX_IM_MC_PUSH_MEDIA_ACK = 538;         //去视频server推流给client 后回复

  /**
   * 数据相关的内容
   */
  public static final String GX_IM_COMMAND = "gx_im_command";

  /**
   * Each STRING_ constant is an exact key text. Close names can map to different texts, for
   * example STRING_INVITEE_RESPONSE is "inviteresponse" while STRING_INVITE_RESPONSE is
   * "invite_response". Any reader of a key sees only the string, so a value must stay spelled
   * exactly as it is, "longtitude" included, to keep matching.
   */
  public static final String STRING_MESSAGEFILETYPE = "messagefiletype";


  public static final String STRING_USERNAME = "username";
  public static final String STRING_USERID = "userid";

  public static final String STRING_USERUUID = "useruuid";

  public static final String STRING_PASSWORD = "password";
  public static final String STRING_CREATEDATE = "createdate";
  public static final String STRING_IMUSERBASICINFO = "imuserbasicinfo";
  public static final String STRING_IMUSERINFO = "im_userinfo";

  public static final String STRING_SEARCHWORDS = "searchwords";
  public static final String STRING_SEARCHTYPE = "searchtype";
  public static final String STRING_DISPLAYNAME = "displayname";

  public static final String STRING_TOUUID = "touuid";
  public static final String STRING_TOUSERUUID = "touseruuid";
  public static final String STRING_TOGROUPUUID = "togroupuuid";
  public static final String STRING_ISGROUP = "isgroup";
  public static final String STRING_CHATMESSAGECONTENT = "chatmessagecontent";
  public static final String STRING_MESSAGEUUID = "messageuuid";
  public static final String STRING_FILEPATH = "filepath";
  public static final String STRING_MD5 = "md5";
  public static final String STRING_MSGUUID = "msguuid";
  public static final String STRING_FILEMD5 = "filemd5";

  public static final String STRING_HOSTUUID = "hostuuid";

  public static final String STRING_GROUPUUID = "groupuuid";
  public static final String STRING_GROUPNAME = "groupname";
  public static final String STRING_GROUPAVATAR = "groupavatar";
  public static final String STRING_GROUPORG = "grouporg";
  public static final String STRING_ORG = "org";
  public static final String STRING_IMGROUPINFO = "im_groupinfo";
  /**
   * The key text "im_judge" is not formed from the constant's name, so search for the constant,
   * not the text, when tracing where this key is used.
   */
  public static final String STRING_IMGROUPORFRIEND = "im_judge";

  public static final String STRING_GROUPCREATEUUID = "groupcreateuuid";
  public static final String STRING_RESULT_BOOLEAN = "resultboolean";

  public static final String STRING_INVITEE_RESPONSE = "inviteresponse";
  public static final String STRING_INVITE_RESPONSE = "invite_response";
  public static final String STRING_REQUEST_RESPONSE_TYPE = "requestresponsetype";

  public static final String STRING_INVITER_USER_UUID = "inviteruseruuid";    //邀请人对应的userid
  public static final String STRING_INVITEE_USER_UUID = "inviteeuseruuid";    //被邀请人对应的userid

  public static final String STRING_INVITER_SESSION_UUID = "invitersessionuuid";    // 通过邀请的id来获取邀请信息
  public static final String STRING_INVITEE_SESSION_UUID = "inviteesessionuuid";    // 地址变化也可能有等待管理员同意的消息
  public static final String STRING_INVITEE_USER = "inviteeuser";                   // 被邀请人的数组，对应一个列表

  public static final String STRING_LATITUDE = "latitude";
  public static final String STRING_LONGTITUDE = "longtitude";

  public static final String STRING_HOST = "host";
  public static final String STRING_PORT = "port";

  //事件状态（包括在线，忙碌，离开）
  public static final String STRING_USER_STATE = "userstate";
  // 群组中成员状态。。。有一部分合并到了用户状态中。
  // 客户端类型：手机、PC、服务器
  public static final String STRING_CLIENT_TYPE = "clienttype";
  // 置顶
  public static final String STRING_LASTMESSAGETIMESTAMP = "lastmessagetimestamp";

  // 开启浏览卡片的方式
  public static final String STRING_CARD_SELECT_TYPE = "cardselecttype";


  // 加入组织的群组的名字等相关表述
  public static final String STRING_SESSION_UUID = "sessionuuid";
  public static final String STRING_AGREEGROUPUUID = "agree_group_uuid";
  public static final String STRING_TEAMNAME = "teamname";
  public static final String STRING_TRACED_UUID = "traceduuid";

  // 附近加人（或群组）信息
  public static final String STRING_USERS_NEAR_LONGTITUDE = "user_near_longitude";
  public static final String STRING_USERS_NEAR_lATITUDE = "user_near_latitude";
  public static final String STRING_USERS_NEAR_USER_UUID = "user_near_user_uuid";

  public static final String STRING_ISAVATAR = "isavatar";//是否是头像文件

  //mc处理的
  public static final String STRING_CONFERENCEID = "conferenceid";//会议id
  public static final String STRING_CONFERENCETYPE = "conferencetype";//多人会0,视屏a是视频通话1，视频监控2，语音监控3，语音通话4
  public static final String STRING_MEDIA_CONTROL_TYPE = "mediacontroltype";//控制Mic、摄像头、视角及视频大小等
  public static final String STRING_MEDIA_CONTROL_CHANNEL = "mediacontrolchannel";//控制Mic、摄像头、视角及视频大小等


  public static final int MAX_GX_IM_COMMAND_BUFFER_COUNT = 100;


}
