/*
 * Dialog for changing a light's password over BLE; both buttons are handled in onClick. Cancel
 * writes the reset command, clears the fields and closes. Submit checks its inputs in a fixed
 * order and shows a toast at the first failure: the old password must not be empty, must equal the
 * light's stored password, and the new one must have at least six characters. On success the
 * callback receives the new password before any write. Then the password command and the save
 * command are written, the fields are cleared and the dialog closes.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * 设置灯密码的对话框。
 *
 * 主要逻辑：
 * - 用户输入“旧密码”和“新密码”
 * - 若旧密码与 LightEntity 中的密码一致，且新密码长度>=6，则发送更新密码和保存命令
 * - 发送前通过回调把新密码通知调用方
 */
public class PasswordSetDialog extends Dialog implements View.OnClickListener {
  private Context context;
  private LightEntity light;
  private PasswordCallback callback;
  private Button cancelBtn, submitBtn;
  private EditText oldPwEt, newPwEt;

  public PasswordSetDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * The light passed here supplies both the MAC used to find the GATT connection and the password
   * checked on submit.
   */
  public PasswordSetDialog(Context context, LightEntity light) {
    super(context);
    this.context = context;
    this.light = light;
  }

  private void initViews() {
    oldPwEt = (EditText) findViewById(R.id.password_et_old);
    newPwEt = (EditText) findViewById(R.id.password_et_new);
    cancelBtn = (Button) findViewById(R.id.password_btn_cancel);
    submitBtn = (Button) findViewById(R.id.password_btn_submit);

    cancelBtn.setOnClickListener(this);
    submitBtn.setOnClickListener(this);
  }

  public void setCallback(PasswordCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.password_btn_cancel:
        BluetoothGatt gatt = GattHelper.getGatt(light.getMacAddress());
        GattHelper.writeCommand(gatt, AppConstants.resetCommand, 1);
        oldPwEt.setText("");
        newPwEt.setText("");
        this.cancel();
        break;
      case R.id.password_btn_submit:
        String oldPw = oldPwEt.getText().toString().trim();
        String newPw = newPwEt.getText().toString().trim();

        // Both inputs are trimmed first, so a field that holds only spaces counts as empty.
        if (oldPw.length() == 0) {
          Toast.makeText(context, R.string.setting_oldpw_null, Toast.LENGTH_LONG).show();
          return;
        }

        if (oldPw.equals(light.getPassword())) {
          // Length is counted after trimming, so an entry of "  12345 " has five characters and
          // gets the illegal-password toast.
          if (newPw.length() >= 6) {
            if (light != null) {
            // 通知调用方新密码
              if (callback != null) callback.onPasswordChanged(newPw);

            // 发送更新密码和保存命令，关闭对话框后再发送 resetCommand
              BluetoothGatt connectedGatt = GattHelper.getGatt(light.getMacAddress());
              // The payload is the hex text B80205, then CommandBuilder.toHex of the new password,
              // then 00, converted back to bytes by hexToBytes.
              GattHelper.writeCommand(
                  connectedGatt,
                  CommandBuilder.hexToBytes("B80205" + CommandBuilder.toHex(newPw) + "00"),
                  3
              );
              GattHelper.writeCommand(connectedGatt, AppConstants.saveCommand, 3);
              oldPwEt.setText("");
              newPwEt.setText("");
              this.cancel();
              // The reset write comes after cancel, as the last of the three writes. Like the
              // cancel branch, it passes 1 rather than 3.
              GattHelper.writeCommand(connectedGatt, AppConstants.resetCommand, 1);
            } else {
              Log.e("SetPasswordDialog", "LightEntity is null.");
            }
          } else {
            Toast.makeText(context, R.string.setting_illegal_pw, Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(context, R.string.setting_toast_pw, Toast.LENGTH_LONG).show();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.setting_dialog_pw_title);
    setContentView(R.layout.dialog_password_setting);
    initViews();
  }
}
