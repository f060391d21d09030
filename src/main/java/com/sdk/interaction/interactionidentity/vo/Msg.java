package com.sdk.interaction.interactionidentity.vo;

import android.app.Activity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A server reply or a step result: status "0000000" is success, msg the payload; activity is the
 * screen that produced it, so the caller can close it.
 */
public class Msg {

  public String status;
  public String msg;
  @JSONField(serialize = false, deserialize = false)
  public transient Activity activity;

  public String getStatus() {
    return status;
  }

  public void setStatus(String pStatus) {
    status = pStatus;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String pMsg) {
    msg = pMsg;
  }

  @JSONField(serialize = false, deserialize = false)
  public Activity getActivity() {
    return activity;
  }

  @JSONField(serialize = false, deserialize = false)
  public void setActivity(Activity pActivity) {
    activity = pActivity;
  }
}
