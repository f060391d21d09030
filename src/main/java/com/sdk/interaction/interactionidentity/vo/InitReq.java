/*
 * Holds seven text fields for one device init request. Each is public and has a getter and setter
 * that copy the value without checks, and any field left unset stays null.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Device init request; devicePubKey is AES-encrypted on the non-TA path.
 */
public class InitReq {

  /**
   * The value is kept exactly as the caller stores it, since this class does no encryption of its
   * own.
   */
  public String devicePubKey;
  public String seed;
  public String deviceId;
  public String deviceModel;
  public String appId;
  public String brhId;
  /**
   * ivParam is a plain string here, and any encoding of it is up to the code that fills it.
   */
  public String ivParam;

  public String getDevicePubKey() {
    return devicePubKey;
  }

  public void setDevicePubKey(String pDevicePubKey) {
    devicePubKey = pDevicePubKey;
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

  public String getDeviceModel() {
    return deviceModel;
  }

  public void setDeviceModel(String pDeviceModel) {
    deviceModel = pDeviceModel;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public String getBrhId() {
    return brhId;
  }

  public void setBrhId(String pBrhId) {
    brhId = pBrhId;
  }

  public String getIvParam() {
    return ivParam;
  }

  public void setIvParam(String pIvParam) {
    ivParam = pIvParam;
  }

}
