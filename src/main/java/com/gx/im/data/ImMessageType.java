/*
 * Lists message kinds with the int code each carries and converts codes back to kinds.
 */
package com.gx.im.data;

public enum ImMessageType {

	COMMON_MESSAGE(0),
	/**
	 * Each admin code is 20 above its plain counterpart, e.g. FILE_MESSAGE 1 and
	 * ADMIN_FILE_MESSAGE 21, and COMMON_MESSAGE 0 with ADMIN_MESSAGE 20.
	 */
	ADMIN_MESSAGE(20),
	ADMIN_FILE_MESSAGE(21),
	ADMIN_VIDEO_MESSAGE(22),
	ADMIN_AUDIO_MESSAGE(23),
	ADMIN_IMAGE_MESSAGE(24),
    FILE_MESSAGE(1),
    VIDEO_MESSAGE(2),
    AUDIO_MESSAGE(3),
    IMAGE_MESSAGE(4),
    EMOTION_MESSAGE(5),
	NEW_GROUP_MEMBER(6),
	DELETE_GROUP_MEMBER(7),
	EXIT_GROUP(8),
	DELETE_GROUP(9),
	CUSTOM(10),
	UNRECOGNIZED(-1);

	private ImMessageType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Overloads the built-in valueOf(String); -1 gives UNRECOGNIZED, but an unlisted code such as
	 * 11 gives null, so callers must check for null, and a new constant needs its own case here.
	 */
	public static ImMessageType valueOf(int value) {
		ImMessageType t;
		switch (value) {
		case 0:
			t = COMMON_MESSAGE;
			break;
		case 20:
			t = ADMIN_MESSAGE;
			break;
		case 21:
			t = ADMIN_FILE_MESSAGE;
			break;
		case 22:
			t = ADMIN_VIDEO_MESSAGE;
			break;
		case 23:
			t = ADMIN_AUDIO_MESSAGE;
			break;
		case 24:
			t = ADMIN_IMAGE_MESSAGE;
			break;
		case 1:
			t = FILE_MESSAGE;
			break;
		case 2:
			t = VIDEO_MESSAGE;
			break;
		case 3:
			t = AUDIO_MESSAGE;
			break;
		case 4:
			t = IMAGE_MESSAGE;
			break;
		case 5:
			t = EMOTION_MESSAGE;
			break;
		case 6:
			t = NEW_GROUP_MEMBER;
			break;
		case 7:
			t = DELETE_GROUP_MEMBER;
			break;
		case 8:
			t = EXIT_GROUP;
			break;
		case 9:
			t = DELETE_GROUP;
			break;
		case 10:
			t = CUSTOM;
			break;
		case -1:
			t = UNRECOGNIZED;
			break;
		default:
			t = null;
		}

		return t;
	}

	private int mValue;
}
