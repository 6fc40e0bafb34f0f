/*
 * Runtime permission helper over three fixed sets: coarse location with the older Bluetooth
 * permissions, the same plus fine location, and both location permissions with BLUETOOTH_CONNECT
 * and BLUETOOTH_SCAN. Each check method gathers the missing permissions of its set into one shared
 * list and hands it to requestPermission, which asks for them and empties the list. Each show
 * method only reports whether every permission of its set is granted, without asking. Below API 23
 * no check or request happens and the show methods return true; the caller picks which set suits
 * the device.
 */
package com.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permission {
    /**
     * Passed to requestPermissions; the user's answer reaches the activity's
     * onRequestPermissionsResult with this code. It is public and static, so a change affects
     * every instance.
     */
    public static int RequestCode = 1;
    private final String[] permissions_28 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"};
    private final String[] permissions_2930 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"};
    private final String[] permissions_31 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};

    /**
     * Pending missing permissions: filled by a check method and emptied by requestPermission.
     */
    private List<String> permissionList = new ArrayList<>();

    //1、检查并申请权限
    public void checkPermissions_28(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_28) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    //缺少权限,添加到集合
                    permissionList.add(permission);
                }
            }
            // Asks only when something is missing; if coarse location is granted but both
            // Bluetooth permissions are not, the request covers just those two.
            if (permissionList.size() > 0) {
                requestPermission(context);
            }
        }
    }

    //2、判断权限是否都有
    public boolean showPermissions_28(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_28) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first permission that is not granted.
                    return false;
                }
            }
            return true;
        } else {
            // Before API 23 permissions are granted at install time, so there is nothing to ask
            // for.
            return true;
        }
    }

    // 1-1,检查并申请权限
    public void checkPermissions_2930(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_2930) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    //缺少权限,添加到集合
                    permissionList.add(permission);
                }
            }
            //4、申请权限集合内的所有权限
            if (permissionList.size() > 0) {
                // The request is asynchronous: a show call made straight after still returns false
                // until the user answers.
                requestPermission(context);
            }
        }
    }

    //2-2、是否有权限
    public boolean showPermissions_2930(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_2930) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    //3-1、android12需要的权限检查
    public void checkPermissions_31(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_31) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    //缺少权限,添加到集合
                    permissionList.add(permission);
                }
            }
            //4、申请权限集合内的所有权限
            if (permissionList.size() > 0) {
                // Same flow for the third set, so BLUETOOTH_CONNECT and BLUETOOTH_SCAN are asked
                // for together with location.
                requestPermission(context);
            }
        }
    }

    //3-2、检查权限是否都有
    public boolean showPermissions_31(Activity context) {
        //1、判断是否是6.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //2、检查权限
            for (String permission : permissions_31) {
                //3、判断app是否有该权限
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    //4、申请权限的方法
    public void requestPermission(Activity context) {
        // Sends the whole pending list as one request under RequestCode.
        ActivityCompat.requestPermissions(context, permissionList.toArray(new String[0]), RequestCode);
        // Emptied right after asking, so the next check starts from an empty list and does not ask
        // again for permissions left over from an earlier request.
        permissionList.clear();
    }
}
