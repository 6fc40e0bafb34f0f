/*
 * Holds the app's server addresses and a few share and download settings as public static strings
 * that other classes read and write directly. Most endpoint fields are built once, during class
 * initialization, by joining the http scheme, the private host in pack_url and a fixed path, so
 * they all point at one host. None is final, so any caller can reassign a value at runtime, and
 * because the fields are shared statics the change is seen everywhere. Changing pack_url later
 * does not rebuild URLs already formed from it.
 */
package com.bravozo;

public class Submint_Url {

    /**
     * Starts as an empty string rather than null, so it can be concatenated or compared before
     * anything assigns it without a NullPointerException.
     */
    public static String now_url="";


    public static String EXL_Path="/Download/MQextremespeed";
    public static String Msg_title="安康血糖分享";
    /**
     * The query ends with an empty monitorePhone parameter, so a phone number must be appended
     * directly after this string to complete it.
     */
    public static String MiniProgram_Path="pages/index/index?edition=prod&monitorePhone=";
    /**
     * A complete address that does not use pack_url, so changing the host below leaves this
     * download location unchanged.
     */
    public static String NewVersion_downloadurl="http://203.0.113.10/MQExtr_Release";
    /**
     * Host only, with no scheme or path. It has to stay declared above every field that uses it:
     * Java runs static initializers in textual order, and naming it by simple name in an earlier
     * initializer is a compile error.
     */
    private static String pack_url="manage.cgm-service.example";

    /**
     * Sign-in and registration (Register_getVerifyCode_url) request their verification code from
     * the same path, so both fields hold equal strings.
     */
    public static String Sign_getVerifyCode_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/getVerifyCode2023";
    public static String Sign_Password_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/loginWithPhoneAndPassword";
    public static String Sign_SmsCode_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/loginWithSmsCode";
    public static String Register_getVerifyCode_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/getVerifyCode2023";
    public static String Register_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/register";

    public static String LoginOut_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/logout";

    /**
     * Paging is fixed in the string as pageNo=1 and pageSize=2, so a request returns at most two
     * items from the first page. Any extra parameter must be added with & because the query has
     * already begun with ?.
     */
    public static String snapshotlist_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/phonelist?pageNo=1&pageSize=2";
    /**
     * Holds the same path as viewAllAppSnapshotDetail_url further down, and reassigning one does
     * not change the other.
     */
    public static String viewAllSnapshotDetail_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/viewAllAppSnapshotDetailCondense";
    public static String TestVersion_url="http://"+pack_url+"/jeecg-boot/v2/appversion/findByType";
    public static String qrCodeEffective_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/checkQrCodeNew";
    public static String ModifyPersonalInformation_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/editMonitorUserByPhone";
    public static String PersonalInformation_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/getMonitorUserByPhone";
    public static String UpLoadFile_url="http://"+pack_url+"/jeecg-boot/v2/sys/common/upload";

    public static String OneKeyLogn_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/onekeyLogin";
    public static String OneKeyRegister_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/onekeyRegister";

    public static String Start_monitoring_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/start";
    public static String Upload_data_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/report";
    public static String Upload_event_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/event";
    public static String End_monitoring_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/end";
    public static String GoOn_monitoring_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/goOn";
    public static String Upload_calibrationTime_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/calibrationTime";
    public static String CheckPhoneAndBleId_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/checkPhoneAndBleId";
    public static String findByBleId_url="http://"+pack_url+"/jeecg-boot/v2/emitterBluetooth/findByBleId";

    public static String checkToken_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/checkToken";

    public static String settingBloodSugar_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/settingBloodSugar";
    public static String queryBloodSugarByUserId_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/queryBloodSugarByUserId";
    public static String setting_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/setting";
    public static String queryByUserId_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/queryByUserId";
    public static String getEventBySnapshotId_url="http://"+pack_url+"/jeecg-boot/v2/event/event/getEventBySnapshotId";
    public static String updateWxUser_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/updateWxUser";
    public static String alterPassword_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/alterPassword";

    public static String guardUserList_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/guardUserList";
    public static String addGuardUser_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/addGuardUser";
    public static String relieveRelation_url="http://"+pack_url+"/jeecg-boot/v2/user/monitorUser/relieveRelation";

    public static String friendUser_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/find";
    public static String addFriend_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/addFriend";

    public static String applyFriendList_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/applyFriendList";
    public static String applyList_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/applyList";
    public static String reviewFriend_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/reviewFriend";

    public static String friendList_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/friendList";
    public static String remark_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/remark";
    public static String remove_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/remove";
    public static String permission_url="http://"+pack_url+"/jeecg-boot/v2/user/friendUser/permission";

    /**
     * The snapshot lookups queryById, historyList and queryNewest share the snapshot path, as do
     * saveHospitalNo and updateHospitalNo further down.
     */
    public static String queryById_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/queryById";
    public static String historyList_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/historyList";
    public static String androidDeviceList_url="http://"+pack_url+"/jeecg-boot/v2/androidDevice/list";

    public static String viewAllAppSnapshotDetail_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/viewAllAppSnapshotDetailCondense";
    public static String eventqueryById_url="http://"+pack_url+"/jeecg-boot/v2/event/event/queryById";
    public static String findAllDataBag_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/findAllDataBagBySnapshotIdAndTime";
    public static String queryNewest_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/queryNewest";
    public static String userStatusfind_url="http://"+pack_url+"/jeecg-boot/v2/userStatus/find";
    public static String userStatusupdate_url="http://"+pack_url+"/jeecg-boot/v2/userStatus/update";
    public static String directiveupdate_url="http://"+pack_url+"/jeecg-boot/v2/directive/upload";
    public static String appversionexplain_url="http://"+pack_url+"/jeecg-boot/v2/appversion_explain/findByType";

    public static String bloodConfigfind_url="http://"+pack_url+"/jeecg-boot/v2/bloodConfig/find";
    public static String getdatabagstimeBucket_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/timeBucket";
    public static String getdatabagsoverlay_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/overlay";

    public static String findFingerBlood_url="http://"+pack_url+"/jeecg-boot/v2/fingerBlood/findFingerBlood";
    public static String saveFingerBlood_url="http://"+pack_url+"/jeecg-boot/v2/fingerBlood/saveFingerBlood";

    /**
     * Paging is fixed here as in snapshotlist_url: only the first page, of up to 100 entries, is
     * requested, and further parameters need &.
     */
    public static String faqlist_url="http://"+pack_url+"/jeecg-boot/v2/faq/list?pageNo=1&pageSize=100";
    public static String faqqueryById_url="http://"+pack_url+"/jeecg-boot/v2/faq/queryById";

    //查询，根据bleId查询在同一天有有多少个蓝牙过来使用。
    public static String bleIdUseDay_url="http://"+pack_url+"/jeecg-boot/v2/databags/databags/bleIdUseDay";
    /**
     * Event deletion and update go through the data record path, not the event path used by
     * getEventBySnapshotId_url and eventqueryById_url.
     */
    public static String delEvent_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/delEvent";
    public static String updateEvent_url="http://"+pack_url+"/jeecg-boot/v2/data/dataRecord/updateEvent";

    public static String saveHospitalNo_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/saveHospitalNo";
    public static String updateHospitalNo_url="http://"+pack_url+"/jeecg-boot/v2/snapshot/snapshot/updateHospitalNo";

    public static String emitterResetadd_url="http://"+pack_url+"/jeecg-boot/v2/emitterReset/add";

}
