/*
 * Builds absolute folder paths for saved photos, each under the app-specific external files
 * directory returned by getExternalFilesDir(null) on the ZApp instance. Each method recomputes its
 * path on every call and ends it with a slash, so callers append a file name directly; nothing
 * here creates the folder. When external storage is unavailable that call returns null, and the
 * getAbsolutePath() chain then throws NullPointerException. Changing a literal segment only moves
 * where new files go; files already stored under the old folder stay there.
 */
package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.ZApp;

public class PathUtils {
	/**
	 * Hotel/RegPhotos is shared with the host, rental room and guest photo paths below, each in
	 * its own subfolder, so new registration photo types should follow the same pattern.
	 */
	public static String getRegOwerPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RegPhotos/OwerPhotos/";
	}

	public static String getIdentityInfoPhotoPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Residence/IdentityInfo/";
	}

	public static String getMaterialPhotoPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Residence/Material/";
	}

	/**
	 * Hotel/RentalPhotos groups the See, Consigner and Property folders.
	 */
	public static String getCzwSeePhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RentalPhotos/See/";
	}

	public static String getRentalConsigerPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RentalPhotos/Consigner/";
	}

	public static String getRentalPorpertyPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RentalPhotos/Property/";
	}

	public static String getRegHostPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RegPhotos/RentalHostPhotos/";
	}

	public static String getRegRentalRoomPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RegPhotos/RentalRoomPhotos/";
	}

	public static String getRegRentalGuestPhotosPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Hotel/RegPhotos/RentalGuestPhotos/";
	}

	public static String getRegFaceDetectPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/IdentityDetect/FacePhotos/";
	}

	public static String getStamperPhotoPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Stamper/StamperPhotos/";
	}

	/**
	 * ResidenceExtend is a separate tree that mirrors the Residence layout used for identity info
	 * and material above.
	 */
	public static String getResideExtend() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/ResidenceExtend/IdentityInfo/";
	}

	public static String getResideExtendMatarial() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/ResidenceExtend/ExtendMaterial/";
	}
	
	public static String getFloatFloatPhotoPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/FoloatPeople/Photos/";
	}

	public static String getAppointmentPhotoPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Appointment/Photos/";
	}
	
	public static String getInteractPicturePath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/Interact/Photos/";
	}
}
