package com.alnonor.im.entity;

/**
 * An attachment of a chat history row: its transfer uuid, MIME kind and local file.
 */
public class IntentMime {

	public static final String IMAGE_TYPE = "image";
	public static final String VIDEO_TYPE = "video";
	public static final String AUDIO_TYPE = "audio";
	public static final String MAP_TYPE = "map";

	private final String uuid;
	private final String type;
	private final String filePath;

	public IntentMime(String uuid, String type, String filePath) {
		this.uuid = uuid;
		this.type = type;
		this.filePath = filePath;
	}

	public String getUuid() {
		return uuid;
	}

	public String getType() {
		return type;
	}

	public String getFilePath() {
		return filePath;
	}
}
