package com.sdk.interaction.interactionidentity.vo;

/**
 * Token check reply; respCode "10000" means the token is valid.
 */
public class TokenVerifyRsp {

  public String respCode;
  public String respMsg;

  public String getRespCode() {
    return respCode;
  }

  public void setRespCode(String pRespCode) {
    respCode = pRespCode;
  }

  public String getRespMsg() {
    return respMsg;
  }

  public void setRespMsg(String pRespMsg) {
    respMsg = pRespMsg;
  }

}
