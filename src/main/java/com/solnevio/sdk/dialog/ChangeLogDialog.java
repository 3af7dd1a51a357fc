/*
 * Holds only the owning UserCenter, whose TAG ChangeLogStatusHandler logs under.
 */
package com.solnevio.sdk.dialog;

final class ChangeLogDialog {
	UserCenter owner;

}
