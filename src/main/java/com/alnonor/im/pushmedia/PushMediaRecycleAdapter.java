/*
 * Feeds the video grid: each id in a space-separated string becomes one cell, and the text of the
 * id decides the cell's kind. An empty id gives an empty cell, an id of up to ten digits gives a
 * shared video, and anything else gives a monitored camera. The list is padded to at least four
 * cells, and the extra cells are empty. Binding a cell creates a ViewControl that wires the holder
 * to the matching model and, for video cells, to the activity's ActivityViewControl for double
 * taps.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnonor.haikoupolice.R;

import java.util.Arrays;
import java.util.List;

public class PushMediaRecycleAdapter extends RecyclerView.Adapter<PushMediaRecycleViewHolder> {
  private static final String TAG = "PushMediaRecycleAdapter";
  private Activity context;
  private ActivityViewControl control;
  private List<String> idList;
  private boolean haveMedia = false; //是否存在共享视频
  private boolean haveCamera = false; //是否存在监控视频
  private LayoutInflater layoutInflater;
  private GridLayoutManager.LayoutParams params;
  private FrameLayout fullView;
  private int screenWidth;
  /**
   * ViewControl sets this to true when a cell is expanded to full screen.
   */
  public static boolean isCameraPause = false;

  public PushMediaRecycleAdapter(ActivityViewControl control, Activity context, String ids,
      int screenWidth) {
    this.control = control;
    this.context = context;
    this.screenWidth = screenWidth;
    // Splitting on a single space means two spaces in a row give an empty id, which becomes an
    // empty cell; trim removes only the outer spaces. For example, "12 ab" gives ["12", "ab"].
    String[] t = ids.trim().split(" ");
    idList = Arrays.asList(t);
    layoutInflater = LayoutInflater.from(context);
  }

  public void setFullView(FrameLayout fullView) {
    this.fullView = fullView;
  }

  public ViewGroup getFullView() {
    return fullView;
  }

  @Override
  public PushMediaRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = getViewJustScreen(parent, viewType);
    return new PushMediaRecycleViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(PushMediaRecycleViewHolder holder, int position) {
    // The int view type is turned back into a CameraState. The share and watch branches act the
    // same way: each passes the id and registers control for double taps.
    CameraState t = CameraState.getCameraStateFromInt(getItemViewType(position));
    switch (t) {
      case CAMERA_SHARE:
        ViewControl viewControl = new ViewControl(this, context, holder, position,
            getItemViewType(position),idList.get(position));
        viewControl.setOnDoubleClickListener(control);
        break;
      case CAMERA_WATCH:
        ViewControl viewControl1 = new ViewControl(this, context, holder, position,
            getItemViewType(position),idList.get(position));
        viewControl1.setOnDoubleClickListener(control);
        break;
      default: //默认加载space,如果类型出错 m默认加载space
        // Padded positions past the end of idList reach this branch, so the id is not read from
        // the list here, and no double-tap listener is set.
        new ViewControl(this, context, holder, position, getItemViewType(position), "");
        break;
    }
  }

  @Override
  public int getItemCount() {
    int count = 0;
    if (idList != null && idList.size() > 0) {
      // Pads to four cells, which fill two rows of the two-column grid. For example, 1 id gives 4
      // cells, 6 ids give 6 cells and no ids give 0 cells.
      count = idList.size() > 4 ? idList.size() : 4;
    } else {
      count = 0;
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    return getType(position).getIntValue();
  }

  public void onResume() {

  }

  public void onStop() {

  }

  /**
   * Besides returning the kind, this sets haveMedia or haveCamera each time a position is
   * classified.
   */
  private CameraState getType(int position) {
    CameraState t = CameraState.CAMERA_NONE;
    if (idList != null && idList.size() > 0) {
      if (position < idList.size()) {
        String id = idList.get(position);
        if (id.equals("")) {
          t = CameraState.CAMERA_NONE;
        } else if (id.matches("\\d{0,10}")) {
          haveMedia = true;
          t = CameraState.CAMERA_SHARE;
        } else {
          haveCamera = true;
          t = CameraState.CAMERA_WATCH;
        }
      } else {
        t = CameraState.CAMERA_NONE;
      }
    }
    return t;
  }

  /**
   * Reads the item's left margin and sets the height to half the screen width minus twice that
   * margin. For example, a width of 1080 and a margin of 8 give 532. The cast relies on the params
   * the RecyclerView's grid parent generates during inflation.
   */
  private View getViewJustScreen(ViewGroup parent, int viewType) {
    View converView = layoutInflater.inflate(R.layout.push_media_recycler, parent, false);
    params = (GridLayoutManager.LayoutParams) converView.getLayoutParams();
    ViewGroup.MarginLayoutParams pt =
        (ViewGroup.MarginLayoutParams) converView.getLayoutParams();
    int margin = pt.leftMargin;
    params.height = screenWidth / 2 - margin * 2;
    converView.setLayoutParams(params);
    return converView;
  }

  public void onDestroy() {
    // Releases both shared singleton models, whichever cell kinds were shown.
    MediaShareModel.getInstance().onDestroy();
    CameraModel.getInstance().onDestroy();
  }

  public enum CameraState {
    CAMERA_SHARE(0), // 共享视频
    CAMERA_WATCH(1), // 监控视频
    CAMERA_NONE(2);
    int state;

    CameraState(int value) {
      state = value;
    }

    /**
     * Unknown values fall back to CAMERA_NONE, so a bad view type shows an empty cell.
     */
    public static CameraState getCameraStateFromInt(int value) {
      CameraState t;
      switch (value) {
        case 0:
          t = CAMERA_SHARE;
          break;
        case 1:
          t = CAMERA_WATCH;
          break;
        case 2:
          t = CAMERA_NONE;
          break;
        default:
          t = CAMERA_NONE;
          break;
      }
      return t;
    }

    /**
     * This ignores the constant's own state and maps the int that is passed in; toString passes
     * state, so it prints the constant's name.
     */
    public String getValue(int value) {
      String t;
      switch (value) {
        case 0:
          t = "CAMERA_SHARE";
          break;
        case 1:
          t = "CAMERA_WATCH";
          break;
        case 2:
          t = "CAMERA_NONE";
          break;
        default:
          t = "CAMERA_NONE";
          break;
      }
      return t;
    }

    public int getIntValue() {
      return state;
    }

    @Override
    public String toString() {
      return getValue(state);
    }
  }
}
