/*
 * Reads device, app, network and environment properties from system services, Build fields, files
 * under /proc and /sys, and the APK itself, with one getter per property. Most getters go through
 * read(), which turns a null result or any thrown error into an empty string, so those getters
 * never throw. Getters that return a System property directly can return null. Several getters do
 * file I/O or binder calls, and getGadid can wait for seconds, so they belong off the main thread.
 * The only state is the Context given to the constructor.
 */
package com.base.deviceutils.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.deviceutils.BaseDevice;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 从系统读取各项设备信息，在工作线程上调用
 * 读取失败或没有值时返回空串，由 BaseDevice 记为 unknown
 */
public class DeviceUtilIm {
    /**
     * These are the su binary locations checked by getIsRoot. Finding any one of them means
     * "true".
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    /**
     * These are the hooking-framework and root-manager files checked by getfile.
     */
    private static final String[] HOOK_FILES = {"/system/framework/XposedBridge.jar",
            "/system/lib/libxposed_art.so", "/system/lib64/libxposed_art.so", "/system/lib/libsubstrate.so",
            "/data/local/tmp/frida-server", "/data/adb/magisk", "/sbin/.magisk"};
    /**
     * These lowercase substrings are matched against each line of /proc/self/maps in getMaps.
     */
    private static final String[] HOOK_LIBS = {"frida", "xposed", "substrate", "edxp", "lsposed", "riru"};
    private final Context context;

    public DeviceUtilIm(Context context) {
        this.context = context;
    }

    /**
     * Lets read() accept lambdas and method references that throw checked exceptions.
     */
    private interface Source {
        Object get() throws Exception;
    }

