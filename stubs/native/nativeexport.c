/*
 * Stand-in for the maker's native library NativeExport (not served), which DeviceMemory loads:
 * the two memory readers it binds, read from this process's Linux files. GetMemoryInSmapsJNI
 * sums the Pss lines of /proc/self/smaps; GetMemoryInStatmJNI gives the resident size from
 * /proc/self/statm. Both answer in kilobytes, -1 when the file cannot be read.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_valteRo_Benchmark_DeviceMemory_GetMemoryInSmapsJNI(JNIEnv *env, jobject self) {
    FILE *smaps = fopen("/proc/self/smaps", "r");
    if (smaps == NULL) return -1;
    char line[256];
    long kb, total = 0;
    while (fgets(line, sizeof line, smaps) != NULL) {
        if (sscanf(line, "Pss: %ld kB", &kb) == 1) total += kb;
    }
    fclose(smaps);
    return (jint) total;
}

JNIEXPORT jint JNICALL Java_com_valteRo_Benchmark_DeviceMemory_GetMemoryInStatmJNI(JNIEnv *env, jobject self) {
    FILE *statm = fopen("/proc/self/statm", "r");
    if (statm == NULL) return -1;
    long size, resident;
    int read = fscanf(statm, "%ld %ld", &size, &resident);
    fclose(statm);
    return read == 2 ? (jint) (resident * (sysconf(_SC_PAGESIZE) / 1024)) : -1;
}
