package com.gx.im.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media kind of a file, judged by its extension (case ignored). Each known extension has a file
 * type number; audio, video and image types lie in separate ranges.
 */
public class MediaFile {

	private static final int FIRST_AUDIO_FILE_TYPE = 1;
	private static final int LAST_AUDIO_FILE_TYPE = 99;
	private static final int FIRST_VIDEO_FILE_TYPE = 100;
	private static final int LAST_VIDEO_FILE_TYPE = 199;
	private static final int FIRST_IMAGE_FILE_TYPE = 200;
	private static final int LAST_IMAGE_FILE_TYPE = 299;

	/** getMediaFileType results, the message kinds the chat uses. */
	private static final int MEDIA_IMAGE = 1;
	private static final int MEDIA_VIDEO = 2;
	private static final int MEDIA_AUDIO = 3;
	private static final int MEDIA_UNKNOWN = -1;

	public static class MediaFileType {
		public final int fileType;
		public final String mimeType;

		MediaFileType(int fileType, String mimeType) {
			this.fileType = fileType;
			this.mimeType = mimeType;
		}
	}

	private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();

	private static void addFileType(String extension, int fileType, String mimeType) {
		sFileTypeMap.put(extension, new MediaFileType(fileType, mimeType));
	}

	static {
		addFileType("MP3", 1, "audio/mpeg");
		addFileType("M4A", 2, "audio/mp4");
		addFileType("WAV", 3, "audio/x-wav");
		addFileType("AMR", 4, "audio/amr");
		addFileType("AWB", 5, "audio/amr-wb");
		addFileType("WMA", 6, "audio/x-ms-wma");
		addFileType("OGG", 7, "audio/ogg");
		addFileType("AAC", 8, "audio/aac");
		addFileType("FLAC", 9, "audio/flac");
		addFileType("MID", 10, "audio/midi");

		addFileType("MP4", 100, "video/mp4");
		addFileType("M4V", 101, "video/mp4");
		addFileType("3GP", 102, "video/3gpp");
		addFileType("3GPP", 102, "video/3gpp");
		addFileType("3G2", 103, "video/3gpp2");
		addFileType("3GPP2", 103, "video/3gpp2");
		addFileType("MKV", 104, "video/x-matroska");
		addFileType("WEBM", 105, "video/webm");
		addFileType("TS", 106, "video/mp2ts");
		addFileType("AVI", 107, "video/avi");
		addFileType("WMV", 108, "video/x-ms-wmv");
		addFileType("MOV", 109, "video/quicktime");
		addFileType("FLV", 110, "video/x-flv");

		addFileType("JPG", 200, "image/jpeg");
		addFileType("JPEG", 200, "image/jpeg");
		addFileType("GIF", 201, "image/gif");
		addFileType("PNG", 202, "image/png");
		addFileType("BMP", 203, "image/x-ms-bmp");
		addFileType("WBMP", 204, "image/vnd.wap.wbmp");
		addFileType("WEBP", 205, "image/webp");
	}

	public static boolean isAudioFileType(int fileType) {
		return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
	}

	public static boolean isVideoFileType(int fileType) {
		return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
	}

	private static boolean isImageFileType(int fileType) {
		return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
	}

	/**
	 * type is an extension without the dot, e.g. "jpg". Null when it is not known.
	 */
	public static MediaFileType getFileTypeByType(String type) {
		if (type == null) {
			return null;
		}
		return sFileTypeMap.get(type.toUpperCase(Locale.ROOT));
	}

	/**
	 * The type of a file name or path, from the text after its last dot. Null when there is no
	 * dot or the extension is not known.
	 */
	private static MediaFileType getFileType(String path) {
		if (path == null) {
			return null;
		}
		int lastDot = path.lastIndexOf('.');
		if (lastDot < 0) {
			return null;
		}
		return getFileTypeByType(path.substring(lastDot + 1));
	}

	public static boolean isAudioFileType(String path) {
		MediaFileType type = getFileType(path);
		return type != null && isAudioFileType(type.fileType);
	}

	public static boolean isVideoFileType(String path) {
		MediaFileType type = getFileType(path);
		return type != null && isVideoFileType(type.fileType);
	}

	public static boolean isImageFileType(String path) {
		MediaFileType type = getFileType(path);
		return type != null && isImageFileType(type.fileType);
	}

	/**
	 * 1 image, 2 video, 3 audio, -1 anything else.
	 */
	public static int getMediaFileType(String path) {
		MediaFileType type = getFileType(path);
		if (type == null) {
			return MEDIA_UNKNOWN;
		}
		if (isImageFileType(type.fileType)) {
			return MEDIA_IMAGE;
		} else if (isVideoFileType(type.fileType)) {
			return MEDIA_VIDEO;
		} else if (isAudioFileType(type.fileType)) {
			return MEDIA_AUDIO;
		}
		return MEDIA_UNKNOWN;
	}
}
