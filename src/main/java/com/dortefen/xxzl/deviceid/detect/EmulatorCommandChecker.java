/*
 * Decides whether the device looks like an emulator or virtual machine by running a fixed sequence
 * of shell commands over procfs, sysfs and system directories. Each command's output is grepped
 * for virtualization and x86 markers. The checks run in order and return true at the first command
 * whose output shows a match, so later commands run only when every earlier one found nothing;
 * false means none matched. Most checks treat any non-empty output as a hit, while those ending in
 * wc -l parse the printed count instead.
 */
package com.dortefen.xxzl.deviceid.detect;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.ShellUtils;

public class EmulatorCommandChecker {
    public boolean isEmulator(Context context) {

        String str = null;

        // check /proc/bus/input/devices
        str = ShellUtils.exec("cat /proc/bus/input/devices | grep -E \"androVM|VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /etc/excluded-input-devices.xml
        str = ShellUtils.exec("cat /etc/excluded-input-devices.xml | grep Android-x86");
        if ((!TextUtils.isEmpty(str))) {
            return true;
        }

        // check /proc/interrupts
        str = ShellUtils.exec("cat /proc/interrupts | grep -E \"tbox|virtio|vbox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        //check /sys/bus
        str = ShellUtils.exec("ls /sys/bus | grep virtio");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        //check /sys/devices/system/cpu/cpu0/uevent
        //check /sys/devices/system/cpu/cpu1/uevent
        //check /sys/devices/system/cpu/modalias
        str = ShellUtils.exec("cat /sys/devices/system/cpu/cpu0/uevent | grep -E \":x86\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }
        str = ShellUtils.exec("cat /sys/devices/system/cpu/cpu1/uevent | grep -E \":x86\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }
        str = ShellUtils.exec("cat /sys/devices/system/cpu/modalias | grep -E \":x86\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /sys/devices/virtual/dmi/id
        str = ShellUtils.exec("cat /sys/devices/virtual/dmi/id/product_name | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        str = ShellUtils.exec("cat /sys/devices/virtual/dmi/id/board_name | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        str = ShellUtils.exec("cat /sys/devices/virtual/dmi/id/modalias | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        str = ShellUtils.exec("cat /sys/devices/virtual/dmi/id/bios_version | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        str = ShellUtils.exec("cat /sys/devices/virtual/dmi/id/uevent | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /sys/class
        str = ShellUtils.exec("ls /sys/class | grep -E \"virtpipe|vbox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /system/etc/excluded-input-devices.xml
        str = ShellUtils.exec("cat /system/etc/excluded-input-devices.xml | grep -E \"VirtualBox|-x86|Android-x86\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /system/lib
        str = ShellUtils.exec("ls /system/lib | grep -E \"vboxpcismv.ko|tbox|vbox|_x86|x86.|intel|-x86|mg.ko|msf.ko|libhoudini\" | grep -v intelligent | grep -v libsystemInfo_x86");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /lib/modules
        str = ShellUtils.exec("ls /lib/modules | grep android-x86");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /
        str = ShellUtils.exec("ls | grep -E \"nox|x86|android-x86\" | grep -v knox"); //ignore knox
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // Unescaped dots in patterns like ".intel" and "x86." match any character in grep, so any
        // name with "x86" followed by another character matches.
        str = ShellUtils.exec("ls / | grep -E \"intel.rc|.intel|android_x86|vbox86|vbox|_x86|x86.|.x86\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /dev
        str = ShellUtils.exec("ls /dev | grep -E \"vboxpci|vboxguest|vboxuser|vhost-net|vbox|virtpipe|tbox\" | wc -l");
        if (!TextUtils.isEmpty(str) && Integer.valueOf(str.trim()) > 0) {
            return true;
        }

        // check /proc/version
        str = ShellUtils.exec("cat /proc/version | grep -E \"build@Build2|android-x86|builder@build-host|x86|packager@ubuntu\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /sys/class
        str = ShellUtils.exec("ls /sys/class | grep -E \"virtio|virtpipe|vbox\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }
        // The glob lists the contents of every entry under /sys/class. The output is trimmed
        // before the emptiness test, and only a count above 0 is a hit.
        str = ShellUtils.exec("ls /sys/class/* | grep -E \"vbox|vhost_net\" | wc -l").trim();
        if (!TextUtils.isEmpty(str) && Integer.valueOf(str) > 0) {
            return true;
        }

        // check /proc/misc
        str = ShellUtils.exec("cat /proc/misc | grep -E \"vbox|vboxpci|vboxuser|vboxguest|vhost-net\" | wc -l").trim();
        if (!TextUtils.isEmpty(str) && Integer.valueOf(str) > 0) {
            return true;
        }

        // check /proc/devices
        str = ShellUtils.exec("cat /proc/devices | grep -E \"virtpipe|virtblk|intel_mid_scu|intel\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check version
        str = ShellUtils.exec("cat version | grep android-x86");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /system/etc/cpuinfo
        str = ShellUtils.exec("cat /system/etc/cpuinfo | grep -E \"Intel|AMD\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /proc/bus/pci/devices
        str = ShellUtils.exec("cat /proc/bus/pci/devices | grep -E \"vbox|tbox|virtio|intel\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /proc/modules
        str = ShellUtils.exec("cat /proc/modules | grep -E \"virtio|vbox|intel\"");
        if (!TextUtils.isEmpty(str)) {
            return true;
        }

        // check /proc/filesystems
        str = ShellUtils.exec("cat /proc/filesystems | grep -E \"vbox\"");
        if(!TextUtils.isEmpty(str)){
            return true;
        }

        // check /proc/mounts
        str = ShellUtils.exec("cat /proc/mounts | grep -E \"windows|vboxsf|vbox\"");
        if(!TextUtils.isEmpty(str)){
            return true;
        }

        // check /system/lib/modules
        str = ShellUtils.exec("ls /system/lib/modules | grep -E \"android-x86|x86|4.0.9-android\"");
        if(!TextUtils.isEmpty(str)){
            return true;
        }

        // Reached only when every command above produced no match.
        return false;
    }


}
