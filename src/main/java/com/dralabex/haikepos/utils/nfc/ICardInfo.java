package com.dralabex.haikepos.utils.nfc;

/** What one card read gives: account number, track 2, field 55 IC data, sequence number, expiry, card type. */
public class ICardInfo {
    private String track2;
    private String cardNumber;
    private String icData;
    private String respCode;
    private String seqid;
    private String validate;
    private String cardType;

    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getIcData() { return icData; }
    public void setIcData(String icData) { this.icData = icData; }
    public String getRespCode() { return respCode; }
    public void setRespCode(String respCode) { this.respCode = respCode; }
    public String getSeqid() { return seqid; }
    public void setSeqid(String seqid) { this.seqid = seqid; }
    public String getValidate() { return validate; }
    public void setValidate(String validate) { this.validate = validate; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
}
