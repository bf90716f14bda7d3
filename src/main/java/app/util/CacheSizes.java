/*
 * Turns a size in megabytes into a cache size in bytes by splitting it in a fixed ratio: memory
 * caches take the first share of the ratio and disk caches take the second. Whether the second
 * argument is zero selects the ratio, 1:2 or 4:1; its actual value is otherwise ignored.
 */
package app.util;

public class CacheSizes {
        //按1:2或4:1的比例计算内存缓存大小（字节）
        public static int getMemoryCacheSize(int totalMemoryMb, int minVmHeapSizeMb){
            // With a non-zero second argument the result is 1 of 3 parts, so 300 MB gives 100 MB =
            // 104857600 bytes; with zero it is 4 of 5 parts, so 300 MB gives 240 MB.
            int rC = minVmHeapSizeMb;
            if (rC != 0) {
                try {
                    rC = computeMemorySize(totalMemoryMb, 1, 2);
                } catch (IllegalArgumentException ignored) {
                    throw new java.lang.IllegalArgumentException("totalSize < 1");
                }
            } else {
                try {
                    rC = computeMemorySize(totalMemoryMb, 4, 1);
                } catch (IllegalArgumentException ignored) {
                    throw new java.lang.IllegalArgumentException("totalSize < 1");
                }
            }
            return rC;
        }

        public static int computeMemorySize(int minTotalMemorySizeMb, int memoryCacheSize, int pointNum) {
            if (!((minTotalMemorySizeMb >= 1) && (memoryCacheSize >= 0) && (pointNum >= 0) && (memoryCacheSize + pointNum != 0)))
                throw new IllegalArgumentException(
                    "totalSize < 1 || mfRatio < 0 || vfRatio < 0 || mfRatio + vfRatio == 0");
            // Division happens in whole megabytes before scaling, so 10 MB at 1:2 gives 3 MB, not
            // 3.33 MB. The long arithmetic and the min cap mean a large input, such as 6000 MB at
            // 4:1 = 4800 MB, yields Integer.MAX_VALUE instead of wrapping to a wrong value.
            return (int) Math.min(Integer.MAX_VALUE, (long) minTotalMemorySizeMb * memoryCacheSize / (memoryCacheSize + pointNum) * 1024 * 1024);
        }

        //按1:2或4:1的比例计算磁盘缓存大小（字节）
        public static int getDiskCacheSize(int diskSizeMb, int lowSizeMb){
            // A non-zero lowSizeMb takes 2 of 3 parts, so 300 MB gives 200 MB; zero takes 1 of 5
            // parts, so 300 MB gives 60 MB.
            int rC = lowSizeMb;
            if (rC != 0) {
            try {
                rC = computeDiskSize(diskSizeMb, 1, 2);
            } catch (IllegalArgumentException ignored) {
                throw new java.lang.IllegalArgumentException("totalSize < 1");
            }
        } else {
            try {
                rC = computeDiskSize(diskSizeMb, 4, 1);
            } catch (IllegalArgumentException ignored) {
                throw new java.lang.IllegalArgumentException("totalSize < 1");
            }
        }
        return rC;

        }

        public static int computeDiskSize(int minTotalDiskSizeMb, int memoryCacheSize, int pointNum) {
            if (!((minTotalDiskSizeMb >= 1) && (memoryCacheSize >= 0) && (pointNum >= 0) && (memoryCacheSize + pointNum != 0)))
                throw new IllegalArgumentException(
                    "totalSize < 1 || mfRatio < 0 || vfRatio < 0 || mfRatio + vfRatio == 0");
            // Unlike computeMemorySize, pointNum is the numerator here, so the same ratio
            // arguments give the complementary share.
            return (int) Math.min(Integer.MAX_VALUE, (long) minTotalDiskSizeMb * pointNum / (memoryCacheSize + pointNum) * 1024 * 1024);
        }
}
