/*
 * Carries the inputs of an authentication request as plain strings: identifiers, credentials,
 * matching settings, a seed and picture data. Every field is public and also has a getter and
 * setter that read or assign it directly, so both routes see the same value. Nothing is validated,
 * parsed or copied, and any field never set reads as null.
 */
package com.sdk.interaction.interactionidentity.vo;

public class AuthReq {

  public String cardInfo;
  public String deviceId;
  public String appId;
  public String userId;
  public String reqId;
  public String password;
  public String mode;
  /**
   * Kept as a String, not a number; nothing here parses or range-checks it, so any text is stored
   * exactly as given, including null or an empty string.
   */
  public String threshold;
  public String fingerId;
  /**
   * A flag held as text rather than a boolean; this class does not define which strings count as
   * true.
   */
  public String isServerQuery;
  public String seed;
  /**
   * 活体图
   */
  public String facePic;
  /**
   * idFront and idBack, like facePic, are only stored and returned here; a request built without
   * setting them returns null from their getters.
   */
  public String idFront;
  public String idBack;

  public String getAppId() {
    return appId;
  }

  public String getCardInfo() {
    return cardInfo;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFacePic() {
    return facePic;
  }

  public String getFingerId() {
    return fingerId;
  }

  public String getIdBack() {
    return idBack;
  }

  public String getIdFront() {
    return idFront;
  }

  public String getIsServerQuery() {
    return isServerQuery;
  }

  public String getMode() {
    return mode;
  }

  public String getPassword() {
    return password;
  }

  public String getReqId() {
    return reqId;
  }

  public String getSeed() {
    return seed;
  }

  public String getThreshold() {
    return threshold;
  }

  public String getUserId() {
    return userId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public void setCardInfo(String pCardInfo) {
    cardInfo = pCardInfo;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public void setFacePic(String pFacePic) {
    facePic = pFacePic;
  }

  public void setFingerId(String pFingerId) {
    fingerId = pFingerId;
  }

  public void setIdBack(String pIdBack) {
    idBack = pIdBack;
  }

  public void setIdFront(String pIdFront) {
    idFront = pIdFront;
  }

  public void setIsServerQuery(String pIsServerQuery) {
    isServerQuery = pIsServerQuery;
  }

  public void setMode(String pMode) {
    mode = pMode;
  }

  public void setPassword(String pPassword) {
    password = pPassword;
  }

  public void setReqId(String pReqId) {
    reqId = pReqId;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public void setThreshold(String pThreshold) {
    threshold = pThreshold;
  }

  public void setUserId(String pUserId) {
    userId = pUserId;
  }
}
