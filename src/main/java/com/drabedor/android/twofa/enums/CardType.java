package com.drabedor.android.twofa.enums;

import java.io.Serializable;

/**
 * Each card type carries a fixed numeric code that getCardType maps back to a constant.
 */
public enum CardType implements Serializable {
	
	VISA(1),
	MASTERCARD(2),
	AMERICANEXPRESS(3),
	RUPAY(4);
	
	public final int type;
	
	private CardType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Codes 1 to 4 map to VISA, MASTERCARD, AMERICANEXPRESS and RUPAY. Any other code returns null,
	 * so callers must check for null.
	 */
	public static CardType getCardType(int cardtype) {
		CardType cardTypeResult = null;
		switch(cardtype){
			case 1:		cardTypeResult = VISA;
						break;
			case 2:		cardTypeResult = MASTERCARD;
						break;
			case 3:		cardTypeResult = AMERICANEXPRESS;
						break;
			case 4:		cardTypeResult = RUPAY;
						break;
		}
		
		return cardTypeResult;
	}
}