    /**
     * Catches Throwable, so a missing permission, an absent service or an out-of-range index all
     * end up as "". Non-null values go through String.valueOf, so Boolean true becomes "true" and
     * a Long 1024 becomes "1024".
     */
    private static String read(Source source) {
        try {
            Object value = source.get();
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAndroId() {
        return read(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getHost() {
        return Build.HOST;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDisplayName() {
        return Build.DISPLAY;
    }

    public String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public String getOs() {
        return "android";
    }

    public String getBuildIt() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    public String getModle() {
        return Build.MODEL;
    }

    public String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * A null manager or null connection info ends up as "" through read().
     */
    public String getWifiMac() {
        return read(() -> ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress());
    }

    public String getSerial() {
        return Build.SERIAL;
    }

    public String getBuildTime() {
        return String.valueOf(Build.TIME);
    }

    /**
     * Gives the boot instant in epoch milliseconds as now minus time since boot. For example, now
     * 1,000,000 with 400,000 elapsed gives 600,000. The two clocks are read separately, so
     * repeated calls can differ by a few milliseconds.
     */
    public String getBoot() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public String getSensors() {
        return read(() -> {
            StringBuilder names = new StringBuilder();
            for (Sensor sensor : ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
                // The separator goes in only after the first name, giving "a,b,c". A device with
                // no sensors gives "".
                names.append(names.length() == 0 ? "" : ",").append(sensor.getName());
            }
            return names;
        });
    }

    private CameraManager cameras() {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Uses only the first camera id. With no camera, the index throws and the getter returns "".
     */
    private CameraCharacteristics camera() throws Exception {
        return cameras().getCameraCharacteristics(cameras().getCameraIdList()[0]);
    }

    public String getCamzoom() {
        return read(() -> camera().get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
    }

    public String getCamcnt() {
        return read(() -> cameras().getCameraIdList().length);
    }

    public String getCamLight() {
        return read(() -> camera().get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    public String getCampx() {
        return read(() -> camera().get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE));
    }

    /**
     * Reports only the first listed aperture of that camera.
     */
    public String getCampa() {
        return read(() -> camera().get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)[0]);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getSimCountryIso() {
        return read(() -> telephony().getSimCountryIso());
    }

    public String getDensityInfo() {
        return read(() -> context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * 取 /proc/cpuinfo 中第一个名称匹配的字段值
     */
    private static String cpuInfo(String... fields) throws Exception {
        // Lines have the form "name : value". Every requested name is tried against each line, so
        // the first matching line in the file wins, not the first name in the list. For example, a
        // "Processor" line placed before "Hardware" is returned even though "Hardware" is listed
        // first.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(':');
                for (String field : fields) {
                    // index > 0 skips lines with no colon or with nothing before it.
                    if (index > 0 && line.substring(0, index).trim().equals(field)) {
                        return line.substring(index + 1).trim();
                    }
                }
            }
        }
        // No matching line gives "".
        return "";
    }

    public String getCPUInfo() {
        return read(() -> cpuInfo("Hardware", "model name", "Processor"));
    }

    public String getBsCPUInfo(String key) {
        // The key "cpuVendor" is looked up as the x86 vendor_id or the ARM CPU implementer. Any
        // other key is matched as written.
        return read(() -> "cpuVendor".equals(key) ? cpuInfo("vendor_id", "CPU implementer") : cpuInfo(key));
    }

    public String getCPU_ABIS() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    public String getCpuCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public String getCpuFreq() {
        return read(() -> {
            // Reads only core 0's maximum frequency, in the kHz units the kernel file uses. An
            // empty file makes readLine return null, and the getter returns "".
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
                return reader.readLine().trim();
            }
        });
    }

    /**
     * OAID 由接入方通过 BaseDevice.setOaid 传入
     */
    public String getOaid() {
        return BaseDevice.oaid;
    }

    /**
     * 向 Google Play 服务查询广告 ID，未安装时为空
     */
    public String getGadid() {
        // Returns null, and so "", when the ads-identifier service can't be resolved or bound.
        return read(() -> {
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
            if (context.getPackageManager().resolveService(intent, 0) == null) {
                return null;
            }
            // This capacity-one queue hands the binder from the connection callback to the waiting
            // thread.
            final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    binders.offer(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // onServiceConnected is delivered on the main thread, so a call made from the main
                // thread waits the full 3 seconds. The null binder then throws, the getter returns
                // "", and the finally block still unbinds.
                IBinder binder = binders.poll(3, TimeUnit.SECONDS);
                // The token must equal the remote interface's descriptor, or the service rejects
                // the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows any error the service wrote into the reply before the id string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
                context.unbindService(connection);
            }
        });
    }

    public String getSysTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getGuid() {
        // Returns a new random value on every call, so it does not identify the device.
        return UUID.randomUUID().toString();
    }

    public String getUid() {
        return String.valueOf(Process.myUid());
    }

    public String getDeviceId() {
        return read(() -> telephony().getDeviceId());
    }

    public String getBrightness() {
        // A missing setting throws and gives "".
        return read(() -> Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    public String getTotalStorage() {
        // Total bytes of the data partition.
        return read(() -> new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public String getTotalMemory() {
        return read(() -> memory().totalMem);
    }

    public String getAvailableSystem() {
        return read(() -> new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public String getAvailableSM() {
        return read(() -> memory().availMem);
    }

    public String getSdMemory() {
        // Counts external storage only while it is mounted. Otherwise the value is null and the
        // getter returns "".
        return read(() -> Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() : null);
    }

    public String getSimOperator() {
        return read(() -> telephony().getSimOperatorName());
    }

    public String getSimState() {
        return read(() -> telephony().getSimState());
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public String getIsRoot() {
        // Only checks whether the files exist, not whether they run.
        return String.valueOf(anyExists(SU_PATHS));
    }

    private PackageInfo packageInfo(int flags) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    /**
     * 当前安装的是首次安装的版本（未升级过）
     */
    public boolean isFirst() {
        try {
            PackageInfo info = packageInfo(0);
            // The two times stay equal until the first update. Any lookup failure returns false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 首次安装时间
     */
    public long getFts() {
        try {
            return packageInfo(0).firstInstallTime;
        } catch (Throwable e) {
            // Returns 0 when the package info can't be read.
            return 0;
        }
    }

    /**
     * 渠道由 SLZipFile 写在 APK 注释末尾：渠道字节，再加两字节小端长度
     */
    public String getChannelName() {
        // A ZIP ends with the comment length followed by the comment, so an empty comment ends in
        // two zero bytes here and gives length 0 and "".
        return read(() -> {
            try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
                byte[] length = new byte[2];
                apk.seek(apk.length() - 2);
                apk.readFully(length);
                // Masking stops sign extension, so bytes 0x2C and 0x01 give 0x012C = 300 instead
                // of a negative number.
                byte[] channel = new byte[(length[0] & 0xFF) | (length[1] & 0xFF) << 8];
                apk.seek(apk.length() - 2 - channel.length);
                apk.readFully(channel);
                return new String(channel, "UTF-8");
            }
        });
    }

    public String getAppName() {
        return read(() -> context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppVc() {
        return read(() -> packageInfo(0).versionCode);
    }

    public String getAppVn() {
        return read(() -> packageInfo(0).versionName);
    }

    /**
     * 当前版本的安装时间
     */
    public String getAppIT() {
        // Equals firstInstallTime until the app is first updated.
        return read(() -> packageInfo(0).lastUpdateTime);
    }

    public String getAppPN() {
        return read(() -> context.getPackageName());
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public String getInput() {
        return read(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    public String getSigndn() {
        return read(() -> {
            // Uses only the first signer. The subject's distinguished name is returned in X.500
            // string form.
            Signature signature = packageInfo(PackageManager.GET_SIGNATURES).signatures[0];
            return ((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()))).getSubjectX500Principal().getName();
        });
    }

    public String isEnableADB() {
        // Defaults to 0 when the setting is absent, and 1 means USB debugging is on.
        return read(() -> Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
    }

    private Intent battery() {
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything, so nothing needs unregistering.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public String getBatteryHealt() {
        return read(() -> battery().getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
    }

    public String getBatteryLevel() {
        return read(() -> {
            Intent intent = battery();
            // Uses integer division: level 45 of scale 50 gives 90. A scale of 0 throws
            // ArithmeticException, and the getter returns "".
            return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        });
    }

    public String getBatteryTemp() {
        // Converts tenths of a degree to degrees: 305 becomes 30.5.
        return read(() -> battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
    }

    public String getLocalIp() {
        return read(() -> {
            // Returns the first non-loopback IPv4 address in enumeration order. IPv6 addresses are
            // skipped, and no match gives "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
            return null;
        });
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getLocation() {
        return read(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Checks only enabled providers and their cached last fixes, never requesting a new
            // one. The result is "latitude,longitude" from the first provider that has a fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
            return null;
        });
    }

    public String getBsEmu() {
        // Any single marker is enough to report "true".
        return String.valueOf(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk") || new File("/dev/qemu_pipe").exists());
    }

    public String getLang() {
        return Locale.getDefault().toString();
    }

    public String getAxposed() {
        try {
            // Any failure to load the class, whatever its cause, reports "false".
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return "true";
        } catch (Throwable e) {
            return "false";
        }
    }

    public String getNetworkType() {
        return read(() -> {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Gives "none" with no active or connected network. Otherwise it gives the type name,
            // such as "WIFI" or "MOBILE".
            return info == null || !info.isConnected() ? "none" : info.getTypeName();
        });
    }

    /**
     * 基带版本
     */
    public String getBand() {
        return read(Build::getRadioVersion);
    }

    public String getCellId() {
        return read(() -> {
            CellLocation location = telephony().getCellLocation();
            // Uses the GSM cell id or the CDMA base station id. Any other location type, or none,
            // gives "".
            if (location instanceof GsmCellLocation) {
                return ((GsmCellLocation) location).getCid();
            }
            return location instanceof CdmaCellLocation ? ((CdmaCellLocation) location).getBaseStationId() : null;
        });
    }

    /**
     * 进程内存映射中是否载入了 hook 框架的库
     */
    public String getMaps() {
        return read(() -> {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    for (String lib : HOOK_LIBS) {
                        // Lines are lowercased, so matching ignores case. The first hit returns
                        // true, which read turns into "true".
                        if (line.toLowerCase(Locale.ROOT).contains(lib)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    /**
     * 设备上是否有 hook 框架或 root 管理的文件
     */
    public String getfile() {
        return String.valueOf(anyExists(HOOK_FILES));
    }

    /**
     * 数据目录不在系统为本应用分配的位置时，视为运行在多开/虚拟容器中
     */
    public String getvirtual() {
        // Dots in the package name are escaped so they match literally. For package a.b, dataDir
        // "/data/user/0/a.b" matches and gives "false", while a path under another app's directory
        // gives "true".
        return read(() -> !context.getApplicationInfo().dataDir.matches(
                "/data/(data|user/\\d+|user_de/\\d+)/" + context.getPackageName().replace(".", "\\.")));
    }

    /**
     * 同一 uid 下是否有不属于本应用的进程（虚拟容器中的其他应用）
     */
    public String getvirtualProc() {
        return read(() -> {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The prefix test lets this app's own subprocesses, such as "a.b:remote", pass. A
                // null process list throws and gives "".
                if (process.uid == Process.myUid() && !process.processName.startsWith(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        });
    }

    public String getBid() {
        return Build.ID;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getMcc() {
        // The operator string is the MCC digits followed by the MNC digits, so "31026" splits into
        // "310" and "26". Fewer than three characters throws and gives "".
        return read(() -> telephony().getSimOperator().substring(0, 3));
    }

    public String getMnc() {
        return read(() -> telephony().getSimOperator().substring(3));
    }

    public String getFinger() {
        return Build.FINGERPRINT;
    }

    public String getHard() {
        return Build.HARDWARE;
    }

    public String getRadio() {
        // Returns the same baseband value as getBand.
        return getBand();
    }

    /**
     * 屏幕对角线英寸数
     */
    public String getScreenPhysicSize() {
        return read(() -> {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            // Real metrics include the system bars. For example, 1080/400 = 2.7 and 1920/400 = 4.8
            // give a hypotenuse of about 5.51, formatted as "5.5".
            double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
            return String.format(Locale.ROOT, "%.1f", inches);
        });
    }

    public String getKernelVersion() {
        return System.getProperty("os.version");
    }
}
