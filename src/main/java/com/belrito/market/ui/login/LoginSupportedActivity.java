// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.login;

import com.belrito.commonlib.base.BaseActivity;

/**
 * An activity that can log in through UserManager.
 */
public class LoginSupportedActivity extends BaseActivity {
}
