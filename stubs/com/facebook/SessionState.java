// Stand-in for Facebook's SDK (sign-in service): the states a login session passes through.
package com.facebook;

public enum SessionState
{
	/**
	 * Lacks the real SDK's CREATED, CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states.
	 */
	OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
