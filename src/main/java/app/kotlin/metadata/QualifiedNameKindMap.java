/*
 * Static lookup table that maps each qualified-name kind, indexed by ordinal, to a fixed number:
 * CLASS 1, PACKAGE 2, LOCAL 3.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public final class QualifiedNameKindMap {
    /**
     * Sized to the enum's constant count; any constant not assigned below reads as 0.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind = new int[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.values().length];

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.CLASS.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.LOCAL.ordinal()] = 3;
    }
}
