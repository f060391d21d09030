/*
 * Holds five text fields for one deregistration, each public with a getter and setter that copy it
 * unchanged. Nothing is set by default or checked here.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Deregistration request, signed with the user key.
 */
public class UnregisterReq {

  public String userId;
  /**
   * facePic is plain text like the rest, and this class does no image encoding.
   */
  public String facePic;
  public String seed;
  public String deviceId;
  public String appId;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String pUserId) {
    userId = pUserId;
  }

  public String getFacePic() {
    return facePic;
  }

  public void setFacePic(String pFacePic) {
    facePic = pFacePic;
  }

  public String getSeed() {
    return seed;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

}
