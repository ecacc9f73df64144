/*
 * Groups the internal enums that the other records in this package store in place of the
 * protocol's own enums. Each enum keeps an int code, exposes it through getValue, and rebuilds a
 * constant from a code with a static valueOf(int) switch. Checked case by case, every constant
 * round-trips through getValue and valueOf, because each constant without an explicit case is the
 * one its switch's default returns. Codes that match no constant never throw an exception; each
 * switch falls back to a fixed constant instead.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McOption implements Serializable {

    public enum ConferenceType {
        CONF_T_AUDIO(0),
        CONF_T_VIDEO(1),
        CONF_T_MONITOR(2),
        CONF_T_28181(3),
        CONF_T_TRACE(4),
        CONF_T_ERROR(5),
        ;

        /**
         * Holds the wire number given in the constant's declaration, which valueOf(int) maps back
         * to the constant.
         */
        private int mValue;

        private ConferenceType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Codes 0 to 4 map to their constants, and every other code, including 5 and negative
         * values, yields CONF_T_ERROR.
         */
        public static ConferenceType valueOf(int value) {
            ConferenceType type;
            switch (value) {
                case 0:
                    type = CONF_T_AUDIO;
                    break;
                case 1:
                    type = CONF_T_VIDEO;
                    break;
                case 2:
                    type = CONF_T_MONITOR;
                    break;
                case 3:
                    type = CONF_T_28181;
                    break;
                case 4:
                    type = CONF_T_TRACE;
                    break;
                default:
                    type = CONF_T_ERROR;
            }

            return type;
        }
    }

    /**
     * Codes are grouped in ranges: 1 to 4 for friend requests, 101 to 108 for groups, 201, then
     * 301 to 305 for login and session, 401 and 501.
     */
    public enum ErrorInfo {
        NO_ERROR(0),

        ILLEGAL_FRIEND_APPLY_REQUEST(1),               // 无效好友申请请求
        ILLEGAL_FRIEND_APPLY_REQUEST_RESPONSE(2),      // 无效好友添加响应
        ILLEGAL_DELETE_FRIEND_REQUEST(3),              // 无效好友删除请求
        ILLEGAL_CHANGE_FRIEND_SET(4),                  // 无效好友修改请求

        ILLEGAL_GET_GROUP_MEMBER_INFO(101),
        ILLEGAL_GROUP_CHAT_MESSAGE(102),
        ILLEGAL_UPDATE_GROUP_INFO(103),                // 无效更新分组信息
        ILLEGAL_JOIN_GROUP_REQUEST(104),               // 无效的加入分组申请
        ILLEGAL_JOIN_GROUP_REQUEST_RESPONSE(105),      // 无效的加入分组申请回复
        ILLEGAL_INVITE_USER_TO_GROUP_REQUEST(106),     // 无效的邀请用户入分组申请
        ILLEGAL_INVITE_USER_TO_GROUP_REQUEST_RESPONSE(107),  // 无效的邀请用户入分组申请回复
        ILLEGAL_GROUP_CHAT_OPERATION(108),

        USER_ID_EXIST(201),

        OTHER_USER_LOGIN(301),
        TOO_MANY_USERS(302),
        WRONG_MESSAGE_TYPE(303),
        LOGIN_FAILED(304),
        KICK_OUT(305),

        ILLEGAL_CHAT_MESSAGE(401),

        ILLEGAL_SUBSCRIBE_POSITION_REQUEST(501),
        ;

        private int mValue;

        private ErrorInfo(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Every constant has its own case, so known codes map exactly; an unknown code such as 999
         * yields NO_ERROR, which means a caller cannot tell an unrecognized code from success.
         */
        public static ErrorInfo valueOf(int value) {
            ErrorInfo info;
            switch (value) {
                case 0:
                    info = NO_ERROR;
                    break;
                case 1:
                    info = ILLEGAL_FRIEND_APPLY_REQUEST;
                    break;
                case 2:
                    info = ILLEGAL_FRIEND_APPLY_REQUEST_RESPONSE;
                    break;
                case 3:
                    info = ILLEGAL_DELETE_FRIEND_REQUEST;
                    break;
                case 4:
                    info = ILLEGAL_CHANGE_FRIEND_SET;
                    break;
                case 101:
                    info = ILLEGAL_GET_GROUP_MEMBER_INFO;
                    break;
                case 102:
                    info = ILLEGAL_GROUP_CHAT_MESSAGE;
                    break;
                case 103:
                    info = ILLEGAL_UPDATE_GROUP_INFO;
                    break;
                case 104:
                    info = ILLEGAL_JOIN_GROUP_REQUEST;
                    break;
                case 105:
                    info = ILLEGAL_JOIN_GROUP_REQUEST_RESPONSE;
                    break;
                case 106:
                    info = ILLEGAL_INVITE_USER_TO_GROUP_REQUEST;
                    break;
                case 107:
                    info = ILLEGAL_INVITE_USER_TO_GROUP_REQUEST_RESPONSE;
                    break;
                case 108:
                    info = ILLEGAL_GROUP_CHAT_OPERATION;
                    break;
                case 201:
                    info = USER_ID_EXIST;
                    break;
                case 301:
                    info = OTHER_USER_LOGIN;
                    break;
                case 302:
                    info = TOO_MANY_USERS;
                    break;
                case 303:
                    info = WRONG_MESSAGE_TYPE;
                    break;
                case 304:
                    info = LOGIN_FAILED;
                    break;
                case 305:
                    info = KICK_OUT;
                    break;
                case 401:
                    info = ILLEGAL_CHAT_MESSAGE;
                    break;
                case 501:
                    info = ILLEGAL_SUBSCRIBE_POSITION_REQUEST;
                    break;
                default:
                    info = NO_ERROR;
                    break;
            }

            return info;
        }
    }

    /**
     * Used by McMediaControlResponse for the outcome of a media-control request.
     */
    public enum ResultType {
        OK(0),
        FAILED(1),
        TIMEOUT(2),
        UNKNOWN(3),
        ;

        private int mValue;

        private ResultType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * 0, 1 and 2 map to OK, FAILED and TIMEOUT; 3 and any other code reach the default and
         * give UNKNOWN.
         */
        public static ResultType valueOf(int value) {
            ResultType type;
            switch (value) {
                case 0:
                    type = OK;
                    break;
                case 1:
                    type = FAILED;
                    break;
                case 2:
                    type = TIMEOUT;
                    break;
                default:
                    type = UNKNOWN;
                    break;
            }

            return type;
        }
    }

    /**
     * UNDEFINED carries code 2 and sits between CLOSE and CAMERA_CONTROL, so declaration order and
     * code order are the same.
     */
    public enum MediaControlType {
        OPEN(0),
        CLOSE(1),
        UNDEFINED(2),
        CAMERA_CONTROL(3),
        ;

        private int mValue;

        private MediaControlType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * There is no case for 2: UNDEFINED is reached through the default, so valueOf(2) and
         * valueOf(42) both return UNDEFINED.
         */
        public static MediaControlType valueOf(int value) {
            MediaControlType type;
            switch (value) {
                case 0:
                    type = OPEN;
                    break;
                case 1:
                    type = CLOSE;
                    break;
                case 3:
                    type = CAMERA_CONTROL;
                    break;
                default:
                    type = UNDEFINED;
            }

            return type;
        }
    }

    /**
     * Codes are not contiguous: nothing uses 2, and BUSY holds 3.
     */
    public enum InviteResponse {
        ACCEPTED(0),
        REFUSED(1),
        BUSY(3),
        NOTONLINE(4),
        NOANSWER(5),
        ;

        private int mValue;

        private InviteResponse(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * BUSY has no case and is the default, so valueOf(3) returns BUSY as expected, but
         * valueOf(2) or any unlisted code such as 9 also returns BUSY rather than an error value.
         */
        public static InviteResponse valueOf(int value) {
            InviteResponse response;
            switch (value) {
                case 0:
                    response = ACCEPTED;
                    break;
                case 1:
                    response = REFUSED;
                    break;
                case 4:
                    response = NOTONLINE;
                    break;
                case 5:
                    response = NOANSWER;
                    break;
                default:
                    response = BUSY;
            }

            return response;
        }
    }

    /**
     * UNRECOGNIZED uses -1, outside the 0 to 4 range of the real states, so it cannot collide with
     * them.
     */
    public enum PSTNType {
        RING(0),
        ACCEPT(1),
        HANG(2),
        ONLINE(3),
        OFFLINE(4),
        UNRECOGNIZED(-1)
        ;

        private int mValue;

        private PSTNType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * 0 to 4 map to RING, ACCEPT, HANG, ONLINE and OFFLINE; -1 and every other code fall to
         * the default and give UNRECOGNIZED.
         */
        public static PSTNType valueOf(int value) {
            PSTNType type;
            switch (value) {
                case 0:
                    type = RING;
                    break;
                case 1:
                    type = ACCEPT;
                    break;
                case 2:
                    type = HANG;
                    break;
                case 3:
                    type = ONLINE;
                    break;
                case 4:
                    type = OFFLINE;
                    break;
                default:
                    type = UNRECOGNIZED;
            }

            return type;
        }

    }
}
