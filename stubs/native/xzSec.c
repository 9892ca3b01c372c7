/*
 * Stand-in for libxzSec.so, the device-id SDK's native security library (System.loadLibrary("xzSec") in
 * com.dortefen.xxzl.deviceid.DeviceIdManager), which no registry serves. The SDK calls none of its functions; the
 * stand-in lets the library load on this machine. Build: cc -shared -fPIC -o libxzSec.so xzSec.c, and put its folder
 * on java.library.path.
 */

/* JNI_OnLoad: report JNI 1.6 to the VM */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006;
}
