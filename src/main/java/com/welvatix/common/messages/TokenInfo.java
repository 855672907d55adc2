/*
 * Plain holder of three strings, set through setters and read through getters. Each is null until
 * set.
 */
package com.welvatix.common.messages;

/**
 * The token a registration proves itself with: its type (a TokenType name), the token and the
 * user id it was issued for.
 */
public class TokenInfo {

	private String tokenType;
	private String token;
	private String userId;

	public TokenInfo() {}

	public String getToken() {
		return token;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getUserId() {
		return userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Any string is accepted here; nothing in this class checks it against the names of TokenType.
	 */
	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
