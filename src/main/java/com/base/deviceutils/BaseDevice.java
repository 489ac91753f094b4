/*
 * Collects named device and app properties on a background thread and hands them back as a
 * key-to-string map through a tagged callback on the handler's thread. Callers get the singleton
 * and call one of the init methods. Init stores the filter list, creates the DeviceUtilIm source
 * and the Handler, and pre-fetches a set of stable properties; after that, getDeviceInfoAsync
 * requests chosen keys or the full key list. Each request filters its keys against removeListKey
 * and resolves every key through a switch. The switch either reads a SharedPreferences cache or
 * asks DeviceUtilIm directly, and the finished map is posted to the Handler, which finds the
 * callback by tag. Two process-wide static maps are merged into every result with more than one
 * entry: intMap, filled by init, and commonMap, filled by the setters and battery updates.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.StringUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取设备信息
 * 注意先调用init接口初始化
 */

public class BaseDevice {
    public static String server_id;
    public static String merchant_ids;
    public static String app_id;
    public static String app_key;
    /**
     * Guards only the lazy creation of the singleton in getInstance.
     */
    public static final Object mLock = new Object();
    /**
     * Set only by getInstance; init calls createHandle and getNoChangeDeviceInfo through this
     * field, so getInstance must have run before init.
     */
    public static BaseDevice deviceUtils = null;
    public static boolean isInitEntry = false;
    public static Context mContext;
    /**
     * Created once in init, or lazily in getDeviceInfoThread if a request runs first; every key
     * that is not served from the cache is resolved through it.
     */
    public static DeviceUtilIm deviceUtilIm;
    /**
     * Filled by setValue, setValues, setBatterInfo and the identifier setters; merged last into
     * every multi-entry result, so its entries override collected values and intMap entries with
     * the same key.
     */
    public static Map<String, String> commonMap = new HashMap<>();
    /**
     * Holds sdkVer and udid from the four-argument init; merged before commonMap, so commonMap
     * wins on a shared key.
     */
    public static Map<String, String> intMap = new HashMap<>();
    /**
     * Kept in step with the commonMap oaid entry by setOaid; starts as an empty string.
     */
    public static String oaid = "";
    public static String sdkVer = "";
    public static String udid = "";
    public static String aaid = "";
    public static String vaid = "";
    public boolean isDebug = false;
    /**
     * Maps a callback's getTag value to the callback. It is concurrent because caller threads
     * write it while worker threads and the handler read it. Entries are never removed here, and a
     * new callback with the same tag replaces the old one.
     */
    public Map<Integer, BaseDeviceCallBack> callBackMap = new ConcurrentHashMap<>();
    /**
     * Keys to leave out of every request, given to the four-argument init; it also decides whether
     * the battery receiver is registered. It stays null when only the one-argument init is used.
     */
    public static List<String> removeListKey;
    /**
     * Message.what value the handler acts on; any other value is ignored.
     */
    public static final int DEVICE_HANDLE = 1;
    /**
     * Created once by createHandle on the thread that ran init; worker threads post finished maps
     * to it.
     */
    public static Handler deviceMessagHandle;
    /**
     * Registered for battery-change broadcasts in init when bat_state is not filtered out.
     */
    public BatterReciever reciever = new BatterReciever();
    public static boolean isInited = false;

