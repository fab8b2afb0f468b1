// Stand-in for the Umeng social SDK (UMSsoHandler): receives the result of a third-party SSO login.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
