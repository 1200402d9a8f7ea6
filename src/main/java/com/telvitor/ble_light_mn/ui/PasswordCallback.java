/*
 * Callback that receives the new password when PasswordSetDialog accepts a change.
 */
package com.telvitor.ble_light_mn.ui;

public interface PasswordCallback {
  void onPasswordChanged(String newPw);
}
