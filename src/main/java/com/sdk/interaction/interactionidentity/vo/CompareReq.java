/*
 * Carries ten text fields for one compare request. Each field is public and also has a getter and
 * setter that simply read or write it, with no checks or conversion, so either route gives the
 * same result. Nothing is set at construction, so every field stays null until filled.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Person-against-ID-card compare request (also the liveness check of the face screen).
 */
public class CompareReq {

  public String facePic;
  public String idFront;
  public String idBack;
  public String reqId;
  public String seed;
  public String appId;
  public String deviceId;
  public String mode;
  /**
   * threshold is kept as text, not a number, so its format is whatever the caller writes.
   */
  public String threshold;
  /**
   * isServerQuery is likewise text rather than a boolean.
   */
  public String isServerQuery;

  public String getFacePic() {
    return facePic;
  }

  public void setFacePic(String pFacePic) {
    facePic = pFacePic;
  }

  public String getIdFront() {
    return idFront;
  }

  public void setIdFront(String pIdFront) {
    idFront = pIdFront;
  }

  public String getIdBack() {
    return idBack;
  }

  public void setIdBack(String pIdBack) {
    idBack = pIdBack;
  }

  public String getReqId() {
    return reqId;
  }

  public void setReqId(String pReqId) {
    reqId = pReqId;
  }

  public String getSeed() {
    return seed;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String pMode) {
    mode = pMode;
  }

  public String getThreshold() {
    return threshold;
  }

  public void setThreshold(String pThreshold) {
    threshold = pThreshold;
  }

  public String getIsServerQuery() {
    return isServerQuery;
  }

  public void setIsServerQuery(String pIsServerQuery) {
    isServerQuery = pIsServerQuery;
  }

}
