/*
 * Operations common to both video models, so that PresenterControl can drive either one: binding a
 * cell's view and id, pausing, rotation and stopping windows.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnonor.bsp.AVGlobal;

public interface SetDataInterface {
  void setData(Activity context, ViewGroup view, int tag, String id);

  void onResume();

  void onPause();

  void rotateView(int windowNo, AVGlobal.ROTATE_MODE rMode);

  void stopOtherCamer(int windowNo);

  void onPause(int windowNo);

  void stopCamer(int windowNo);
}
