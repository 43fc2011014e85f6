package com.pelvaro.standins.host;

import com.pelvaro.commoncomponents.utils.android.util.CPUInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the CPU information (/proc/cpuinfo) of an ARMv7 device with a NEON unit, the device that the video
 * engine asks for (the host's own /proc/cpuinfo describes the host's CPU). CPUInfo reads the "Features" line of it;
 * a test that plays that device also sets Build's ABI to armeabi-v7a.
 */
@Implements(value = CPUInfo.class, isInAndroidSdk = false)
public class ShadowCPUInfo {

    static final String DEVICE_CPUINFO = "Processor\t: ARMv7 Processor rev 3 (v7l)\n"
            + "processor\t: 0\n"
            + "BogoMIPS\t: 38.40\n"
            + "Features\t: swp half thumb fastmult vfp edsp neon vfpv3 tls vfpv4 idiva idivt\n"
            + "CPU implementer\t: 0x41\n"
            + "CPU architecture: 7\n";

    @Implementation
    protected static boolean isNeon() {
        for (String line : DEVICE_CPUINFO.split("\n")) {
            if (line.contains("Features")) {
                return line.contains("neon");
            }
        }
        return false;
    }
}
