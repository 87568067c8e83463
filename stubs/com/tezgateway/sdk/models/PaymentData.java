package com.tezgateway.sdk.models;

/**
 * Stand-in for the UPI gateway SDK's payment request: the app links of one order and its amount.
 */
public class PaymentData {
    public final String payeeName, bhimLink, phonePeLink, paytmLink, gpayLink, amazonPayLink, credLink, qrImage, amount;

    public PaymentData(String payeeName, String bhimLink, String phonePeLink, String paytmLink, String gpayLink,
                       String amazonPayLink, String credLink, String qrImage, String amount) {
        this.payeeName = payeeName;
        this.bhimLink = bhimLink;
        this.phonePeLink = phonePeLink;
        this.paytmLink = paytmLink;
        this.gpayLink = gpayLink;
        this.amazonPayLink = amazonPayLink;
        this.credLink = credLink;
        this.qrImage = qrImage;
        this.amount = amount;
    }
}
