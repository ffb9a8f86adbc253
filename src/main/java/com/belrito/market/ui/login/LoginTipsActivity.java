// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.login;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The login prompt that UserManager.startLogin opens.
 */
public class LoginTipsActivity extends BaseActivity {
}
