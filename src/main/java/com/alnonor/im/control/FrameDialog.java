/*
 * Opens a numbered dialog by handing it to the FrameController held by ControllerFactory. Each
 * method returns that controller's result, or false when no controller is set or the context can't
 * be used. The overloads without a content view pass null and go to the matching Activity or
 * Context form.
 */
package com.alnonor.im.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alnonor.im.listener.FrameController;

public class FrameDialog {

	public static boolean show(Activity context,int dialogId, DialogInterface.OnClickListener listener, String initValue){
		return show(context, dialogId, null, listener, initValue);
	}

	/**
	 * With an Activity, nothing opens while it is finishing, and any dialog already created under
	 * the same id is removed first so the controller builds it fresh.
	 */
	public static boolean show(Activity context,int dialogId, View contentView, DialogInterface.OnClickListener listener, String initValue){
		boolean bShow = false;

		if(context!=null && !context.isFinishing()){
			context.removeDialog(dialogId);
			FrameController fc = ControllerFactory.getFrameController();
			if(fc!=null){
				bShow = fc.dialog(context,dialogId,contentView,listener,initValue);
			}
		}
		return bShow;
	}
	
	public static boolean show(Context context,int dialogId, DialogInterface.OnClickListener listener, String initValue){
		return show(context, dialogId, null, listener, initValue);
	}

	
	/**
	 * A plain Context only gets a null check, with no finishing check and no dialog removal; a
	 * reference typed as Activity picks the Activity overload instead.
	 */
	public static boolean show(Context context,int dialogId, View contentView, DialogInterface.OnClickListener listener, String initValue){
		boolean bShow = false;

		if(context!=null ){
			FrameController fc = ControllerFactory.getFrameController();
			if(fc!=null){
				bShow = fc.dialog(context,dialogId,contentView,listener,initValue);
			}
		}
		return bShow;
	}
}
