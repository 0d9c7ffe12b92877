package com.alrovex.base.dto;

/**
 * Reply of AddClientInfo (UPDATE), read like the INSERT reply: QueryStatus is "0" when the update failed.
 */
public class UserProfileUpdateResponse extends UserSignUpResponse {

	@Override
	public UserProfileUpdateResponse fromJson(String jsonValue) {
		super.fromJson(jsonValue);
		return this;
	}
}