    /**
     * Lazily creates the single instance under mLock, so concurrent first calls get the same
     * object.
     */
    public static BaseDevice getInstance() {
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BaseDevice();
            }
        }
        return deviceUtils;
    }

    /**
     * 接口初始化
     * 仅过滤获得电池信息
     *
     * @param application 传入的Context
     */
    public void init(Application application) {
        // Fails with NullPointerException before any static state is touched.
        Objects.requireNonNull(application);
        mContext = application;
        // A null removeListKey, as after calling only this overload, skips registration, and so
        // does a list containing bat_state. This check runs before the isInited guard, so it is
        // evaluated on each call to init.
        if (removeListKey != null && !removeListKey.contains("bat_state")) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            application.registerReceiver(reciever, intentFilter);
        }
        if (isInited) {
            return;
        } else {
            isInited = true;
        }
        // The handler is created before the first fetch so the worker has somewhere to post its
        // map; the pre-fetch then runs with tag 0.
        deviceUtilIm = new DeviceUtilIm(mContext);
        deviceUtils.createHandle();
        deviceUtils.getNoChangeDeviceInfo();//初始化获取一次基本设备信息
    }

    /**
     * 接口初始化
     * 支持过滤自定义
     *
     * @param application 传入的Context
     */
    public void init(Application application, String sdkVer, String udid, List<String> removeListKey) {
        // Stored before delegating so the battery-receiver check in the one-argument init sees the
        // filter list.
        BaseDevice.removeListKey = removeListKey;
        // TextUtils.isEmpty treats null as empty, so a null sdkVer becomes "" in both the static
        // field and intMap.
        if (TextUtils.isEmpty(sdkVer)) {
            sdkVer = "";
        }
        BaseDevice.sdkVer = sdkVer;
        intMap.put("sdkVer", sdkVer);
        // udid goes only into intMap, where multi-entry results pick it up; a null udid is stored
        // as a null value.
        intMap.put("udid", udid);
        init(application);
    }

    /**
     * 新增指定设备信息返回(自动合并所需要的参数值，需要在初始化之后调用)
     *
     * @param iDeviceCallBack 回调
     * @param iKey            设备信息需要获取的key
     */
    public void getDeviceInfoAsync(final BaseDeviceCallBack iDeviceCallBack, final String... iKey) {
        // Only an explicit null array gets here. Calling with no keys gives an empty array, which
        // reaches getDeviceInfo and ends with no callback at all. The error passes the NULL code
        // as both arguments.
        if (iKey == null) {
            iDeviceCallBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
            return;
        }
        // Registered before the work starts so the handler or the worker's catch can find it by
        // tag.
        callBackMap.put(iDeviceCallBack.getTag(), iDeviceCallBack);
        List<String> list = new ArrayList<>();
        for (String item : iKey) {
            list.add(item);
        }
        getDeviceInfo(list, iDeviceCallBack.getTag());
    }

    /**
     * 获取所有key的设备信息
     *
     * @param iDeviceCallBack 回调
     */
    public void getDeviceInfoAsync(final BaseDeviceCallBack iDeviceCallBack) {
        // Same registration as the keyed overload, followed by a request for the full key list.
        callBackMap.put(iDeviceCallBack.getTag(), iDeviceCallBack);
        getAllDeviceInfo(iDeviceCallBack.getTag());
    }

    /**
     * 根据keys获取对应的设备信息
     *
     * @param keys 所要获取key对应的设备信息
     */
    private void getDeviceInfo(final List<String> keys, final int tag) {
        // Filtering runs on the caller's thread and everything after it runs on the ThreadManager
        // thread. Keys go into a HashMap, so a key listed twice yields one entry.
        final List<String> result = StringUtils.filtrateList(keys, removeListKey); //进行删选
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty filtered list ends the request silently: the callback receives
                // neither success nor error.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // Any exception thrown while collecting or posting answers the caller's error, on
                // this worker thread. This includes the case where deviceMessagHandle is still
                // null because init has not run.
                try {
                    Map<String, String> map = new HashMap<>();
                    for (String key : result) {
                        // Keys are resolved one after another; an exception from any single key
                        // abandons the whole map and goes to the catch below.
                        map.put(key, getDeviceInfoThread(key));
                    }
                    // arg1 carries the tag the handler uses to find the callback, and obj carries
                    // the map, which the handler may extend with intMap and commonMap.
                    Message message = new Message();
                    message.obj = map;
                    message.what = DEVICE_HANDLE;
                    message.arg1 = tag;
                    deviceMessagHandle.sendMessage(message);
                } catch (Exception e) {
                    if (callBackMap.get(tag) != null) {
                        callBackMap.get(tag).error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
                    }
                }
            }
        });
    }

    /**
     * 返回所需要的列表
     *
     * @return 送判断的返回数组
     */
    private List<String> getNoChangeDeviceInfoList() {
        // Every key here except iso is one that getDeviceInfoThread caches in SharedPreferences,
        // so the pass made from init fills that cache for later requests.
        List<String> strings = new ArrayList<>();
        strings.add("imei");
        strings.add("a_id");
        strings.add("board");
        strings.add("brand");
        strings.add("host");
        strings.add("device");
        strings.add("manu");
        strings.add("display");
        strings.add("sys_ver");
        strings.add("os");
        strings.add("incremental");
        strings.add("code_name");
        strings.add("model");
        strings.add("osapi");
        strings.add("sensor");
        strings.add("cam_zoom");
        strings.add("cam_cnt");
        strings.add("cam_light");
        strings.add("cam_px");
        strings.add("cam_pa");
        strings.add("iso");
        strings.add("dp");
        strings.add("cpu_model");
        strings.add("abis");
        strings.add("cpu_count");
        strings.add("cpu_freq");
        strings.add("user_agent");
        return strings;
    }

    /**
     * 返回所有map列表
     *
     * @return 送判断的返回数组
     */
    private List<String> getAllDeviceInfoType() {
        // Full key list for the no-key overload; mcc and net appear twice but leave one entry
        // each. emu, sdk_ver, udid, vaid and aaid have no case in getDeviceInfoThread and come
        // back as unknown. In the merged result, intMap replaces udid and commonMap replaces vaid
        // or aaid when those maps hold them.
        List<String> strings = new ArrayList<>();
        strings.add("a_id");
        strings.add("board");
        strings.add("brand");
        strings.add("host");
        strings.add("device");
        strings.add("manu");
        strings.add("display");
        strings.add("sys_ver");
        strings.add("os");
        strings.add("incremental");
        strings.add("code_name");
        strings.add("model");
        strings.add("osapi");
        strings.add("cam_zoom");
        strings.add("cam_cnt");
        strings.add("cam_light");
        strings.add("cam_px");
        strings.add("cam_pa");
        strings.add("iso");
        strings.add("dp");
        strings.add("cpu_model");
        strings.add("abis");
        strings.add("cpu_count");
        strings.add("cpu_freq");
        strings.add("user_agent");
        strings.add("oaid");
        strings.add("aid");
        strings.add("mac");
        strings.add("serial");
        strings.add("build_time");
        strings.add("brightness");
        strings.add("avail_rom");
        strings.add("avail_ram");
        strings.add("sd_memory");
        strings.add("total_rom");
        strings.add("total_ram");
        strings.add("net");
        strings.add("operator");
        strings.add("sim_state");
        strings.add("boot_time");
        strings.add("times_tamp");
        strings.add("appName");
        strings.add("app_ver_code");
        strings.add("app_ver");
        strings.add("app_install");
        strings.add("pkg_name");
        strings.add("input");
        strings.add("sign");
        strings.add("is_debug");
        strings.add("bat_state");
        strings.add("bat_level");
        strings.add("bat_temp");
        strings.add("loc");
        strings.add("local_ip");
        strings.add("is_axposed");
        strings.add("is_emu");
        strings.add("is_root");
        strings.add("imei");
        strings.add("bid");
        strings.add("product");
        strings.add("mcc");
        strings.add("mnc");
        strings.add("finger_print");
        strings.add("hardware");
        strings.add("radio_ver");
        strings.add("mcc");
        strings.add("sdk_ver");
        strings.add("chid");
        strings.add("fts");
        strings.add("frist");
        strings.add("net");
        strings.add("band");
        strings.add("emu");
        strings.add("cpuVendor");
        strings.add("cell");
        strings.add("imsi");
        strings.add("maps");
        strings.add("files");
        strings.add("virtual");
        strings.add("virtualproc");
        strings.add("guid");
        strings.add("uid");
        strings.add("udid");
        strings.add("vaid");
        strings.add("aaid");
        strings.add("screen_inch");
        strings.add("kernel_ver");
        strings.add("time_zone");
        strings.add("lang");
        return strings;
    }

    /**
     * Uses the tag of the caller's callback, so the merged result goes back to that callback.
     */
    private void getAllDeviceInfo(int tag) {
        getDeviceInfo(getAllDeviceInfoType(), tag);
    }

    /**
     * 获取设备基本信息（不涉及常变量（如网络，声音大小等信息）
     */
    private void getNoChangeDeviceInfo() {
        // With tag 0 the result reaches a callback only if one is registered under tag 0.
        // Otherwise the handler drops it, and the lasting effect of this pass is the
        // SharedPreferences cache it fills.
        getDeviceInfo(getNoChangeDeviceInfoList(), 0);
    }

    /**
     * 设置常规设备动态参数值
     *
     * @param key   key
     * @param value value
     */
    public void setValue(String key, String value) {
        // The pair appears only in results with more than one entry and overrides a collected
        // value with the same key. For example, setValue("brand", "x") makes a multi-key result
        // report brand as x.
        commonMap.put(key, value);
    }

    /**
     * 设置常规设备动态参数值
     *
     * @param iMap map
     */
    public void setValues(Map<String, String> iMap) {
        // Copies every entry; later calls overwrite earlier values key by key.
        commonMap.putAll(iMap);
    }

    /**
     * 设置电池参数
     *
     * @param chargeMethod     充电方式
     * @param level            电量
     * @param temperature      电池温度
     * @param voltage          电池电压
     * @param technology       电池技术
     * @param batteryFullPower 电池总容量
     */
    public static void setBatterInfo(String chargeMethod, String level, String temperature, String voltage, String technology, String batteryFullPower) {
        // bat_state here holds the charge method, while the bat_state case in getDeviceInfoThread
        // reads battery health; in a merged result this value wins. bat_volt, bat_type and bat_max
        // have no case of their own and appear only through the merge.
        commonMap.put("bat_state", chargeMethod);
        commonMap.put("bat_level", level);
        commonMap.put("bat_temp", temperature);
        commonMap.put("bat_volt", voltage);
        commonMap.put("bat_type", technology);
        commonMap.put("bat_max", batteryFullPower);
        // Also copies the level into the BaseDeviceGame map when that map exists.
        if (BaseDeviceGame.bsGameMap != null) {
            BaseDeviceGame.bsGameMap.put("bat_level", level);
        }
    }

    /**
     * 设置oaid ID
     *
     * @param iOaid oaid ID
     */
    public static void setOaid(String iOaid) {
        // Updates the static field that the oaid cache case stores on a miss, as well as the
        // commonMap entry merged into results.
        commonMap.put("oaid", iOaid);
        oaid = iOaid;
    }

    /**
     * 设置aaid ID
     *
     * @param iAaid aaid ID
     */
    public static void setAaid(String iAaid) {
        // aaid has no case in getDeviceInfoThread, so this commonMap entry is the only source of a
        // real aaid in a merged result.
        commonMap.put("aaid", iAaid);
        aaid = iAaid;
    }

    /**
     * 设置vaid ID
     *
     * @param iVaid vaid ID
     */
    public static void setVaid(String iVaid) {
        // vaid has no case in getDeviceInfoThread either, so a merged result carries a real vaid
        // only through this entry.
        commonMap.put("vaid", iVaid);
        vaid = iVaid;
    }


    /**
     * 设备工具执行字段获取
     *
     * @param key 指定传入的key
     * @return 返回值为相关key对应的value值
     */
    private String getDeviceInfoThread(String key) {
        // Covers a request that runs before init; mContext is then whatever init last set,
        // possibly null.
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        // Two patterns follow. Cached keys read SharedPreferences, ask deviceUtilIm only when the
        // stored value is empty, and store the answer. Other keys ask deviceUtilIm on every call.
        // Once a cached key is stored it is never refreshed here, and that includes changeable
        // values such as net, band and cell.
        String result = "";
        switch (key) {
            //androidid
            case "a_id": {
                // Example: the first call finds no stored a_id, reads it from deviceUtilIm and
                // stores it; later calls return the stored string without calling deviceUtilIm.
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getAndroId();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "board": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getBoard();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "brand": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getBrand();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "host": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getHost();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "device": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getDevice();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "manu": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "display": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "sys_ver": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getOsVer();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "os": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getOs();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "incremental": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "code_name": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCodeName();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "model": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getModle();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "osapi": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getOsApi();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            // 缓存为空或为默认占位MAC时重新获取
            case "mac": {
                result = getSpValue(mContext, key);
                if (result.equals("") || result.equals("02:00:00:00:00:00")) {
                    result = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "serial": {
                // Read fresh on every request, never cached.
                result = deviceUtilIm.getSerial();
                break;
            }
            case "build_time": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "boot_time": {
                result = deviceUtilIm.getBoot();
                break;
            }
            case "sensor": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getSensors();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cam_zoom": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cam_cnt": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cam_light": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCamLight();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cam_px": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCampx();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cam_pa": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCampa();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "iso": {
                // The only key in the init pre-fetch list that is read fresh each time instead of
                // cached.
                result = deviceUtilIm.getSimCountryIso();
                break;
            }
            case "dp": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cpu_model": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "abis": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cpu_count": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cpu_freq": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            //OAID，首次获取时只缓存当前已设置的oaid值
            case "oaid": {
                // On a cache miss this returns and stores whatever setOaid last set. If the static
                // oaid is still "", nothing is stored and the miss repeats on the next request.
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getOaid();
                    // The value returned on this miss comes from deviceUtilIm.getOaid(), while the
                    // value stored is the static oaid, so this call and later cached calls can
                    // report different values.
                    putSpValue(mContext, key, oaid);
                }
                break;
            }
            case "aid": {
                result = deviceUtilIm.getGadid();
                break;
            }
            case "times_tamp": {
                result = deviceUtilIm.getSysTime();
                break;
            }
            case "guid": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getGuid();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "uid": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getUid();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "imei": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "brightness": {
                result = deviceUtilIm.getBrightness();
                break;
            }
            case "total_rom": {
                result = deviceUtilIm.getTotalStorage();
                break;
            }
            case "total_ram": {
                result = deviceUtilIm.getTotalMemory();
                break;
            }
            case "avail_rom": {
                result = deviceUtilIm.getAvailableSystem();
                break;
            }
            case "avail_ram": {
                result = deviceUtilIm.getAvailableSM();
                break;
            }
            case "sd_memory": {
                result = deviceUtilIm.getSdMemory();
                break;
            }
            case "operator": {
                result = deviceUtilIm.getSimOperator();
                break;
            }
            case "sim_state": {
                result = deviceUtilIm.getSimState();
                break;
            }
            case "is_root": {
                result = deviceUtilIm.getIsRoot();
                break;
            }
            case "frist": {
                // isFirst and getFts are turned into strings with String.valueOf before the final
                // empty check.
                result = String.valueOf(deviceUtilIm.isFirst());
                break;
            }
            case "fts": {
                result = String.valueOf(deviceUtilIm.getFts());
                break;
            }
            case "chid": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getChannelName();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "appName": {
                result = deviceUtilIm.getAppName();
                break;
            }
            case "app_ver_code": {
                result = deviceUtilIm.getAppVc();
                break;
            }
            case "app_ver": {
                result = deviceUtilIm.getAppVn();
                break;
            }
            case "app_install": {
                result = deviceUtilIm.getAppIT();
                break;
            }
            case "pkg_name": {
                result = deviceUtilIm.getAppPN();
                break;
            }
            case "user_agent": {
                result = getSpValue(mContext, key);
                if (TextUtils.isEmpty(result)) {
                    result = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "input": {
                result = deviceUtilIm.getInput();
                break;
            }
            case "sign": {
                result = deviceUtilIm.getSigndn();
                break;
            }
            case "is_debug": {
                result = deviceUtilIm.isEnableADB();
                break;
            }
            case "bat_state": {
                result = deviceUtilIm.getBatteryHealt();
                break;
            }
            case "bat_level": {
                result = deviceUtilIm.getBatteryLevel();
                break;
            }
            case "bat_temp": {
                result = deviceUtilIm.getBatteryTemp();
                break;
            }
            case "local_ip": {
                result = deviceUtilIm.getLocalIp();
                break;
            }
            case "time_zone": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "loc": {
                result = deviceUtilIm.getLocation();
                break;
            }
            case "is_emu": {
                result = deviceUtilIm.getBsEmu();
                break;
            }
            case "lang": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getLang();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "is_axposed": {
                result = deviceUtilIm.getAxposed();
                break;
            }
            case "net": {
                // Network type is cached like the fixed properties, so the first non-empty value
                // read stays in use on later requests.
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getNetworkType();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "band": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getBand();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cell": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getCellId();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "maps": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getMaps();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "files": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getfile();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "virtual": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getvirtual();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "virtualproc": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "cpuVendor": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    // Asks getBsCPUInfo for the cpuVendor field by passing that name.
                    result = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "bid": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getBid();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "product": {
                result = deviceUtilIm.getProduct();
                break;
            }
            case "mcc": {
                result = deviceUtilIm.getMcc();
                break;
            }
            case "mnc": {
                result = deviceUtilIm.getMnc();
                break;
            }
            case "finger_print": {
                result = deviceUtilIm.getFinger();
                break;
            }
            case "hardware": {
                result = deviceUtilIm.getHard();
                break;
            }
            case "radio_ver": {
                result = deviceUtilIm.getRadio();
                break;
            }
            case "screen_inch": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            case "kernel_ver": {
                result = getSpValue(mContext, key);
                if (result.equals("")) {
                    result = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, key, result);
                }
                break;
            }
            default:
                // Any key without a case, including a name a caller makes up, yields unknown
                // rather than an error.
                result = "unknown";
        }
        // Null and empty answers also become unknown. Because putSpValue ignores empty values, an
        // empty answer is not cached and unknown is never stored. For example, if getBoard returns
        // "", nothing is stored, the caller sees unknown, and the next request asks deviceUtilIm
        // again.
        if (TextUtils.isEmpty(result)) {
            return "unknown";
        }

        return result;
    }

    private String getSpValue(Context context, String key) {
        // Reads the preference with "" as the default, so a missing entry looks the same as an
        // empty stored string and counts as a cache miss.
        return (String) SPUtils.get(context, key, "");
    }


    private void putSpValue(Context context, String key, String value) {
        // Skipping empty values keeps a failed lookup from being cached, so the next request
        // retries it.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SPUtils.put(context, key, value);
    }

    /**
     * 创建分发设备信息回调的Handler
     */
    private void createHandle() {
        // Only the first init call reaches here because of the isInited guard, so the handler is
        // created once.
        if (deviceMessagHandle == null) {
            // The no-argument Handler constructor binds to the Looper of the calling thread and
            // throws if that thread has none. init must therefore run on a Looper thread, and
            // success callbacks run on that same thread.
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case DEVICE_HANDLE: {
                            int tag = msg.arg1;
                            // A tag with no registered callback, such as 0 from the init
                            // pre-fetch, drops the result.
                            if (callBackMap.get(tag) != null) {
                                Map<String, String> map = (Map<String, String>) msg.obj;
                                // A single-entry result is returned as collected; larger ones get
                                // intMap and then commonMap added. For example, asking only for
                                // brand returns just brand. Asking for brand and model returns
                                // both plus sdkVer, udid and every commonMap entry, with commonMap
                                // overriding any matching key.
                                if (map.size() == 1) {
                                    callBackMap.get(tag).success(ExceptionUtils.SUCCESS.getExecptionCode(), map);
                                } else {
                                    map.putAll(intMap);
                                    map.putAll(commonMap);
                                    callBackMap.get(tag).success(ExceptionUtils.SUCCESS.getExecptionCode(), map);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }

                }
            };
        }
    }
}
