/*
 * Runs a liveness check over a stream of camera frames with native face detection, which returns a
 * score followed by landmark x,y pairs. Each detect_face call first counts steady frames in which
 * the face centre barely moves, keeping a copy of the best-scoring frame. It then requests random
 * left or right head turns and judges each one from landmark ratios. Counters, flags and the
 * requested-action list persist across calls, so frames must arrive in order, and init must run
 * before the first frame.
 */
package com.selnetor.facial_tools;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import java.util.Vector;

public class FaceLiveness {
	/**
	 * The ratios divide one landmark distance by another, so this scale cancels apart from
	 * rounding in the int cast.
	 */
	public double _viewRatio = 3;
	// 活体检测使用参数
	// 负责生成随机序列
	private Vector<Integer> randomIndex = null;
	private double distTh = 0.03;// 两帧都检测到人脸框的情况下，判定为同一个人脸内的连续帧的阈值：d_i^2 <=
									// distTh * sqrt(w^2+h^2)
	private int steadyFrames = 6;// 人脸稳态检测连续打分帧数
	private int lostFrameThreshold = 30;
	private int orientFrameThreshold = 1;// 同一方向动作判定帧数
	private double orientUpThreshold = 0.25;// 抬头判定阈值
	private double orientDownThreshold = -0.15;// 低头判定阈值
	private double orientLeftThreshold = 0.6;// 左转判定阈值
	private double orientRightThreshold = -0.6;// 右转判定阈值
	private double perspectiveThreshold = 30; // 移动时人脸角度偏移阈值
	private long timeThreshod = 5000;

	// 活体检测流程使用变量
	private long lastMoveTime = -1;
	// 连续帧计数器
	private int contFrameCont = 0; // 稳态连续帧计数
	private int lostFrameCont = 0; // 连续未检测到的帧数
	private int orientFrameCont = 0; // 同一方向动作连续帧数
	// 人脸检测逻辑使用变量
	private boolean isFirstFace = true; // 是否第一次检测
	private boolean isBaseFace = true;
	private PointF lastFaceCetner = new PointF(-1, -1);
	private double max_score = -1;

	// 图片回传
	public byte[] recogImageData;

	// 中文描述
	private String orientDiscrip[] = { "正对屏幕", "左转", "右转", "向上抬头", "向下低头" };

	/**
	 * Passes the model path and fixed thresholds to the native initial method and creates the
	 * action list that detect_face needs.
	 */
	public void init(String model_path) {
		int min_size = -80;
		initial(model_path, min_size, 0.4, 0.5, 0.6, 0.65);
		randomIndex = new Vector<Integer>();
	}

