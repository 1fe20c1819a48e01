package com.velnorel.interpreter.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识生成器
 */
public class DeviceUniqueIDFactory {

    // 文件
    private static final String PREFS_FILE     = "device_id";

    // keys
    private static final String PREFS_DEVICE_ID     = "device_id";

    // 缓存在类，应用的全局单例
    private static UUID    uuid;
    private static String  deviceType = "0";
    private static final String TYPE_ANDROID_ID   = "1";
    private static final String TYPE_DEVICE_ID    = "2";
    private static final String TYPE_RANDOM_UUID  = "3";
    private static final int PERMISSION_REQUEST_CODE = 10000;
    /**
     * The ID is cached in a static field, so only the first construction reads or writes
     * preferences. Later instances reuse it.
     */
    public DeviceUniqueIDFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUniqueIDFactory.class) {
                // Checked again inside the lock, so a caller that waited does not compute the ID a
                // second time.
                if (uuid == null) {
                    final SharedPreferences prefs
                            = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );

                    // A saved ID is reused as is, and deviceType then stays "0".
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        // 设备id
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        try {
                            // The Android ID is used unless it is missing or equals this fixed
                            // value. In that case the phone's device ID is tried.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // 根据androidId生成uuid
                                deviceType = TYPE_ANDROID_ID;
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                String[] strings = {Manifest.permission.READ_PHONE_STATE};
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Asked of the screen that builds the ID; the answer comes
                                    // later, so the read below may still be refused.
                                    ActivityCompat.requestPermissions((Activity) context,
                                            strings, PERMISSION_REQUEST_CODE);
                                }
                                final TelephonyManager tm
                                        = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = tm.getDeviceId();

                                // A null device ID, or either of these fixed values, falls back to
                                // a random UUID.
                                if (deviceId != null && !"0123456789abcdef".equals(deviceId.toLowerCase()) &&
                                        !"000000000000000".equals(deviceId.toLowerCase()))  {
                                    //如果有deviceId，将设备id（可能是初始的sims设备序列号，出厂后就不再更改，ROOT后也可以更改）作为默认唯一标识
                                    deviceType = TYPE_DEVICE_ID;
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    //随机生成一个
                                    deviceType = TYPE_RANDOM_UUID;
                                    uuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException | SecurityException e) {
                            // A refused read of the device ID, like an encoding failure, falls
                            // back to a random UUID.
                            deviceType = TYPE_RANDOM_UUID;
                            uuid = UUID.randomUUID();
                        } finally {
                            // Runs on every path, including the encoding failure, so the type
                            // digit always replaces the first digit of the UUID text, which stays
                            // 36 characters long, before it is parsed and saved.
                            uuid = UUID.fromString(deviceType + uuid.toString().substring(1));
                        }
                        // 保存
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * 通过这里获得设备的唯一标识
     * @return 唯一标识
     */
    public UUID getDeviceUniqueID() {
        Log.d("[DEVICE ID]", "获取的设备ID号：" + uuid.toString());
        return uuid;
    }

}
