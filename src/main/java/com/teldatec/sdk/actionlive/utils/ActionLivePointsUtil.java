/*
 * Maps detected faces from camera-frame coordinates into a rotated and optionally mirrored view.
 * Each face is cloned, and its landmark points and box are rotated by PointUtils using the frame
 * width and height. When flipx is set, they are then mirrored across the width after rotation.
 * Pitch, yaw and roll on the clone are then swapped, sign-adjusted and offset by the rotation. The
 * clones come back in a new list, in input order.
 */
package com.teldatec.sdk.actionlive.utils;

import android.graphics.Point;
import android.graphics.RectF;

import com.beltelor.multifacetrackerlib.bean.FaceInfo;
import com.beltelor.multifacetrackerlib.utils.PointUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionLivePointsUtil {
    /**
     * 人脸信息旋转与镜像转换
     * @param orientation
     * @param faceInfos
     * @param width
     * @param height
     * @param flipx
     * @return
     */
    public static List<FaceInfo> convertFaceInfo(int orientation, List<FaceInfo> faceInfos, int width, int height, boolean flipx)
    {
        //判断宽高是否交换
        boolean isTranspose;
        // Only 90 and 270 swap the frame's axes; 0, 180 and any other value are treated as no
        // swap.
        if (orientation == 90 || orientation == 270)
        {
            isTranspose = true;
        }
        else {
            isTranspose = false;
        }

        List<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();

        // A null input gives an empty list, never null.
        if (faceInfos == null) {return faceInfoList;}
        //需要旋转和镭像处理的部分有
        // 人脸关键点坐标数据  faceInfo->points  float[]
        // 人脸框坐标数据   faceInfo->rect  RectF
        // 人脸框三个方向 faceInfo->rotationAngles

        for (int i = 0; i < faceInfos.size(); ++i)
        {
            FaceInfo faceInfo = faceInfos.get(i);
            FaceInfo faceInfoResult = faceInfo.clone();    //深拷贝  处理旋转和镭像会改变人脸属性 所以复制一份

            float[] originalShape = faceInfo.getPoints();
            //坐标点转换
            if (originalShape != null) {
                //坐标旋转
                float[] dstPoints = PointUtils.getRoatePoints(originalShape, orientation, width, height);

                // After a quarter turn the width becomes the old height: a 640x480 frame at 90
                // degrees is 480 wide, so the mirror uses 480.
                if (flipx) {dstPoints = PointUtils.getFlipXPoints(dstPoints, isTranspose ? height:width);}
                faceInfoResult.setPoints(dstPoints);   //结果使用旋转镭像后的坐标
            }

            //矩形点转换
            if (faceInfo.getRect() == null) {
                //根据特征点计算矩形
                RectF rectF = PointUtils.points2rect(faceInfoResult.getPoints(), faceInfo.getScale());
                // With no box, one is built from the points already rotated and mirrored above, so
                // it lands in the same output space.
                faceInfoResult.setRect(rectF);
            }
            else {
                RectF rectF = faceInfo.getRect();
                float[] rectP = new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom};
                rectP = PointUtils.getRoatePoints(rectP, orientation, width, height);
                if (flipx) {rectP = PointUtils.getFlipXPoints(rectP, isTranspose ? height:width);}
                // Rotating or mirroring can swap the two corners (at 180 degrees the old top-left
                // becomes the bottom-right), so min and max rebuild a box with left at most right
                // and top at most bottom.
                RectF rectD = new RectF(Math.min(rectP[0], rectP[2]), Math.min(rectP[1], rectP[3]), Math.max(rectP[0], rectP[2]), Math.max(rectP[1], rectP[3]));
                faceInfoResult.setRect(rectD);  //设置矩形 Result
            }

            float[] rotationAngles = faceInfoResult.getRotationAngles();  //直接修改结果中的 Pitch,Yaw,Roll 三个角

            //rotationAngles 可能为空, 为空时跳过角度转换
            if (rotationAngles != null)  //角度转换
            {
                // Pitch and yaw trade places on a quarter turn because the image axes trade
                // places.
                if(isTranspose){
                    float temp = rotationAngles[0];
                    rotationAngles[0] = rotationAngles[1];
                    rotationAngles[1] = temp;
                }
                // Sign table: 0 keeps both, 90 negates yaw, 270 negates pitch, 180 negates both.
                Point face_pose = new Point(1, 1);  //各轴角度的符号调整
                if (orientation == 90) {
                    face_pose.y = -1;
                }
                else if (orientation == 270) {
                    face_pose.x = -1;
                }
                else if (orientation == 180) {
                    face_pose.x = -1;

                    face_pose.y = -1;
                }
                rotationAngles[0] *= face_pose.x;  //调整角度符号
                rotationAngles[1] *= face_pose.y;
                //补偿自旋转角, 并归一化到 [-PI, PI]
                rotationAngles[2] -= (float) Math.toRadians(orientation);
                // Example: roll 0.5 rad at 270 degrees gives 0.5 - 4.712 = -4.212, below -PI, so
                // one loop pass adds 2PI and gives about 2.071.
                while (Double.compare(rotationAngles[2], -Math.PI) < 0) {rotationAngles[2] += 2 * Math.PI;}
                while (Double.compare(rotationAngles[2], Math.PI) > 0) {rotationAngles[2] -= 2 * Math.PI;}
            }
            faceInfoList.add(faceInfoResult);
        }
        //faceInfoList 内保存有所有经旋转或镜像处理的深拷贝数据

        return faceInfoList;
    }


}
