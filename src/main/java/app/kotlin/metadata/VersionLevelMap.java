/*
 * Static lookup table that maps each version-requirement level, indexed by ordinal, to a fixed
 * number: WARNING 1, ERROR 2, HIDDEN 3.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public final class VersionLevelMap {
    /**
     * Built once at class load and sized to the enum's length, so unlisted constants read as 0.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$VersionRequirement$Level = new int[ProtoBuf.VersionRequirement.Level.values().length];

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$VersionRequirement$Level[ProtoBuf.VersionRequirement.Level.WARNING.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$VersionRequirement$Level[ProtoBuf.VersionRequirement.Level.ERROR.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$VersionRequirement$Level[ProtoBuf.VersionRequirement.Level.HIDDEN.ordinal()] = 3;
    }
}
