package com.drabedor.android.twofa.model;

/**
 * Merchant and customer settings read by Drabedor2faSDK.validate and init. The constructor leaves
 * mOrderInfo null, and validate rejects that, so setOrderInfo must be called before init.
 */
public class Config {
	public String mMerchantId;
	public String mDrabedorMerchantToken;
	public String mMerchantCustomerId;
	public OrderInfo mOrderInfo;
	public CustomerInfo mCustomerInfo;
	public boolean enableBankAppForNetBanking = false;
	public boolean disableDrabedor2faUserAgent = false;
	public static final String PRODUCTION_MODE = "PRODUCTION";
	public static final String SANDBOX_MODE = "SANDBOX";
	public String sdkmode;
	
	public Config(String merchantId, String drabedorMerchantToken, String merchantCustomerId, CustomerInfo customerInfo) {
		this.mMerchantId = merchantId;
		this.mDrabedorMerchantToken = drabedorMerchantToken;
		this.mMerchantCustomerId = merchantCustomerId;
		this.mCustomerInfo = customerInfo;
	}
	
	public static Config getInstance(String merchantId, String drabedorMerchantToken, String merchantCustomerId, CustomerInfo customerInfo) {
		return new Config(merchantId, drabedorMerchantToken, merchantCustomerId, customerInfo);
	}
	
	public CustomerInfo getCustomerInfo() {
		return mCustomerInfo;
	}
	public String getMerchantCustomerId() {
		return mMerchantCustomerId;
	}
	public String getMerchantId() {
		return mMerchantId;
	}
	public String getDrabedorMerchantToken() {
		return mDrabedorMerchantToken;
	}
	
	public OrderInfo getOrderInfo() {
		return mOrderInfo;
	}
	
	public String getSDKMode() {
		// A value counts as sandbox only if it equals "SANDBOX" after trimming, ignoring case.
		// Null or any other value gives PRODUCTION. The trimmed value keeps its original case, so
		// " sandbox " returns "sandbox".
		return (sdkmode!=null && sdkmode.trim().equalsIgnoreCase(SANDBOX_MODE))?sdkmode.trim():PRODUCTION_MODE;
	}
	
	public boolean isDisableDrabedor2faUserAgent() {
		return disableDrabedor2faUserAgent;
	}

	public boolean isEnableBankAppForNetBanking() {
		return enableBankAppForNetBanking;
	}

	public void setCustomerInfo(CustomerInfo mCustomerInfo) {
		this.mCustomerInfo = mCustomerInfo;
	}
	
	public void setDisableDrabedor2faUserAgent(boolean disableDrabedor2faUserAgent) {
		this.disableDrabedor2faUserAgent = disableDrabedor2faUserAgent;
	}

	public void setEnableBankAppForNetBanking(boolean enableBankAppForNetBanking) {
		this.enableBankAppForNetBanking = enableBankAppForNetBanking;
	}

	public void setMerchantCustomerId(String mMerchantCustomerId) {
		this.mMerchantCustomerId = mMerchantCustomerId;
	}

	public void setMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}
	
	public void setDrabedorMerchantToken(String drabedorMerchantToken) {
		this.mDrabedorMerchantToken = drabedorMerchantToken;
	}
	
	public void setOrderInfo(OrderInfo mOrderInfo) {
		this.mOrderInfo = mOrderInfo;
	}
	
	public void setSDKMode(String sdkmode) {
		this.sdkmode = sdkmode;
	}
}
