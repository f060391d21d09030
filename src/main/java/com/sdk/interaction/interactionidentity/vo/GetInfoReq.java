/*
 * Holds the fields of an information request as public strings: app, device, finger and user
 * identifiers, a seed, the user's public key and a version. The getters and setters read and
 * assign the fields directly, with no validation or copying.
 */
package com.sdk.interaction.interactionidentity.vo;

public class GetInfoReq {

  public String appId;
  public String deviceId;
  public String fingerId;
  public String seed;
  public String userId;
  /**
   * Stored as the given string; this class fixes no encoding for the key, and leaving it unset
   * makes the getter return null.
   */
  public String userPubKey;
  public String version;

  public String getAppId() {
    return appId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFingerId() {
    return fingerId;
  }

  public String getSeed() {
    return seed;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserPubKey() {
    return userPubKey;
  }

  public String getVersion() {
    return version;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public void setFingerId(String pFingerId) {
    fingerId = pFingerId;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public void setUserId(String pUserId) {
    userId = pUserId;
  }

  public void setUserPubKey(String pUserPubKey) {
    userPubKey = pUserPubKey;
  }

  public void setVersion(String pVersion) {
    version = pVersion;
  }
}
