/*
 * Holds ten text fields for one face registration, each public and paired with a getter and setter
 * that read or write it unchanged. Every field is null until set, and none is checked here.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Face registration request.
 */
public class RegisterReq {

  public String userId;
  public String facePic;
  /**
   * cardInfo is a single string, so any structure inside it comes from the caller.
   */
  public String cardInfo;
  public String seed;
  public String deviceId;
  public String reqId;
  /**
   * threshold and isServerQuery are text rather than a number and a boolean, so they are stored in
   * whatever form the caller writes.
   */
  public String threshold;
  public String mode;
  public String appId;
  public String isServerQuery;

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

  public String getCardInfo() {
    return cardInfo;
  }

  public void setCardInfo(String pCardInfo) {
    cardInfo = pCardInfo;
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

  public String getReqId() {
    return reqId;
  }

  public void setReqId(String pReqId) {
    reqId = pReqId;
  }

  public String getThreshold() {
    return threshold;
  }

  public void setThreshold(String pThreshold) {
    threshold = pThreshold;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String pMode) {
    mode = pMode;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public String getIsServerQuery() {
    return isServerQuery;
  }

  public void setIsServerQuery(String pIsServerQuery) {
    isServerQuery = pIsServerQuery;
  }

}