	/* return
	 * -1: 未检测到人脸，或人脸尚未稳定
	 * 1、2: 当前要求做出的动作索引
	 * 5： 通过活体检测。
	 * -10： 超时，或者动作不到位
	 * */
	public int detect_face(final byte[] imageData, final int imageWidth, final int imageHeight) {
		// proc_base_face is used until the first action is completed, then judge_face. A result of
		// length 0 or 1 means no face was found.
		double[] result = null;
		if (isBaseFace)
			result = proc_base_face(imageData, imageWidth, imageHeight, 0);
		else
			result = judge_face(imageData, imageWidth, imageHeight, 0);

		int res = -1;
		if (result.length <= 1)// 上述方法未返回数据表示未检测到人脸
		{
			// Up to lostFrameThreshold missed frames in a row are tolerated. The next miss resets
			// the counters, the action list and both flags, so the check starts over.
			if (lostFrameCont < lostFrameThreshold) // 容忍一定数量的丢失帧
			{
				lostFrameCont++;
				return -1;// 连续没有检测到人脸
			} else {
				Log.i("liveness", "连续" + lostFrameCont + "帧未检测到人脸，重新启动检测");
				lostFrameCont = 0;
				contFrameCont = 0;
				randomIndex.clear();
				isFirstFace = true;
				isBaseFace = true;
				return -1;
			}
		} else {
			if (contFrameCont >= steadyFrames)// 人脸已稳定，开始动作判断
			{
				// 首帧启动程序
				lostFrameCont = 0;
				if (isFirstFace) {
					// 随机产生第一个动作
					int initResult = (int) (Math.random() * 2 + 1);

					randomIndex.add(initResult);
					Log.w("liveness", "get first face, first orient"
							+ String.valueOf(initResult));
					isFirstFace = false;

					lastMoveTime = System.currentTimeMillis();

					Log.w("liveness", "获得第一张人脸图片，下一个要求动作"
							+ orientDiscrip[initResult]);

					res = initResult;
				} else {
					int orient_idx = (int) randomIndex.lastElement();
					res = orient_idx;
					// 稳帧时，对landmark预处理
					/*
					 * result[0] 是分数，其后依次为关键点坐标 (x, y)
					 */
					double left_ratio, right_ratio, top_ratio, bottom_ratio;
					double hor_ratio, ver_ratio;

					Vector<Point> points = new Vector<Point>();
					// Each x,y pair after the score is scaled into a Point. Five points need at
					// least 11 entries, and 11 / 2 gives exactly 5 pairs.
					for (int i = 0; i < result.length / 2; i++) {
						Point p = new Point();
						p.x = (int) (result[i * 2 + 1] * _viewRatio);
						p.y = (int) (result[i * 2 + 2] * _viewRatio);
						points.add(p);
					}

					// result[0] 是 Score

					Log.i("xxxxxxx", ", 人脸检测分数: " + String.valueOf(result[0]));

					// Points 0 and 3 form the left side, 1 and 4 the right, 0 and 1 the top, and 3
					// and 4 the bottom, all measured against point 2.
					left_ratio = (points.get(0).x + points.get(3).x) / 2.;
					right_ratio = (points.get(1).x + points.get(4).x) / 2.;
					top_ratio = (points.get(0).y + points.get(1).y) / 2.;
					bottom_ratio = (points.get(3).y + points.get(4).y) / 2.;

					// For example, left 100, point 2 at 150 and right 250 give (250 - 150) / (150
					// - 100) = 2, which is above 1.5, so judgeIndex becomes 1. A zero denominator
					// yields infinity or NaN rather than an exception.
					hor_ratio = (right_ratio - points.get(2).x)
							/ (points.get(2).x - left_ratio);
					ver_ratio = (top_ratio - points.get(2).y)
							/ (points.get(2).y - bottom_ratio);

					int judgeIndex = 0;// 当前动作索引
					// judgeIndex stays 0 when no threshold is crossed, and 0 never equals a
					// requested index, since requests start at 1.
					if ((orient_idx == 3) || (orient_idx == 4)) {
						if (ver_ratio < 0.5) {
							judgeIndex = 3;
						} else if (ver_ratio > 1.3) {
							judgeIndex = 4;
						}
					} else {
						if (hor_ratio > 1.5) {
							judgeIndex = 1;
						} else if (hor_ratio < 0.75) {
							judgeIndex = 2;
						}
					}
					Log.i("liveness", "要求动作: " + orientDiscrip[orient_idx]
							+ "\t当前动作: " + orientDiscrip[judgeIndex]
							+ "\thorScore: " + String.valueOf(hor_ratio)
							+ "\tverScore: " + String.valueOf(ver_ratio));
					/*
					 * 动作计数：
					 * 同一动作需连续保持超过 orientFrameThreshold 帧才算完成
					 */
					if (orient_idx == judgeIndex) {
						// 过滤动作一定要保持足够帧数
						if (orientFrameCont >= orientFrameThreshold) {
							// With orientFrameThreshold 1, a match must be seen on two frames in a
							// row. The first match raises the count to 1 and the second passes;
							// any mismatch resets the count.
							long timeNow = System.currentTimeMillis();
							orientFrameCont = 0;
							Log.i("liveness", "要求动作: "
									+ orientDiscrip[orient_idx]
									+ "\t该动作完成时长: "
									+ String.valueOf(timeNow - lastMoveTime)
									+ "\tScore: " + String.valueOf(result[0]));
							Log.i("liveness", "完成 " + randomIndex.size() + "/4动作");

							// More than 15000 ms between completed actions fails the whole check
							// with -10 and restarts from the steady phase.
							if (timeNow - lastMoveTime > 15000L) // 错误的头部动作，中间时间间隔太长
							{
								randomIndex.clear();
								contFrameCont = 0;
								isFirstFace = true;
								isBaseFace = true;
								Log.i("liveness", "两次正确的动作，时间间隔太长");
								return -10;
							}

							// 同一动作完成，进入下一个动作
							lastMoveTime = timeNow;

							// The first completed action only switches detection to judge_face.
							// Later actions fail when the score in result[0] is below
							// perspectiveThreshold.
							if (isBaseFace == true)
								isBaseFace = false;
							else if (result[0] < perspectiveThreshold) // 检测移动时的角度偏移
							{
								randomIndex.clear();
								contFrameCont = 0;
								isFirstFace = true;
								isBaseFace = true;
								Log.i("liveness", "转动角度太大，失败");

								// 重新检测下一张图片并继续验证
								return -10;
							}

							// One entry is added per requested action, so success comes after the
							// second completed action.
							if (randomIndex.size() == 2) // 完成最后一个动作，认证成功
							{
								randomIndex.clear();
								contFrameCont = 0;
								isFirstFace = true;
								isBaseFace = true;

								Log.i("liveness", "认证成功");

								res = 5;
								// 重新启动检测流程
							} else {
								// 重新随机生成动作并循环继续认证
								int tmpOrientIndex;
								// Draws repeat until the index is not already in the list, so the
								// second request is always the opposite of the first.
								while (true) {
									tmpOrientIndex = (int) (Math.random() * 2 + 1);// 只在左转、右转中选择
									if (randomIndex.contains(tmpOrientIndex))
										continue;
									else
										break;
								}
								randomIndex.add(tmpOrientIndex);

								Log.w("liveness", "下一个方向"
										+ orientDiscrip[tmpOrientIndex]);

								res = tmpOrientIndex;
								// 动作置零重新计数
								orientFrameCont = 0;
							}
						} else {
							orientFrameCont++;
						}
					} else {
						orientFrameCont = 0;
					}
				}
			} else {
				// Before actions start, the third pair (result[5], result[6], unscaled) serves as
				// the face centre.
				double score = result[0];
				double cx = result[5];
				double cy = result[6];
				if (lastFaceCetner.x != -1) // 上一帧人脸中心已记录
				{
					double dist = (lastFaceCetner.x - cx)
							* (lastFaceCetner.x - cx);
					dist = dist + (lastFaceCetner.y - cy)
							* (lastFaceCetner.y - cy);
					// dist is a squared distance compared with distTh times the image diagonal.
					// For 640x480 the diagonal is 800 and the limit 24, so a 4-pixel move (16)
					// counts as steady and a 5-pixel move (25) resets the count.
					if (dist > distTh
							* Math.sqrt((imageWidth * imageWidth)
									+ (imageHeight * imageHeight)))
						contFrameCont = 0;
					else {
						// The first steady frame, and any frame scoring above max_score, replaces
						// recogImageData with a copy.
						if (contFrameCont == 0 || score > max_score) {
							recogImageData = imageData.clone();
							max_score = score;
						}
						contFrameCont++;
					}

					Log.e("distance", dist + ", " + contFrameCont + "score:"
							+ score + " max_score:" + max_score);

				} else {
					// 首帧直接计数
					contFrameCont++;
				}

				// The centre is updated on every frame, including after a jump, so steadiness is
				// measured between consecutive frames.
				lastFaceCetner.x = (float) cx;
				lastFaceCetner.y = (float) cy;
			}
		}

		return res; // 继续检测
	}

	private native double[] proc_base_face(byte[] fdata, int width_, int height_,
			int channels_);

	private native void initial(String model_path, int min_size,
			double thread_det1, double thread_det2, double thread_det3,
			double thread_det4);

	private native double[] judge_face(byte[] fdata, int width_, int height_,
			int channels_);
}
