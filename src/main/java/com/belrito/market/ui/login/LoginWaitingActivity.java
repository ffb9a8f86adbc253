// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.login;

/**
 * Logs in at once and shows that it is waiting.
 */
public class LoginWaitingActivity extends LoginSupportedActivity {
}
