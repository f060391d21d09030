/*
 * Lists the liveness actions, each tied to an integer code from 0 to 5; value() returns the code
 * and valueOf(int) maps a code back to its constant.
 */
package com.teldatec.sdk.actionlive;

public enum LivenessType {
    LivenessTypeNone(0),
    LivenessTypeHeadTurnLeft(1),
    LivenessTypeHeadTurnRight(2),
    LivenessTypeNod(3),
    LivenessTypeBlink(4),
    LivenessTypeMouthOpen(5);

    private  final int value_;

    LivenessType(int value){
        value_ = value;
    }

    public static LivenessType valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return LivenessTypeNone;
            case 1:
                return LivenessTypeHeadTurnLeft;
            case 2:
                return LivenessTypeHeadTurnRight;
            case 3:
                return LivenessTypeNod;
            case 4:
                return LivenessTypeBlink;
            case 5:
                return LivenessTypeMouthOpen;
            // Any code outside 0 to 5, negatives included, falls back to None rather than
            // throwing, so None and an unknown code look the same.
            default:
                return LivenessTypeNone;
        }
    }

    public int value()
    {
        return value_;
    }
};
